/*
 * The target and mode are read differently by each entry point. accept casts the target to a store
 * SubscriptionFragment and uses mode to pick the plan (1, 2 or anything else); onResult casts it
 * to a UserSettingsFragment and uses mode to pick what to refresh. accept falls back to
 * markActivePlan on a nonzero response or a null or empty product map. Otherwise it reads
 * subscription flags from AppFlags and either shows the active plan, loads products for an upgrade
 * binder, or shows plain prices. Calling the entry point that does not match the target's type
 * throws ClassCastException.
 */
package unnamed;

import android.view.View;
import android.widget.Button;

import com.valrotor.easybudget.AppContext;
import com.valrotor.easybudget.R;
import com.valrotor.easybudget.earningsAndTracking.StoreFragment;
import com.valrotor.easybudget.userAndSync.UserActivity;
import com.valrotor.easybudget.userAndSync.UserSettingsFragment;
import com.google.android.material.sidesheet.SideSheetBehavior;

import java.util.HashMap;

/**
 * Callback shared by the store, the side sheet and the user settings screen; the mode selects the plan or section.
 */
public final class PlanCallback implements HashMapCallback, IntResultCallback {
    public final Object target;
    public final int mode;

    public PlanCallback(final Object t, final int m) {
        target = t;
        mode = m;
    }

    @Override
    public void accept(final int responseCode, final HashMap debugMessage1) {
        final StoreFragment.SubscriptionFragment fragment = (StoreFragment.SubscriptionFragment) target;

        if (responseCode != 0 || debugMessage1 == null) {
            fragment.markActivePlan(mode);
        }
        else if (debugMessage1.isEmpty()) {
            fragment.markActivePlan(mode);
        }
        else {
            // Read from shared preferences and passed only to the SummaryAndSubscriptionBinder
            // paths.
            final boolean yearlyPlan = AppContext.appPrefs.getSharedPreferences(fragment.hostActivity).getBoolean("g_iap_is_yearly_plan", false);

            Button monthlyPlanPurchaseButton = fragment.rootView.findViewById(R.id.button_store_quarterly_subscription_purchase);
            Button yearlyPlanPurchaseButton = fragment.rootView.findViewById(R.id.button_store_yearly_subscription_purchase);

            // The flags become 0/1 ints; a subscriptionState of 1 sends every mode to its
            // showPrices fallback.
            int tierListSize = AppFlags.isSubsActive ? 1 : 0;
            int tierFrequentTransfer = AppFlags.premiumPlanActive ? 1 : 0;
            int tierUltra = AppFlags.ultraPlanActive ? 1 : 0;
            int subScriptionCancelled = AppFlags.subscriptionState;

            if (mode == 1) {
                // Example for mode 1: subscription and premium active with state 0 hides the
                // monthly button and labels the other "<active>: <plan>". The plan is ultra or
                // premium depending on ultraPlanActive, and a click is sent to
                // StorePageClickListener mode 13.
                if (tierListSize != 0 && tierFrequentTransfer != 0 && subScriptionCancelled != 1) {
                    monthlyPlanPurchaseButton.setVisibility(View.GONE);
                    yearlyPlanPurchaseButton.setText(fragment.hostActivity.getString(R.string.subscription_active) + ": " + (AppFlags.ultraPlanActive
                            ? fragment.hostActivity.getString(R.string.ultra_plan) : fragment.hostActivity.getString(R.string.premium_plan)));
                    yearlyPlanPurchaseButton.setOnClickListener(new StorePageClickListener(fragment, 13));
                }
                else if (tierListSize != 0 && subScriptionCancelled != 1) {
                    // Subscribed without premium: products are fetched, and ProductsCallback kind
                    // 4 receives both buttons and the price map.
                    StoreFragment.loadProducts(fragment.hostActivity, new ProductsCallback(fragment, monthlyPlanPurchaseButton, yearlyPlanPurchaseButton, debugMessage1, 4));
                }
                else {
                    fragment.showPrices(1, debugMessage1);
                }
            }
            else if (mode == 2) {
                // Mode 2 counts as already active only with ultra; premium without ultra goes to
                // SummaryAndSubscriptionBinder kind 0 instead.
                if (tierListSize != 0 && tierUltra != 0 && subScriptionCancelled != 1) {
                    monthlyPlanPurchaseButton.setVisibility(View.GONE);
                    yearlyPlanPurchaseButton.setText(fragment.hostActivity.getString(R.string.subscription_active) + ": " + fragment.hostActivity.getString(R.string.ultra_plan));
                    yearlyPlanPurchaseButton.setOnClickListener(new StorePageClickListener(fragment, 14));
                }
                else if (tierListSize != 0 && tierFrequentTransfer != 0 && subScriptionCancelled != 1) {
                    StoreFragment.loadProducts(fragment.hostActivity, new SummaryAndSubscriptionBinder(0, fragment, monthlyPlanPurchaseButton, yearlyPlanPurchaseButton, debugMessage1, yearlyPlan));
                }
                else {
                    fragment.showPrices(2, debugMessage1);
                }
            }
            else {
                // Any other mode needs all three flags plus a state other than 1 for binder kind
                // 1; otherwise it shows the prices for 3.
                if (tierListSize != 0 && tierFrequentTransfer != 0 && tierUltra != 0 && subScriptionCancelled != 1) {
                    StoreFragment.loadProducts(fragment.hostActivity, new SummaryAndSubscriptionBinder(1, fragment, monthlyPlanPurchaseButton, yearlyPlanPurchaseButton, debugMessage1, yearlyPlan));
                }
                else {
                    fragment.showPrices(3, debugMessage1);
                }
            }
        }
    }

    /* Left out: material SideSheetBehavior's own accessibility command (material is served and does it); no app path reaches it.
    @Override
    public boolean perform(View v) {
        ((SideSheetBehavior) target).setState(mode);
        // Always reports the view command as handled.
        return true;
    }
    */

    @Override
    public void onResult(final int responseCode) {
        final UserSettingsFragment fragment = (UserSettingsFragment) target;

        // Codes of 10 and above show the refresh error message and return before prepareRefresh.
        if (responseCode >= 10) {
            UserActivity.showMessage(fragment.hostContext, fragment.hostContext.getString(R.string.refresh),
                    fragment.hostContext.getString(R.string.error) + ": " + "permission denied (PVU)");
            return;
        }

        fragment.prepareRefresh();

        // Mode 1 calls refreshAccount(false) and mode 2 calls refreshSync(false); any other mode
        // only runs prepareRefresh.
        if (mode == 1) fragment.refreshAccount(false);
        else if (mode == 2) fragment.refreshSync(false);
    }
}
