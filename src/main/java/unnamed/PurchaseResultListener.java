/*
 * Handles billing results for the store screen: kind 0 writes the pro purchase flags, and any
 * other kind writes the subscription state. Result code 1 unlocks features through the global
 * AppFlags, persists the purchase in shared preferences, logs analytics and shows a success
 * message. Code 2 shows message 0. Any other code logs a fraudulent_purchase event and shows
 * message 10.
 */
package unnamed;

import android.content.SharedPreferences;
import android.os.Bundle;

import com.valrotor.easybudget.AppContext;
import com.valrotor.easybudget.earningsAndTracking.StoreActivity;
import com.valrotor.easybudget.earningsAndTracking.StoreFragment;

import java.util.Arrays;
import java.util.HashMap;

public final class PurchaseResultListener implements PurchaseListener {
    /**
     * Selects the branch in both callbacks: 0 versus anything else.
     */
    public final int kind;
    public final StoreFragment fragment;
    /**
     * Its productId, not the one passed to onPurchaseResult, names the item in the purchase event
     * and picks the subscription success message.
     */
    public final SubscriptionInfo subscription;

    public PurchaseResultListener(StoreFragment fragment, SubscriptionInfo subscription, int kind) {
        this.kind = kind;
        this.fragment = fragment;
        this.subscription = subscription;
    }

    @Override
    public final void onAlreadyOwned() {
        int kind = this.kind;
        StoreFragment fragment = this.fragment;
        // Kind 0 shows message 1, the same as a kind-0 success; every other kind shows message 5.
        switch (kind) {
            case 0:
                fragment.showPurchaseMessage(1);
                return;
            default:
                fragment.showPurchaseMessage(5);
                return;
        }
    }

    @Override
    public final void onPurchaseResult(int resultCode, int subscriptionCode, long subscriptionTime, String productId) {
        int kind = this.kind;
        StoreFragment fragment = this.fragment;
        SubscriptionInfo subscription = this.subscription;
        // Stays 2 for the advanced product IDs, which only break out of the switch; the other
        // groups overwrite it.
        int subscriptionLevel = 2;
        switch (kind) {
            case 0:
                {
                    SharedPreferences.Editor editor = AppContext.appPrefs.getSharedPreferences(fragment.hostActivity).edit();
                    if (resultCode == 1) {
                        AppFlags.isPro = true;
                        AppFlags.proOwned = true;
                        editor.putBoolean("pro_version_purchased", true).apply();
                        AppFlags.allPacksUnlocked = true;
                        Arrays.fill(AppFlags.enabledPacks, true);
                        editor.putBoolean("all_icons_bundle_purchased", true).apply();
                        // When the store activity defers events, only the pending flag is set, and
                        // no purchase event is logged here.
                        if (StoreActivity.deferPurchaseEvent) {
                            StoreActivity.purchaseEventPending = true;
                        } else {
                            Bundle[] items = new Bundle[1];
                            Bundle item = new Bundle();
                            items[0] = item;
                            item.putString("item_id", subscription.productId);
                            item.putString("item_name", subscription.productId);
                            Bundle params = new Bundle();
                            params.putString("currency", "EUR");
                            params.putDouble("value", 4.0);
                            params.putParcelableArray("items", items);
                            Analytics.logEvent(fragment.hostActivity, "purchase", params);
                        }
                        fragment.showPurchaseMessage(1);
                    } else if (resultCode == 2) {
                        fragment.showPurchaseMessage(0);
                    } else {
                        Bundle fraudParams = new Bundle();
                        fraudParams.putString("item_id", productId);
                        Analytics.logEvent(fragment.hostActivity, "fraudulent_purchase", fraudParams);
                        // Only the kind-0 path writes a preference on this outcome; the
                        // subscription path below leaves preferences untouched.
                        editor.putBoolean("pro_version_purchased", false).apply();
                        fragment.showPurchaseMessage(10);
                    }
                    return;
                }
            default:
                if (resultCode == 1) {
                    androidx.appcompat.app.AppCompatActivity activity = fragment.hostActivity;
                    // Read before subscriptionState is set to 2 below, so the upgrade event fires
                    // only when the previous state was 1; moving the check after that assignment
                    // would stop it from ever firing.
                    if (AppFlags.subscriptionState == 1) {
                        Bundle params = new Bundle();
                        params.putString("type_str", AppFlags.ultraPlanActive ? "Ultra" : "Premium");
                        Analytics.logEvent(activity, "sync_free_trial_upgraded", params);
                    }
                    AppFlags.purchaseCheckState = 2;
                    AppFlags.isPro = true;
                    AppFlags.allPacksUnlocked = true;
                    AppFlags.isSubsActive = true;
                    AppFlags.subscriptionType = subscriptionCode;
                    AppFlags.subscriptionExpiration = subscriptionTime;
                    AppFlags.subscriptionState = 2;
                    // Every icon bundle is unlocked.
                    Arrays.fill(AppFlags.enabledPacks, true);
                    // Throws NullPointerException for a null productId before the string switch.
                    productId.getClass();
                    // Maps the purchased ID to a stored level: fast_budget_subs_full_3m gives 4,
                    // fast_budget_subs_advanced_1y keeps 2, and an unknown ID gives 0.
                    switch (productId) {
                        case "fast_budget_subs_ultra_1y":
                        case "fast_budget_subs_ultra_3m":
                        case "fast_budget_subs_ultra":
                            subscriptionLevel = 6;
                            break;
                        case "fast_budget_subs_full_1y":
                        case "fast_budget_subs_full_3m":
                        case "fast_budget_subs_premium":
                            subscriptionLevel = 4;
                            break;
                        case "fast_budget_subs_advanced_1y":
                        case "fast_budget_subs_advanced_3m":
                            break;
                        default:
                            subscriptionLevel = 0;
                            break;
                    }
                    SharedPreferences.Editor editor = AppContext.appPrefs.getSharedPreferences(activity).edit();
                    editor.putBoolean("pro_version_purchased", true);
                    // Level 0 writes no active_subscription entry, leaving any earlier value in
                    // place.
                    if (subscriptionLevel > 0) {
                        editor.putInt("active_subscription", subscriptionLevel);
                    }
                    // All edits go out in one apply() here, unlike the kind-0 path, which applies
                    // after each put.
                    editor.remove("free_trial_subs_alarm_notification_date");
                    editor.apply();
                    new AnimationHolder(activity, 7).schedule(0L, false);
                    // Only exact IDs match, so fast_budget_subs_ultra_1y or any _3m product falls
                    // through to message 5.
                    if ("fast_budget_subs_ultra".equals(subscription.productId)) {
                        fragment.showPurchaseMessage(7);
                    } else if ("fast_budget_subs_premium".equals(subscription.productId)) {
                        fragment.showPurchaseMessage(6);
                    } else {
                        fragment.showPurchaseMessage(5);
                    }
                } else if (resultCode == 2) {
                    fragment.showPurchaseMessage(0);
                } else {
                    Bundle fraudParams = new Bundle();
                    fraudParams.putString("item_id", productId);
                    Analytics.logEvent(fragment.hostActivity, "fraudulent_purchase", fraudParams);
                    fragment.showPurchaseMessage(10);
                }
                return;
        }
    }
}
