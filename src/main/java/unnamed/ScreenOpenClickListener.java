/*
 * Click handler for an account row that opens one of four screens, chosen by type. Every branch
 * shares the static AccountsFragment.lastActionTime to drop repeated taps. Each accepted click
 * records the current time, builds the target fragment with a Bundle of account data, and hands it
 * to MainActivity.showFragment on the adapter host's activity.
 */
package unnamed;

import androidx.fragment.app.Fragment;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;

import com.valrotor.easybudget.AccountListAdapter;
import com.valrotor.easybudget.AccountsFragment;
import com.valrotor.easybudget.MainActivity;
import com.valrotor.easybudget.TransactionsFragment;

public final class ScreenOpenClickListener implements View.OnClickListener
{
    /**
     * 0 opens the transfer screen, 1 the account details, 2 the options screen, and any other
     * value the transaction list.
     */
    public final int type;

    public final AccountListAdapter adapter;
    public final AccountData account;

    public ScreenOpenClickListener(AccountListAdapter accountListAdapter, AccountData accountData, int type)
    {
        this.type = type;
        this.adapter = accountListAdapter;
        this.account = accountData;
    }

    @Override
    public final void onClick(View view)
    {
        final int type = this.type;
        final AccountData account = this.account;
        final AccountListAdapter accountListAdapter = this.adapter;

        switch(type)
        {
        // Listed first, but it still runs only for values other than 0, 1 and 2; each branch ends
        // in break, so nothing falls through.
        default:
        {
            final String accountId = account.name;
            // Any useAccount value other than 0 or 1 counts as archived; for example, 2 gives true
            // and 1 gives false.
            final boolean archived = account.useAccount != 0 && account.useAccount != 1;
            // Debounce: with the last action at 1000 ms, a click at 1250 ms (250 < 300) is
            // ignored, and one at 1300 ms proceeds.
            if(SystemClock.elapsedRealtime() - AccountsFragment.lastActionTime >= 300L)
            {
                // The timestamp moves only when the action goes ahead, so ignored clicks do not
                // extend the wait.
                AccountsFragment.lastActionTime = SystemClock.elapsedRealtime();
                final Fragment fragment = new TransactionsFragment();
                final Bundle bundle = BundleUtils.createBundle("com.valrotor.easybudget.EXTRA_TYPE", 2, 0,
                        "com.valrotor.easybudget.VARIABLE_1");
                bundle.putString("com.valrotor.easybudget.ACCOUNT", accountId);
                bundle.putBoolean("com.valrotor.easybudget.VARIABLE_2", archived);
                fragment.setArguments(bundle);
                MainActivity.showFragment(accountListAdapter.host.activity, 0, fragment, "fragment_transactions", true, null, false);
            }
            break;
        }
        case 1:
            // This branch needs a 400 ms gap instead of 300 ms.
            if(SystemClock.elapsedRealtime() - AccountsFragment.lastActionTime >= 400L)
            {
                AccountsFragment.lastActionTime = SystemClock.elapsedRealtime();
                accountListAdapter.host.openAccountDetails(account.name);
                break;
            }
            break;
        case 2:
            final int rowId = account.id;
            if(SystemClock.elapsedRealtime() - AccountsFragment.lastActionTime >= 300L)
            {
                AccountsFragment.lastActionTime = SystemClock.elapsedRealtime();
                final Fragment fragment = new AccountsFragment.AccountOptionsFragment();
                final Bundle bundle = new Bundle();
                // The options screen is keyed by the numeric row id, while the other screens
                // receive the account name.
                bundle.putInt("com.valrotor.easybudget.ID", rowId);
                fragment.setArguments(bundle);
                MainActivity.showFragment(accountListAdapter.host.activity, 5, fragment, null, true, null, false);
            }
            break;
        case 0:
            if(SystemClock.elapsedRealtime() - AccountsFragment.lastActionTime >= 300L)
            {
                AccountsFragment.lastActionTime = SystemClock.elapsedRealtime();
                final Fragment fragment2 = new AccountsFragment.AccountTransferFragment();
                final Bundle bundle2 = new Bundle();
                bundle2.putString("com.valrotor.easybudget.ACCOUNT", account.name);
                bundle2.putInt("com.valrotor.easybudget.VARIABLE_5", 0);
                fragment2.setArguments(bundle2);
                MainActivity.showFragment(accountListAdapter.host.activity, 3, fragment2, "fragment_account_transfer", true, null, false);
                break;
            }
            break;
        }
    }
}
