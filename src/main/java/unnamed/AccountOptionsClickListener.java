/*
 * Dispatches a tap on an account option to the options fragment by mode, passing the account's
 * name. Most modes forward to one fragment method. The bank-connection modes close the options
 * screen and open BankSyncDialogFragment with the job number and the account's connection id. The
 * recalculate mode does its work here, then closes the screen, notifies the activity and shows a
 * snackbar. Unknown modes do nothing.
 */
package unnamed;

import android.os.SystemClock;
import android.view.View;

import com.google.android.material.snackbar.Snackbar;
import com.valrotor.easybudget.AccountsFragment;
import com.valrotor.easybudget.MainActivity;
import com.valrotor.easybudget.R;

/**
 * Rows of the account options screen: 0 restore, 1 delete, 4 and 8 reorder, 5 delete a bank-synced
 * account, 6 add income, 7 add expense, 2 and 3 refresh and reconnect the bank connection, 9 recalculate the balance, 10 archive.
 */
public final class AccountOptionsClickListener implements View.OnClickListener {
    public final AccountsFragment.AccountOptionsFragment fragment;
    public final AccountData account;
    public final int mode;

    public AccountOptionsClickListener(AccountsFragment.AccountOptionsFragment fragment, AccountData account, int mode) {
        this.fragment = fragment;
        this.account = account;
        this.mode = mode;
    }

    @Override
    public void onClick(View view) {
        AccountsFragment.AccountOptionsFragment f = fragment;
        switch (mode) {
            case 0:
            // Modes 0 and 10 take the same path, so one call serves both restore and archive.
            case 10:
                f.toggleArchive(account.name);
                return;
            case 1:
                // The first argument selects the confirmation variant: 8 for a plain account, 9
                // (from mode 5) for a bank-synced one.
                f.openDeleteConfirmation(8, account.name);
                return;
            case 5:
                f.openDeleteConfirmation(9, account.name);
                return;
            case 4:
            case 8:
                f.openReorder(account.name);
                return;
            case 6:
                // Income opens the form with 1 and expense with 0.
                f.openAddTransaction(1, account.name);
                return;
            case 7:
                f.openAddTransaction(0, account.name);
                return;
            case 2:
            case 3: {
                // 2 refreshes the bank connection, 3 reconnects it (BankSyncDialogFragment jobs 2 and 1).
                MainActivity.drawerController.setDrawerIndicatorEnabled(true);
                f.activity.getSupportFragmentManager().popBackStack();
                androidx.fragment.app.Fragment dialogFragment = new BankSyncDialogFragment();
                android.os.Bundle args = new android.os.Bundle();
                // Mode 2 maps to job 2; the only other mode reaching here, 3, maps to job 1.
                args.putInt("com.valrotor.easybudget.VARIABLE_1", mode == 2 ? 2 : 1);
                args.putString("com.valrotor.easybudget.ID", account.bankSyncConnectionId);
                dialogFragment.setArguments(args);
                MainActivity.showFragment(f.activity, 5, dialogFragment, null, true, null, false);
                return;
            }
            case 9: {
                // Taps within 300 ms of the last shared action are dropped; the timestamp is
                // updated only when the recalculation actually runs.
                if (SystemClock.elapsedRealtime() - AccountsFragment.lastActionTime < 300L) {
                    return;
                }
                AccountsFragment.lastActionTime = SystemClock.elapsedRealtime();
                // The balance is rebuilt from the initial amount and every income and expense.
                BudgetAppUtils.recalculateAccountBalance(f.activity, account, true);
                // After the local recalculation an automatic sync is requested. The screen then
                // closes and the activity gets code 6 with a DateRange built from 0 and the
                // account name.
                SyncHelpers.requestAutoSync(f.activity, false, null, null);
                MainActivity.drawerController.setDrawerIndicatorEnabled(true);
                f.activity.getSupportFragmentManager().popBackStack();
                ((ValueCallback) f.activity).onValueChanged(6, new DateRange(0, account.name), 0);
                Snackbar.make(f.rootView, f.activity.getString(R.string.balance_checked), Snackbar.LENGTH_LONG).show();
                return;
            }
            default:
        }
    }
}
