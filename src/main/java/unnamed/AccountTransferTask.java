/*
 * Converts a newly found bank account into an existing one, as a single background task. run()
 * deletes the old account, gives its value to the account named accountName, and moves its
 * bank-sync link onto the new account. It can also delete the old account's transactions dated
 * before a cutoff, and then stamps the sync connection's time. After closing the database it
 * queues a follow-up task on the shared executor, logs an analytics event and posts the last step
 * to the UI thread.
 */
package unnamed;

import android.database.Cursor;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.valrotor.easybudget.AppContext;

import java.util.concurrent.ThreadPoolExecutor;

public final class AccountTransferTask implements Runnable {
    public final NewFoundAccountFragment activity;
    public final String accountName;
    /**
     * Transactions dated before this time are deleted; zero or a negative value skips that step
     * entirely.
     */
    public final long cutoffTime;
    /**
     * The loading dialog is not touched here; it is only handed to the UI-thread callback at the
     * end.
     */
    public final AlertDialog listener;
    public final BudgetDatabase repository;
    public final AccountData oldAccount;
    public final AccountData newAccount;

    public AccountTransferTask(NewFoundAccountFragment newFoundAccountFragment, BudgetDatabase budgetDatabase, AccountData oldAccount, String accountName, AccountData newAccount, long cutoffTime, AlertDialog loadingDialog) {
        this.activity = newFoundAccountFragment;
        this.repository = budgetDatabase;
        this.oldAccount = oldAccount;
        this.accountName = accountName;
        this.newAccount = newAccount;
        this.cutoffTime = cutoffTime;
        this.listener = loadingDialog;
    }

    @Override
    public final void run() {
        BudgetDatabase budgetDatabase = this.repository;
        budgetDatabase.openWritableDatabase();
        // The old row is deleted first, but the old account's value and bank-sync ids are still
        // read from the in-memory oldAccount object, so the later steps do not depend on the row
        // still existing.
        budgetDatabase.deleteAccount(this.oldAccount.id, this.oldAccount.onlineId, false);
        budgetDatabase.updateAccountValue(this.accountName, this.oldAccount.value, false);
        budgetDatabase.editAccountBankSyncState(this.newAccount.id, this.oldAccount.bankSyncId, this.oldAccount.bankSyncConnectionId);
        if (this.cutoffTime > 0L) {
            // Transactions are looked up by the old account's name from time 0 up to the cutoff;
            // the other arguments are passed as fixed values.
            Cursor transactionsForPeriod = budgetDatabase.queryTransactionsForPeriod(2, -1, 0L, this.cutoffTime, this.oldAccount.name);
            int columnIndexOrThrow;
            int columnIndexOrThrow2;
            try {
                if (transactionsForPeriod.moveToFirst()) {
                    columnIndexOrThrow = transactionsForPeriod.getColumnIndexOrThrow("_id");
                    columnIndexOrThrow2 = transactionsForPeriod.getColumnIndexOrThrow("onlineId");
                    int columnIndexOrThrow3 = transactionsForPeriod.getColumnIndexOrThrow("date");
                    do {
                        // Only transactions older than the cutoff are removed
                        if (transactionsForPeriod.getLong(columnIndexOrThrow3) < this.cutoffTime) {
                            // With cutoffTime 1000, a transaction dated 999 is deleted and one
                            // dated exactly 1000 is kept.
                            budgetDatabase.deleteTransaction(transactionsForPeriod.getInt(columnIndexOrThrow), transactionsForPeriod.getString(columnIndexOrThrow2));
                        }
                    } while (transactionsForPeriod.moveToNext());
                }
            } catch (Throwable th) {
                // On any failure the cursor is closed, any error from closing it is attached as
                // suppressed, and the original error is rethrown.
                if (transactionsForPeriod != null) {
                    try {
                        transactionsForPeriod.close();
                    } catch (Throwable th2) {
                        th.addSuppressed(th2);
                    }
                }
                throw th;
            }
            transactionsForPeriod.close();
        }
        // The sync timestamp uses the current wall-clock time, keyed by the bank-sync connection that was
        // just moved.
        budgetDatabase.updateBankSyncConnectionTimes(System.currentTimeMillis(), this.oldAccount.bankSyncConnectionId);
        // Every write above has finished before the follow-up task is queued, so that task starts
        // only after them.
        budgetDatabase.close();
        NewFoundAccountFragment newFoundAccountFragment = this.activity;
        AccountReassignTask accountReassignTask = new AccountReassignTask(newFoundAccountFragment.activity, this.oldAccount.name, this.accountName, 2);
        ThreadPoolExecutor threadPoolExecutor = AppContext.executor;
        threadPoolExecutor.execute(new TaskRunnable2(accountReassignTask, new MultiCallback(24, this.newAccount, budgetDatabase), null, 28));
        Bundle bundle = new Bundle();
        bundle.putString("type_str", "Transformed account");
        Analytics.logEvent(newFoundAccountFragment.activity, "bs_new_account", bundle);
        // The final step runs on the UI thread and receives the new account name and the loading
        // dialog.
        newFoundAccountFragment.activity.runOnUiThread(new TaskRunnable2(newFoundAccountFragment, this.accountName, this.listener, 7));
    }
}
