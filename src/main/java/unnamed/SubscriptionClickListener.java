package unnamed;

import android.view.View;

import com.valrotor.easybudget.earningsAndTracking.StoreFragment;

/**
 * The FAQ link of a plan page (action 0): asks before opening the purchases FAQ.
 */
public final class SubscriptionClickListener implements View.OnClickListener {
    public final StoreFragment.SubscriptionFragment fragment;
    public final int action;

    public SubscriptionClickListener(StoreFragment.SubscriptionFragment fragment, int action) {
        this.fragment = fragment;
        this.action = action;
    }

    @Override
    public void onClick(View view) {
        StoreFragment.showFaqDialog(fragment.hostActivity, "https://moneyhelp.example/faq/answer/purchases/faq-purchases-and-subscriptions");
    }
}
