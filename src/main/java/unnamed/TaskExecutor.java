/*
 * Executor whose mode picks where commands run. Mode 0 posts to MainThread.handler, mode 2 starts
 * a new thread, and mode 1 or any other value runs on the calling thread. immediateExecutor (mode
 * 1) and fallbackExecutor (mode 3) exist from class load, while getInstance creates the mode-0
 * singleton on demand.
 */
package unnamed;

import android.content.Context;

import java.util.concurrent.Executor;

public final class TaskExecutor implements Executor {
   public static volatile TaskExecutor instance;
   public static final TaskExecutor fallbackExecutor;
   public static final TaskExecutor immediateExecutor;
   public final int mode;
   public static Context appContext;

   static {
      immediateExecutor = new TaskExecutor(1);
      fallbackExecutor = new TaskExecutor(3);
   }

   public TaskExecutor(int mode) {
      this.mode = mode;
   }

   /**
    * Double-checked locking on the volatile instance means only the first creating call stores
    * appContext. The context passed on later calls is ignored.
    */
   public static TaskExecutor getInstance(Context context) {
      TaskExecutor result = instance;
      if (result == null) {
         synchronized(TaskExecutor.class) {
            result = instance;
            if (result == null) {
               Context appCtx = context.getApplicationContext();
               Checks.checkNotNull(appCtx);
               appContext = appCtx;
               result = new TaskExecutor(0);
               instance = result;
            }
         }
      }
      return result;
   }

   @Override
   public final void execute(Runnable command) {
      switch (this.mode) {
         case 0:
            MainThread.handler.post(command);
            break;
         case 1:
            command.run();
            break;
         case 2:
            new Thread(command).start();
            break;
         default:
            command.run();
            break;
      }
   }
}
