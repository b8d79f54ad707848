package unnamed;

import java.util.concurrent.atomic.AtomicReference;

/**
 * One purchase of PurchaseSync.processSubscriptions was checked (kind 0 a plan, 1 a one-time
 * product): the shared counter goes up, and the last check reports 1 to the callback.
 */
public final class CountingCallback implements IntResultCallback {
    public final AtomicReference status;
    public final int total;
    public final IntResultCallback callback;
    public final int kind;

    public CountingCallback(AtomicReference status, int total, IntResultCallback callback, int kind) {
        this.status = status;
        this.total = total;
        this.callback = callback;
        this.kind = kind;
    }

    @Override
    public void onResult(int code) {
        int done;
        synchronized (status) {
            done = (Integer) status.get() + 1;
            status.set(done);
        }
        if (done == total && callback != null) {
            callback.onResult(1);
        }
    }
}
