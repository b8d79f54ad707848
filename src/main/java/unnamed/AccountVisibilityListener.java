/*
 * Reacts to the switch on an account row by asking the hosting AccountsFragment to apply the
 * visibility change for the account's name. The switch is then relabeled from the returned state.
 * If the account ended up hidden and the preference still allows it, the explanation dialog is
 * shown.
 */
package unnamed;

import android.os.Bundle;
import android.widget.CompoundButton;

import androidx.fragment.app.Fragment;

import com.valrotor.easybudget.AccountListAdapter;
import com.valrotor.easybudget.AccountsFragment;
import com.valrotor.easybudget.AppContext;
import com.valrotor.easybudget.MainActivity;
import com.valrotor.easybudget.R;

/**
 * The normal/hidden switch of an account row. A hidden account stays listed but is left out of the
 * totals. The first time an account is hidden, the explanation (confirmation type 2) opens.
 */
public final class AccountVisibilityListener implements CompoundButton.OnCheckedChangeListener {
    public final AccountListAdapter adapter;
    public final AccountViewHolder holder;
    public final AccountData account;

    public AccountVisibilityListener(AccountListAdapter adapter, AccountViewHolder holder, AccountData account) {
        this.adapter = adapter;
        this.holder = holder;
        this.account = account;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        AccountsFragment host = adapter.host;
        int state = host.applyAccountVisibility(account.name);
        // A return of -2 stops here, leaving the label and dialog untouched.
        if (state == -2) {
            return;
        }
        // States 0 and -1 count as hidden; any other value is labeled normal.
        boolean hidden = state == 0 || state == -1;
        button.setText(host.activity.getString(hidden ? R.string.hidden : R.string.normal));
        // The preference defaults to true, so the explanation keeps showing until false is stored
        // under that key.
        if (hidden && AppContext.appPrefs.getSharedPreferences(host.activity).getBoolean("show_hidden_account_explanation", true)) {
            Fragment explanation = new AccountsFragment.ConfirmationFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("com.valrotor.easybudget.VARIABLE_1", 2);
            bundle.putString("com.valrotor.easybudget.ACCOUNT", account.name);
            explanation.setArguments(bundle);
            MainActivity.showFragment(host.activity, 5, explanation, null, true, null, false);
        }
    }
}
