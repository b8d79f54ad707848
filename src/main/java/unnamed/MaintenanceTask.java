/*
 * Hides the transfer button of a scheduled-transactions screen when fewer than two usable accounts
 * exist. Mode 0 counts the account rows whose use_account is 0 or 1 in the current database and
 * closes the database. When the count is under two, mode 0 posts a mode-1 task to the main looper.
 * Any other mode hides the layout_fab_transfer view.
 */
package unnamed;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.valrotor.easybudget.AppContext;
import com.valrotor.easybudget.R;
import com.valrotor.easybudget.ScheduledTransactionsFragment;

public final class MaintenanceTask implements Runnable {
    public final int mode;
    public final ScheduledTransactionsFragment owner;

    public MaintenanceTask(ScheduledTransactionsFragment scheduledTransactionsFragment, int mode) {
        this.mode = mode;
        this.owner = scheduledTransactionsFragment;
    }

    @Override
    public final void run() {
        SQLiteDatabase database;
        int mode = this.mode;
        ScheduledTransactionsFragment fragment = this.owner;
        switch (mode) {
            case 0:
                Context context = fragment.activity;
                Context applicationContext = context.getApplicationContext();
                // Trial mode reads the fixed trial database file; otherwise the database name
                // comes from the app preferences.
                BudgetDbHelper databaseHelper = !AppContext.isTrialMode ? new BudgetDbHelper(applicationContext, AppContext.appPrefs.getDatabaseName(context)) : new BudgetDbHelper(applicationContext, "fast_budget_trial_database.db");
                database = databaseHelper.getWritableDatabase();
                int accountCount = (int) DatabaseUtils.queryNumEntries(database, "account", "(use_account = 0 OR use_account = 1)", null);
                // The count is taken before the database closes, so closing cannot change it.
                if (database != null && database.isOpen()) {
                    database.close();
                }
                // With fewer than two usable accounts, hide the transfer button on the main thread
                if (accountCount < 2) {
                    // Posting the mode-1 task to the main looper keeps the view change on the UI
                    // thread; for example, one usable account posts it, while two or more do not.
                    new Handler(Looper.getMainLooper()).post(new MaintenanceTask(fragment, 1));
                    return;
                }
                return;
            default:
                View transferButton = fragment.rootView.findViewById(R.id.layout_fab_transfer);
                // Nothing changes when the view is missing or not attached to a window.
                if (transferButton != null && transferButton.isAttachedToWindow()) {
                    transferButton.setVisibility(View.GONE);
                    return;
                }
                return;
        }
    }
}
