/*
 * Builds the SDK core from an app-check provider and two executors, then initializes AppLifecycle
 * and registers a ForegroundListener with it.
 */
package unnamed;

import android.app.Application;
import android.content.Context;

import java.util.concurrent.Executor;
import java.util.concurrent.ScheduledExecutorService;

public final class SdkInitializer {
    public volatile int initState;
    public final TaggedHolder sdkCore;

    public SdkInitializer(Context context, AppCheckProvider appCheckProvider, Executor executor, ScheduledExecutorService scheduledExecutorService) {
        NullChecks.checkNotNull(context);
        this.sdkCore = new TaggedHolder(appCheckProvider, executor, scheduledExecutorService);
        new LegacyApiHelper(18);
        // The application context is cast to Application, so any other kind of application context
        // fails with ClassCastException.
        Application application = (Application) context.getApplicationContext();
        AppLifecycle.init(application);
        AppLifecycle.instance.register(new ForegroundListener());
    }
}
