/*
 * Routes a tap on one of the store confirmation dialog's buttons to the action chosen by the
 * integer given at construction. Each branch works through the fragment's hostActivity: most first
 * pop the dialog off the back stack and then open the next screen. Cases 2 and 4 instead hand the
 * tap to the activity's back-press dispatcher.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.valrotor.easybudget.MainActivity;
import com.valrotor.easybudget.earningsAndTracking.StoreActivity;
import com.valrotor.easybudget.earningsAndTracking.StoreFragment;
import com.valrotor.easybudget.userAndSync.UserActivity;

public final class AccountMenuClickListener implements View.OnClickListener {
    public final int action;
    public final StoreFragment.ConfirmationFragment fragment;

    public AccountMenuClickListener(StoreFragment.ConfirmationFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // Whether the fragment is a subscription picks the second argument of the authentication
        // fragment: true gives 1, false gives 3.
        int action = this.action;
        int i = 1;
        int i2 = 3;
        StoreFragment.ConfirmationFragment confirmationFragment = this.fragment;
        // Values outside 0 to 4 fall to the default branch, which opens UserActivity.
        switch (action) {
            case 0:
                // The dialog is popped first, so the authentication screen replaces it instead of
                // stacking on top of it.
                confirmationFragment.hostActivity.getSupportFragmentManager().popBackStack();
                UserActivity.UserAuthenticationFragment uaf = UserActivity.UserAuthenticationFragment.newInstance(1, (!confirmationFragment.isSubscription) ? 3 : i);
                MainActivity.showFragment(confirmationFragment.hostActivity, 5, uaf, "fragment_authentication", true, null, false);
                return;
            case 1:
                confirmationFragment.hostActivity.getSupportFragmentManager().popBackStack();
                // This branch differs from case 0 only in the first argument, 0 instead of 1; for
                // example, a non-subscription tap gives newInstance(0, 3).
                UserActivity.UserAuthenticationFragment uaf2 = UserActivity.UserAuthenticationFragment.newInstance(0, confirmationFragment.isSubscription ? i : i2);
                MainActivity.showFragment(confirmationFragment.hostActivity, 5, uaf2, "fragment_authentication", true, null, false);
                return;
            case 2:
                // This goes through the dispatcher, so any registered back callbacks run instead
                // of a plain pop.
                confirmationFragment.requireActivity().getOnBackPressedDispatcher().onBackPressed();
                return;
            case 3:
                // The cast below assumes hostActivity is a StoreActivity; any other host throws
                // ClassCastException after the pop has already happened.
                confirmationFragment.hostActivity.getSupportFragmentManager().popBackStack();
                ((StoreActivity) confirmationFragment.hostActivity).showPage(3, null);
                return;
            case 4:
                confirmationFragment.requireActivity().getOnBackPressedDispatcher().onBackPressed();
                return;
            default:
                confirmationFragment.hostActivity.getSupportFragmentManager().popBackStack();
                Intent intent = new Intent(confirmationFragment.hostActivity, UserActivity.class);
                confirmationFragment.hostActivity.startActivity(intent);
                return;
        }
    }
}
