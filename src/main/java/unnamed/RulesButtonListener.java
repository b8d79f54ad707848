/*
 * Handles clicks for the user rules screen. Action 0 opens the new-rule form unless rules_table
 * already holds 100 rows, and any other action queues a background refresh when online. Both paths
 * share one timestamp, the static UserRulesFragment.refreshInterval. A click within 300
 * milliseconds of the previous accepted click, on either path, is therefore dropped.
 */
package unnamed;

import androidx.fragment.app.Fragment;
import androidx.appcompat.app.AlertDialog;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;

import com.valrotor.easybudget.AppContext;
import com.valrotor.easybudget.MainActivity;
import com.valrotor.easybudget.R;

import java.util.concurrent.ThreadPoolExecutor;

public final class RulesButtonListener implements View.OnClickListener {
    public final int action;
    public final UserRulesFragment owner;

    public RulesButtonListener(UserRulesFragment userRulesFragment, int action) {
        this.action = action;
        this.owner = userRulesFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        UserRulesFragment userRulesFragment = this.owner;
        // Only 0 is told apart; every other action value takes the refresh path.
        switch (this.action) {
            case 0:
                // An accepted click restamps refreshInterval before any work, so its time counts
                // even when the click ends in the limit dialog.
                if (SystemClock.elapsedRealtime() - UserRulesFragment.refreshInterval >= 300) {
                    UserRulesFragment.refreshInterval = SystemClock.elapsedRealtime();
                    Context context = userRulesFragment.host;
                    Context applicationContext = context.getApplicationContext();
                    // Trial mode always uses the fixed trial database file; otherwise the name
                    // comes from the app preferences for this context.
                    SQLiteDatabase writableDatabase = (!AppContext.isTrialMode
                            ? new BudgetDbHelper(applicationContext, AppContext.appPrefs.getDatabaseName(context))
                            : new BudgetDbHelper(applicationContext, "fast_budget_trial_database.db")).getWritableDatabase();
                    // Counts the rows in rules_table, narrowing the long count to int.
                    int rulesCount = (int) DatabaseUtils.queryNumEntries(writableDatabase, "rules_table", null, null);
                    // The database is closed before any UI is shown, because only the count was
                    // needed from it.
                    if (writableDatabase != null && writableDatabase.isOpen()) {
                        writableDatabase.close();
                    }
                    // At 100 or more rules a dialog reports that the maximum is reached; at 99 the
                    // new-rule form still opens.
                    if (rulesCount >= 100) {
                        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(userRulesFragment.host);
                        dialogBuilder.setTitle(userRulesFragment.host.getString(R.string.categorization_rules));
                        dialogBuilder.setMessage(userRulesFragment.host.getString(R.string.max_rules_number));
                        dialogBuilder.setPositiveButton(userRulesFragment.host.getString(R.string.ok), null);
                        dialogBuilder.show();
                    } else {
                        Fragment fragment = new UserRulesFragment.RuleNewFragment();
                        Bundle bundle = new Bundle();
                        // The form receives the current static UserRulesFragment.themeMode under
                        // the VARIABLE_5 key.
                        bundle.putInt("com.valrotor.easybudget.VARIABLE_5", UserRulesFragment.themeMode);
                        fragment.setArguments(bundle);
                        MainActivity.showFragment(userRulesFragment.host, 0, fragment, "fragment_rule_new", "keep_back_btn");
                    }
                }
                return;
            default:
                // Uses the same 300 millisecond gate and shared timestamp as the add path.
                if (SystemClock.elapsedRealtime() - UserRulesFragment.refreshInterval >= 300) {
                    UserRulesFragment.refreshInterval = SystemClock.elapsedRealtime();
                    // Without a connection the click does nothing, but its time is still recorded,
                    // so another click within 300 milliseconds is also ignored.
                    if (userRulesFragment.checkInternet()) {
                        WorkerTask workerTask = new WorkerTask(userRulesFragment, 2);
                        ThreadPoolExecutor threadPoolExecutor = AppContext.executor;
                        ViewUpdateDispatcher viewUpdateDispatcher = new ViewUpdateDispatcher(workerTask, 14);
                        // The WorkerTask runs on the shared AppContext.executor pool, paired with
                        // a ViewUpdateDispatcher built around the same task.
                        threadPoolExecutor.execute(new TaskRunnable2(workerTask, viewUpdateDispatcher, null, 28));
                        // Hides the top message once the refresh is queued. A missing view is
                        // ignored.
                        View findViewById = userRulesFragment.rootView.findViewById(R.id.textview_user_rules_top_mex);
                        if (findViewById != null) {
                            findViewById.setVisibility(View.GONE);
                        }
                    }
                }
                return;
        }
    }
}
