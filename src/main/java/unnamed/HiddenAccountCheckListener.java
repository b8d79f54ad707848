package unnamed;

import android.widget.CompoundButton;

import com.valrotor.easybudget.AccountsFragment;
import com.valrotor.easybudget.AppContext;

/**
 * "Don't show again" box of the hidden-account explanation: a tick stops the explanation from
 * showing when the next account is hidden.
 */
public final class HiddenAccountCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final AccountsFragment.ConfirmationFragment fragment;
    public final int kind;

    public HiddenAccountCheckListener(AccountsFragment.ConfirmationFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        AppContext.appPrefs.getSharedPreferences(fragment.activity).edit()
                .putBoolean("show_hidden_account_explanation", !isChecked).apply();
    }
}
