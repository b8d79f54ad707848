// Stand-in for Google Play Billing's BillingClient (the library is not served): it answers unpaid. It knows the prices
// of the app's products (a small catalogue in euros), holds no purchases and refuses every purchase flow; only a test's
// own call to setTestPurchases puts a purchase in it.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Currency;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class BillingClient {

    private static final Map<String, List<Purchase>> testPurchases = new HashMap<>();

    /** The products on sale and their prices in euro micros: a one-time product by its id, a plan by "id:billing period". */
    private static final Map<String, Long> CATALOGUE = Map.of(
            "fast_budget_pro_2025", 14_990_000L, "fast_budget_pro_2025_25_off", 11_240_000L,
            "fast_budget_subs_pro:P1Y", 4_990_000L,
            "fast_budget_subs_advanced_1y:P1Y", 14_990_000L, "fast_budget_subs_advanced_3m:P3M", 4_990_000L,
            "fast_budget_subs_premium:P1Y", 29_990_000L, "fast_budget_subs_premium:P3M", 9_990_000L,
            "fast_budget_subs_ultra:P1Y", 59_990_000L, "fast_budget_subs_ultra:P3M", 17_990_000L);

    private final PurchasesUpdatedListener listener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) { this.listener = listener; }

    /** For tests only: the purchases of one product type that queryPurchasesAsync reports from now on. */
    public static synchronized void setTestPurchases(String productType, List<Purchase> purchases) {
        testPurchases.put(productType, new ArrayList<>(purchases));
    }

    public static Builder newBuilder(Context context) { return new Builder(); }

    public void startConnection(BillingClientStateListener stateListener) {
        ready = true;
        stateListener.onBillingSetupFinished(result(BillingResponseCode.OK, ""));
    }

    public void endConnection() { ready = false; }

    public boolean isReady() { return ready; }

    public BillingResult isFeatureSupported(String feature) {
        return result(BillingResponseCode.FEATURE_NOT_SUPPORTED, "Not supported by the billing stand-in");
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener responseListener) {
        if (!ready) {
            responseListener.onProductDetailsResponse(result(BillingResponseCode.SERVICE_DISCONNECTED, "Not connected"), new ArrayList<>());
            return;
        }
        List<ProductDetails> found = new ArrayList<>();
        NumberFormat format = NumberFormat.getCurrencyInstance();
        format.setCurrency(Currency.getInstance("EUR"));
        try {
            for (QueryProductDetailsParams.Product product : params.products) {
                JSONObject json = new JSONObject().put("productId", product.productId).put("type", product.productType);
                JSONArray plans = new JSONArray();
                for (Map.Entry<String, Long> entry : CATALOGUE.entrySet()) {
                    String[] key = entry.getKey().split(":");
                    if (!key[0].equals(product.productId) || (key.length == 1) != ProductType.INAPP.equals(product.productType)) continue;
                    JSONObject price = new JSONObject().put("priceAmountMicros", entry.getValue()).put("priceCurrencyCode", "EUR")
                            .put("formattedPrice", format.format(entry.getValue() / 1E06));
                    if (key.length == 1) json.put("oneTimePurchaseOfferDetails", price);
                    else plans.put(new JSONObject().put("basePlanId", key[1].toLowerCase()).put("offerIdToken", entry.getKey())
                            .put("pricingPhases", new JSONArray().put(price.put("billingPeriod", key[1]))));
                }
                if (plans.length() > 0) json.put("subscriptionOfferDetails", plans);
                if (json.has("oneTimePurchaseOfferDetails") || plans.length() > 0) found.add(new ProductDetails(json.toString()));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        responseListener.onProductDetailsResponse(result(BillingResponseCode.OK, ""), found);
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener responseListener) {
        if (!ready) {
            responseListener.onQueryPurchasesResponse(result(BillingResponseCode.SERVICE_DISCONNECTED, "Not connected"), new ArrayList<>());
            return;
        }
        List<Purchase> list;
        synchronized (BillingClient.class) {
            List<Purchase> stored = testPurchases.get(params.productType);
            list = stored == null ? new ArrayList<>() : new ArrayList<>(stored);
        }
        responseListener.onQueryPurchasesResponse(result(BillingResponseCode.OK, ""), list);
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        return result(BillingResponseCode.BILLING_UNAVAILABLE, "Purchases are not available through the billing stand-in");
    }

    private static BillingResult result(int code, String message) {
        return BillingResult.newBuilder().setResponseCode(code).setDebugMessage(message).build();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener l) { listener = l; return this; }

        public Builder enablePendingPurchases() { return this; }

        public BillingClient build() {
            if (listener == null) throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            return new BillingClient(listener);
        }
    }

    public @interface ProductType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    public @interface FeatureType {
        String SUBSCRIPTIONS_UPDATE = "subscriptionsUpdate";
    }

    public @interface BillingResponseCode {
        int SERVICE_DISCONNECTED = -1;
        int FEATURE_NOT_SUPPORTED = -2;
        int OK = 0;
        int USER_CANCELED = 1;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_UNAVAILABLE = 4;
        int ERROR = 6;
        int ITEM_ALREADY_OWNED = 7;
    }
}
