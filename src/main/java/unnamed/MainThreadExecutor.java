/*
 * A singleton executor that posts each task to a handler on the main looper. The task runs later
 * on the main thread, even when execute is called from that thread.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public enum MainThreadExecutor implements Executor
{
    INSTANCE;
    
    public static final Handler mainHandler;
    
    static {
        mainHandler = new Handler(Looper.getMainLooper());
    }
    
    @Override
    public final void execute(final Runnable runnable) {
        MainThreadExecutor.mainHandler.post(runnable);
    }
}
