package unnamed;

/**
 * One purchase held by the user, as the billing manager reports it (keyed by product id):
 * purchaseType 0 for a subscription and 1 for a one-time product, status 1 when purchased and
 * 2 when pending; offerId is the "productId:period" plan for a subscription.
 */
public final class SubscriptionInfo {
    public String productId;
    /** "inapp" or "subs", with the price text and description shown before a purchase. */
    public String productType;
    public String price;
    public String description;
    public int purchaseType;
    public String purchaseToken;
    public String orderId;
    public String offerId;
    public int status;
    public long purchaseTime;
}
