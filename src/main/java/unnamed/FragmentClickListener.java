/*
 * Handles taps on the accounts screen. Actions 0 and 1 both open the new-account flow with 0. Any
 * other action opens a BankSyncDialogFragment through MainActivity.showFragment, with a themed
 * argument bundle. The time of the last accepted tap is kept in the static
 * AccountsFragment.lastActionTime, which every instance shares.
 */
package unnamed;

import androidx.fragment.app.Fragment;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;

import com.valrotor.easybudget.AccountsFragment;
import com.valrotor.easybudget.MainActivity;

public final class FragmentClickListener implements View.OnClickListener {
    public final int action;
    public final AccountsFragment fragment;

    public FragmentClickListener(AccountsFragment accountsFragment, int action) {
        this.action = action;
        this.fragment = accountsFragment;
    }

    @Override
    public final void onClick(View view) {
        int action = this.action;
        AccountsFragment fragment = this.fragment;
        switch (action) {
            case 0: {
                int viewId = AccountsFragment.generatedViewId;
                AccountsFragment.openNewAccount(fragment.activity, 0);
                break;
            }
            case 1: {
                int viewId = AccountsFragment.generatedViewId;
                AccountsFragment.openNewAccount(fragment.activity, 0);
                break;
            }
            default: {
                int viewId = AccountsFragment.generatedViewId;
                // Ignore repeated taps within 300 ms
                if (SystemClock.elapsedRealtime() - AccountsFragment.lastActionTime >= 300) {
                    AccountsFragment.lastActionTime = SystemClock.elapsedRealtime();
                    Fragment bankSyncDialogFragment = new BankSyncDialogFragment();
                    Bundle arguments = BundleUtils.createBundle("com.valrotor.easybudget.VARIABLE_1", 0, 0, "com.valrotor.easybudget.VARIABLE_2");
                    // The dialog gets the accounts theme color next to the keys that createBundle
                    // sets.
                    arguments.putInt("com.valrotor.easybudget.VARIABLE_5", AccountsFragment.accountsThemeColor);
                    bankSyncDialogFragment.setArguments(arguments);
                    MainActivity.showFragment(fragment.activity, 5, bankSyncDialogFragment, null, true, null, false);
                }
                break;
            }
        }
    }
}
