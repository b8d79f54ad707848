/*
 * Completes a CallbackToFutureAdapter completer with a successful ListenableWorker result when
 * run.
 */
package unnamed;

public final class CallbackRunnable implements Runnable {
    public final int mode;
    public final androidx.concurrent.futures.CallbackToFutureAdapter.Completer callback;

    public CallbackRunnable(androidx.concurrent.futures.CallbackToFutureAdapter.Completer resultCallback, int mode) {
        this.mode = mode;
        this.callback = resultCallback;
    }

    @Override
    public final void run() {
        // Both branches set Result.success(), so the mode value does not change the outcome.
        int mode = this.mode;
        androidx.concurrent.futures.CallbackToFutureAdapter.Completer resultCallback = this.callback;
        switch (mode) {
            case 0:
                resultCallback.set(androidx.work.ListenableWorker.Result.success());
                return;
            default:
                resultCallback.set(androidx.work.ListenableWorker.Result.success());
                return;
        }
    }
}
