package com.valrotor.easybudget.earningsAndTracking;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.valrotor.easybudget.MainActivity;
import com.valrotor.easybudget.R;

import unnamed.ResultMapper;

/**
 * The store: hosts StoreFragment (start page from VARIABLE_1: 0 intro, 1 pro, 2 icon packs, 3 to 5
 * plans) and owns the billing manager that every store page shares.
 */
public class StoreActivity extends AppCompatActivity {

    /** What is on sale: the pro version as a one-time product and, when set, as a subscription. */
    public static boolean proPurchaseAvailable = true;
    public static boolean proSubscriptionAvailable = false;
    /** Which price the pro title's promo reads: the subscription's or the one-time product's. */
    public static boolean subscriptionPricing = false;
    public static boolean oneTimePricing = true;
    /** The purchase event is logged once the purchase is confirmed instead of at once. */
    public static boolean deferPurchaseEvent = false;
    public static boolean purchaseEventPending = false;

    private static ResultMapper billingManager;

    private StoreFragment storeFragment;

    /** The billing manager of the store, made on first use. */
    public static ResultMapper getBillingManager(Context context) {
        if (billingManager == null) billingManager = new ResultMapper(context);
        return billingManager;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toolbar);
        billingManager = new ResultMapper(this);
        if (savedInstanceState == null) {
            showPage(getIntent().getIntExtra("com.valrotor.easybudget.VARIABLE_1", 0), getIntent().getExtras());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (billingManager != null && billingManager.context == this) {
            billingManager.billingClient.endConnection();
            billingManager = null;
        }
    }

    /** Opens the store on the given start page. */
    public void showPage(int page, Bundle extras) {
        storeFragment = new StoreFragment();
        Bundle args = extras != null ? new Bundle(extras) : new Bundle();
        args.putInt("com.valrotor.easybudget.VARIABLE_1", page);
        storeFragment.setArguments(args);
        MainActivity.showFragment(this, 0, storeFragment, "fragment_store", false, null, false);
    }

    /**
     * 1: buy the product named by payload (a one-time product id, or "productId:period" for a
     * plan). 10: the thanks message was closed (payload TRUE after a plan): back to the app.
     */
    public void performAction(int action, Object payload) {
        switch (action) {
            case 1: {
                String sku = (String) payload;
                boolean subscription = sku.contains(":");
                StoreFragment fragment = storeFragment;
                getBillingManager(this).updatePurchase(subscription, sku, null, null,
                        (code, purchases) -> runOnUiThread(() -> fragment.delegatingHandler.onBillingResponse(code, purchases)));
                return;
            }
            case 10: {
                Intent intent = new Intent(this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                return;
            }
        }
    }
}
