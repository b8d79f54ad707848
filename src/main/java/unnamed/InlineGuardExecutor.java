/*
 * Executor wrapper with two modes. Mode 0 wraps each task in a GuardRunnable that records the
 * submitting thread, and rethrows as InlineExecutionProhibitedException any failure the guard
 * holds once the delegate's execute returns. Any other mode wraps the task in an
 * ExceptionTrackingRunnable and returns.
 */
package unnamed;

import java.util.concurrent.Executor;

import org.chromium.net.InlineExecutionProhibitedException;

public final class InlineGuardExecutor implements Executor {
   public final int mode;
   public final Executor delegate;

   public InlineGuardExecutor(Executor executor, int mode) {
      this.mode = mode;
      this.delegate = executor;
   }

   @Override
   public final void execute(Runnable runnable) {
      int i = this.mode;
      Executor exec = this.delegate;
      switch (i) {
         case 0:
            Thread thread = Thread.currentThread();
            GuardRunnable guarded = new GuardRunnable(runnable, thread);
            exec.execute(guarded);
            // Failure is read as soon as the delegate's execute returns, so only a failure set by
            // then is rethrown.
            Throwable exception = (Throwable) guarded.failure;
            if (exception != null) {
               throw (InlineExecutionProhibitedException) exception;
            } else {
               // With no failure, the guard's reference to the runnable is cleared before
               // returning.
               guarded.task = null;
               return;
            }
         default:
            Runnable tracking = new ExceptionTrackingRunnable(runnable, 1);
            exec.execute(tracking);
            return;
      }
   }
}
