package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * The server check of one store purchase (a plan with syncSubscription, a one-time product with
 * syncPurchase). No purchase-check server is reachable from this build, so every check is
 * refused: the listener registered for the product hears "verification failed" (2) and the
 * callback gets 10.
 */
public final class SubscriptionSync {
    /** Serialises the checks of one purchase list. */
    public static final Object lock = new Object();

    public final Context context;
    public final String userId;
    public final String folderId;
    public final int purchaseType;
    public final String productId;
    public final String purchaseToken;
    public final String orderId;

    public SubscriptionSync(Context context, String userId, String folderId, int purchaseType, String productId, String purchaseToken, String orderId) {
        this.context = context;
        this.userId = userId;
        this.folderId = folderId;
        this.purchaseType = purchaseType;
        this.productId = productId;
        this.purchaseToken = purchaseToken;
        this.orderId = orderId;
    }

    public void syncSubscription(boolean force, IntResultCallback cb) {
        refuse(cb);
    }

    public void syncPurchase(boolean force, IntResultCallback cb) {
        refuse(cb);
    }

    private void refuse(IntResultCallback cb) {
        final PurchaseListener listener;
        synchronized (PurchaseSync.pendingListeners) {
            listener = (PurchaseListener) PurchaseSync.pendingListeners.remove(productId);
        }
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onPurchaseResult(2, 0, 0L, productId));
        }
        if (cb != null) cb.onResult(10);
    }
}
