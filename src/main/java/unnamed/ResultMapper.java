package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;
import com.valrotor.easybudget.AppContext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * The billing manager of the store: one connection to Play Billing, the product and offer caches
 * (productDetails by product id, offerDetails by "productId:period"), the purchases refresh that
 * sets the entitlement flags, and the purchase flow (FlowRunnable).
 */
public final class ResultMapper implements BillingClientStateListener, PurchasesUpdatedListener {

    /** The prices of the store products (ProductInfo), kept between queries. */
    public static final HashMap DEFAULT = new HashMap();
    public static final HashMap productDetails = new HashMap();
    public static final HashMap offerDetails = new HashMap();

    static final List<String> ONE_TIME_PRODUCTS = Arrays.asList("fast_budget_pro_2025", "fast_budget_pro_2025_25_off");
    static final List<String> SUBSCRIPTIONS = Arrays.asList("fast_budget_subs_pro", "fast_budget_subs_advanced_1y",
            "fast_budget_subs_advanced_3m", "fast_budget_subs_premium", "fast_budget_subs_ultra");

    public final Context context;
    public final BillingClient billingClient;
    /** Receives every purchases refresh (after the flags are set). */
    public PurchasesResponseListener callback;
    /** Receives the prices of a products query started by StoreFragment.loadProducts. */
    public ProductsListener productsListener;
    public int retryCount;
    private HashMapCallback purchaseListener;
    private final ArrayList<Runnable> pending = new ArrayList<>();

    public ResultMapper(Context context) {
        this.context = context;
        this.billingClient = BillingClient.newBuilder(context).setListener(this).enablePendingPurchases().build();
    }

    /** Runs the task once the billing connection is up; connects first when needed. */
    public void runWhenReady(Runnable task) {
        if (billingClient.isReady()) {
            task.run();
            return;
        }
        pending.add(task);
        if (pending.size() == 1) billingClient.startConnection(this);
    }

