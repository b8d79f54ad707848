package unnamed;

import java.util.ArrayList;
import java.util.Map;

/**
 * Kind 5 (PurchaseSync.scheduleNotify, on the main thread): the purchases were read without a
 * server check, so every purchase still waiting for one hears "verification failed" (2).
 */
public final class DismissTask implements Runnable {
    public final int kind;

    public DismissTask(int kind) {
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind != 5) return;
        ArrayList<Map.Entry> waiting;
        synchronized (PurchaseSync.pendingListeners) {
            waiting = new ArrayList<>(PurchaseSync.pendingListeners.entrySet());
            PurchaseSync.pendingListeners.clear();
        }
        for (Map.Entry entry : waiting) {
            ((PurchaseListener) entry.getValue()).onPurchaseResult(2, 0, 0L, (String) entry.getKey());
        }
    }
}
