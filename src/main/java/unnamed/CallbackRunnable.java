package unnamed;

public final class CallbackRunnable implements Runnable {
    public final int mode;
    public final ResultCallbackSimple callback;

    public CallbackRunnable(ResultCallbackSimple resultCallback, int mode) {
        this.mode = mode;
        this.callback = resultCallback;
    }

    @Override
    public final void run() {
        int mode = this.mode;
        ResultCallbackSimple resultCallback = this.callback;
        // Both modes pass a newly created result to the callback in the same way.
        switch (mode) {
            case 0:
                resultCallback.onResult(ResultFactory.create());
                return;
            default:
                resultCallback.onResult(ResultFactory.create());
                return;
        }
    }
}
