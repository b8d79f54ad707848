package unnamed;

/**
 * Result of the server check of one purchase (registered per product with
 * PurchaseSync.registerListener).
 */
public interface PurchaseListener {
    void onAlreadyOwned();

    void onPurchaseResult(int resultCode, int subscriptionCode, long subscriptionTime, String productId);
}