    @Override
    public void onBillingSetupFinished(BillingResult result) {
        ArrayList<Runnable> tasks = new ArrayList<>(pending);
        pending.clear();
        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) return;
        retryCount = 1;
        for (Runnable task : tasks) task.run();
    }

    @Override
    public void onBillingServiceDisconnected() {
    }

    /**
     * Asks for the prices of every store product: the plans through ObjectAdapter, the one-time
     * products here; once both answered, the callback and productsListener get the code and the
     * price map (DEFAULT: ProductInfo by "productId:period" or by product id).
     */
    public void queryProducts(HashMapCallback cb) {
        runWhenReady(() -> {
            ArrayList<QueryProductDetailsParams.Product> oneTime = new ArrayList<>();
            for (String id : ONE_TIME_PRODUCTS) oneTime.add(product(id, BillingClient.ProductType.INAPP));
            ArrayList<QueryProductDetailsParams.Product> plans = new ArrayList<>();
            for (String id : SUBSCRIPTIONS) plans.add(product(id, BillingClient.ProductType.SUBS));
            TaskCompletionSource plansSource = new TaskCompletionSource();
            TaskCompletionSource oneTimeSource = new TaskCompletionSource();
            HashMapCallback done = (code, prices) -> {
                if (cb != null) cb.accept(code, prices);
                if (productsListener != null) productsListener.onProductsLoaded(code, prices);
            };
            Tasks.whenAll(plansSource.getTask(), oneTimeSource.getTask())
                    .addOnCompleteListener(new TaskCompletionHandler(this, done, oneTimeSource, plansSource));
            billingClient.queryProductDetailsAsync(QueryProductDetailsParams.newBuilder().setProductList(plans).build(),
                    new ObjectAdapter(plansSource, 0));
            billingClient.queryProductDetailsAsync(QueryProductDetailsParams.newBuilder().setProductList(oneTime).build(),
                    (result, list) -> {
                        for (ProductDetails details : list) addOneTimePrice(details);
                        oneTimeSource.trySetResult(result);
                    });
        });
    }

    private static QueryProductDetailsParams.Product product(String id, String type) {
        return QueryProductDetailsParams.Product.newBuilder().setProductId(id).setProductType(type).build();
    }

    private static void addOneTimePrice(ProductDetails details) {
        String id = details.getProductId();
        productDetails.put(id, details);
        ProductDetails.OneTimePurchaseOfferDetails oneTime = details.getOneTimePurchaseOfferDetails();
        if (oneTime == null) return;
        ProductInfo info = new ProductInfo();
        info.productId = id;
        info.currencyCode = oneTime.getPriceCurrencyCode();
        info.priceAmount = info.originalAmount = info.discountedAmount = oneTime.getPriceAmountMicros() / 1E06;
        info.originalPrice = info.discountedPrice = oneTime.getFormattedPrice();
        DEFAULT.put(id, info);
    }

    /** Reads the purchases again and sets the entitlement flags; the callback gets the code and the purchases by product id. */
    public void refresh(HashMapCallback cb) {
        callback = (result, purchases) -> {
            if (cb != null) cb.accept(toResponseCode(result), toPurchaseMap(purchases));
        };
        runWhenReady(new DispatchRunnable(this, 2));
    }

    /**
     * Starts the purchase of sku: a one-time product id, or "productId:period" for a plan. A plan
     * change names the old product and its token. The listener gets the store's answer.
     */
    public void updatePurchase(boolean isSubscription, String sku, String oldProductId, String oldPurchaseToken, HashMapCallback listener) {
        String productId = sku.split(":")[0];
        purchaseListener = listener;
        runWhenReady(() -> {
            if (!productDetails.containsKey(productId)) {
                if (listener != null) listener.accept(10, new HashMap());
                return;
            }
            new FlowRunnable(this, productId, isSubscription, sku, listener, oldProductId, oldPurchaseToken).run();
        });
    }

    @Override
    public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) applyPurchases(purchases);
        if (purchaseListener != null) purchaseListener.accept(toResponseCode(result), toPurchaseMap(purchases));
    }

    /** End of a purchases refresh (one-time and subscription lists together, or null on failure). */
    public void deliver(BillingResult status, List purchases) {
        if (status.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) applyPurchases(purchases);
        // StoreFragment.loadProducts waits for the prices that follow the purchases.
        if (productsListener != null) queryProducts(null);
        if (callback != null) {
            PurchasesResponseListener target = callback;
            new Handler(Looper.getMainLooper()).post(() -> target.onQueryPurchasesResponse(status, purchases == null ? new ArrayList<>() : purchases));
        }
    }

    /** Sets the pro, plan and icon flags from the purchases the store holds (nothing else sets them); a pro purchase turns ads off. */
    void applyPurchases(List<Purchase> purchases) {
        boolean proOwned = false, proSubscription = false, advanced = false, premium = false, ultra = false;
        for (Purchase purchase : purchases) {
            if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) continue;
            for (String id : purchase.getProducts()) {
                if (ONE_TIME_PRODUCTS.contains(id)) proOwned = true;
                else if (id.startsWith("fast_budget_subs_pro")) proSubscription = true;
                else if (id.startsWith("fast_budget_subs_advanced")) advanced = true;
                else if (id.startsWith("fast_budget_subs_premium")) premium = true;
                else if (id.startsWith("fast_budget_subs_ultra")) ultra = true;
            }
        }
        AppFlags.proOwned = proOwned;
        AppFlags.proFromSubscription = !proOwned && (proSubscription || advanced || premium || ultra);
        AppFlags.isPro = proOwned || AppFlags.proFromSubscription;
        AppFlags.advancedPlanActive = advanced || premium || ultra;
        AppFlags.premiumPlanActive = premium || ultra;
        AppFlags.ultraPlanActive = ultra;
        AppFlags.subscriptionLevel = ultra ? 3 : premium ? 2 : advanced ? 1 : 0;
        AppFlags.isPremium = premium || ultra;
        if (AppFlags.isPro) AppFlags.allPacksUnlocked = true;
        if (AppFlags.isPro) AppFlags.adsEnabled = false;
        SharedPreferences.Editor editor = AppContext.appPrefs.getSharedPreferences(context).edit();
        editor.putBoolean("pro_version_purchased", proOwned);
        // Stored levels as PurchaseResultListener writes them: 2 advanced, 4 premium, 6 ultra.
        editor.putInt("active_subscription", ultra ? 6 : premium ? 4 : advanced ? 2 : 0);
        editor.apply();
    }

    static HashMap toPurchaseMap(List<Purchase> purchases) {
        HashMap map = new HashMap();
        if (purchases == null) return map;
        for (Purchase purchase : purchases) {
            for (String id : purchase.getProducts()) {
                SubscriptionInfo info = new SubscriptionInfo();
                info.productId = id;
                info.purchaseType = SUBSCRIPTIONS.contains(id) ? 0 : 1;
                info.productType = info.purchaseType == 0 ? BillingClient.ProductType.SUBS : BillingClient.ProductType.INAPP;
                info.purchaseToken = purchase.getPurchaseToken();
                info.orderId = purchase.getOrderId();
                info.status = purchase.getPurchaseState();
                info.purchaseTime = purchase.getPurchaseTime();
                map.put(id, info);
            }
        }
        return map;
    }

    /**
     * The store's own result codes (DelegatingHandler.onBillingResponse): 0 done, -1 cancelled by
     * the user, 1 already owned, 2 try again later, 3 billing error, 8 network, 9 store not
     * connected, 10 not sold here, 11 store error; any other billing code is passed on.
     */
    public static int toResponseCode(BillingResult result) {
        int code = result == null ? BillingClient.BillingResponseCode.ERROR : result.getResponseCode();
        switch (code) {
            case BillingClient.BillingResponseCode.OK: return 0;
            case BillingClient.BillingResponseCode.USER_CANCELED: return -1;
            case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED: return 1;
            case 2: return 2; // SERVICE_UNAVAILABLE
            case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE: return 3;
            case 12: return 8; // NETWORK_ERROR
            case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED: return 9;
            case BillingClient.BillingResponseCode.ITEM_UNAVAILABLE:
            case BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED: return 10;
            case BillingClient.BillingResponseCode.ERROR: return 11;
            default: return code;
        }
    }
}
