package unnamed;

import android.view.View;

import com.valrotor.easybudget.AccountsFragment;
import com.valrotor.easybudget.MainActivity;

/**
 * Account options screen: 0 and 2 open the edit form, 1 (a tap outside the options) closes the
 * screen.
 */
public final class AccountOptionsListener implements View.OnClickListener {
    public final AccountsFragment.AccountOptionsFragment fragment;
    public final int mode;

    public AccountOptionsListener(AccountsFragment.AccountOptionsFragment fragment, int mode) {
        this.fragment = fragment;
        this.mode = mode;
    }

    @Override
    public void onClick(View view) {
        if (mode == 1) {
            MainActivity.drawerController.setDrawerIndicatorEnabled(true);
            fragment.activity.getSupportFragmentManager().popBackStack();
            return;
        }
        fragment.openEditAccount();
    }
}
