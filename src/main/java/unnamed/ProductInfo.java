package unnamed;

/**
 * Price of one store product, as the billing manager hands it to the store pages: the key is the
 * product id for a one-time product and "productId:period" (P1Y or P3M) for a subscription plan.
 * Amounts are in the currency's units; onSale is set when an introductory offer is cheaper than
 * the regular price, and then discountedAmount/discountedPrice hold the offer.
 */
public final class ProductInfo {
    public String productId;
    public String currencyCode;
    public double priceAmount;
    public double originalAmount;
    public double discountedAmount;
    public String originalPrice;
    public String discountedPrice;
    public boolean onSale;
    public boolean purchased;
}
