/*
 * Gets a value from a ListenableFuture for a continuation: a finished future is read at once, an
 * unfinished one gets a ListenerRunnable and a CancelListener built from the token, and any
 * Throwable leaves through rethrow unchecked.
 */
package unnamed;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.concurrent.ExecutionException;

public abstract class FutureAwaiter {
    public static final String TAG = oe0.i("WorkerWrapper");

    public static final Object await(ListenableFuture future, CancelToken token,
                                     fl3 continuation) {
        try {
            try {
                // For a done future get does not block, yet the loop still retries on interruption
                // and sets the interrupt flag again before returning or throwing.
                if (future.isDone()) {
                    // Wait without giving up on interrupts, then restore the interrupt flag.
                    boolean interrupted = false;
                    while (true) {
                        Object result;
                        try {
                            result = future.get();
                        } catch (InterruptedException e) {
                            interrupted = true;
                            continue;
                        } catch (Throwable e) {
                            if (interrupted) {
                                Thread.currentThread().interrupt();
                            }
                            throw e;
                        }
                        if (interrupted) {
                            Thread.currentThread().interrupt();
                        }
                        return result;
                    }
                }
            } catch (ExecutionException e) {
                // The caller receives the cause rather than the ExecutionException wrapper.
                throw e.getCause();
            }
            qw cancellable = new qw(1, Callback.intercepted(continuation));
            cancellable.t();
            future.addListener(new ListenerRunnable(25, future, cancellable), rm0.INSTANCE);
            cancellable.v(new CancelListener(token, future));
            return cancellable.r();
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
