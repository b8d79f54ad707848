package unnamed;

import android.view.View;

import com.valrotor.easybudget.AccountsFragment;
import com.valrotor.easybudget.MainActivity;

/**
 * Buttons of the hidden-account explanation (0 back, 1 ok): both close it and return to the list,
 * where the account already shows as hidden.
 */
public final class HiddenAccountActionListener implements View.OnClickListener {
    public final AccountsFragment.ConfirmationFragment fragment;
    public final String account;
    public final int kind;

    public HiddenAccountActionListener(AccountsFragment.ConfirmationFragment fragment, String account, int kind) {
        this.fragment = fragment;
        this.account = account;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        MainActivity.drawerController.setDrawerIndicatorEnabled(true);
        fragment.activity.getSupportFragmentManager().popBackStack();
    }
}
