package unnamed;

import android.widget.Button;

import com.valrotor.easybudget.earningsAndTracking.StoreFragment;

import java.util.HashMap;

/**
 * Prices for a plan page whose user already holds a lower plan: with the prices loaded the page
 * shows them for its plan (kind), otherwise it only marks the active plan.
 */
public final class ProductsCallback implements ProductsListener {
    public final StoreFragment.SubscriptionFragment fragment;
    public final Button quarterlyButton;
    public final Button yearlyButton;
    public final HashMap prices;
    public final int kind;

    public ProductsCallback(StoreFragment.SubscriptionFragment fragment, Button quarterlyButton, Button yearlyButton, HashMap prices, int kind) {
        this.fragment = fragment;
        this.quarterlyButton = quarterlyButton;
        this.yearlyButton = yearlyButton;
        this.prices = prices;
        this.kind = kind;
    }

    @Override
    public void onProductsLoaded(int code, HashMap products) {
        if (fragment.rootView == null) return;
        if (code == 0 && products != null && !products.isEmpty()) fragment.showPrices(fragment.plan, products);
        else fragment.markActivePlan(fragment.plan);
    }
}
