/*
 * A single click handler shared by several store-screen buttons, where the action code fixed at
 * construction picks what a click does. Code 0 opens a help dialog on the host activity. Code 1
 * stacks a confirmation fragment over the current screen. Code 2 and every other value start a
 * purchase, with the flag true or false respectively.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;

import com.valrotor.easybudget.R;
import com.valrotor.easybudget.earningsAndTracking.StoreFragment;

public final class EarningsTrackingClickListener implements View.OnClickListener {
    public final int action;
    public final StoreFragment.ProVersionFragment fragment;

    public EarningsTrackingClickListener(StoreFragment.ProVersionFragment proVersionFragment, int i) {
        this.action = i;
        this.fragment = proVersionFragment;
    }

    @Override
    public final void onClick(View view) {
        int action = this.action;
        StoreFragment.ProVersionFragment fragment = this.fragment;
        // Any code other than 0, 1 or 2 falls to the default branch, so it behaves as a purchase
        // started with false.
        switch (action) {
            case 0:
                StoreFragment.showFaqDialog(fragment.hostActivity, "https://moneyhelp.example/faq/answer/purchases/faq-purchases-and-subscriptions");
                return;
            case 1:
                androidx.fragment.app.Fragment confirmationFragment = new StoreFragment.ConfirmationFragment();
                Bundle bundle = new Bundle();
                // The confirmation fragment receives the integer 10 under this key before it is
                // attached.
                bundle.putInt("com.valrotor.easybudget.VARIABLE_1", 10);
                confirmationFragment.setArguments(bundle);
                androidx.fragment.app.FragmentManager fragmentManager = fragment.hostActivity.getSupportFragmentManager();
                androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.add(R.id.fragment_container_internal, confirmationFragment, null);
                // Adding the transaction to the back stack lets Back remove the confirmation and
                // return to the store screen.
                transaction.addToBackStack(null);
                transaction.commit();
                return;
            case 2:
                fragment.startPurchase(true);
                return;
            default:
                fragment.startPurchase(false);
                return;
        }
    }
}
