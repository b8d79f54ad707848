/*
 * Handles the three buttons of the budget options screen, picked by the action code given at
 * construction. Action 0 just closes the screen. Action 1 loads the budget from the database and
 * opens the transactions list filtered by that budget. Any other code opens the delete
 * confirmation. Both non-close actions share the static BudgetsFragment.lastUpdate timestamp as a
 * click debounce, so a tap on either within 300 ms of the last accepted tap is dropped.
 */
package unnamed;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;
import com.google.android.material.snackbar.Snackbar;
import androidx.fragment.app.Fragment;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;

import com.valrotor.easybudget.AppContext;
import com.valrotor.easybudget.BudgetsFragment;
import com.valrotor.easybudget.MainActivity;
import com.valrotor.easybudget.R;
import com.valrotor.easybudget.TransactionsFragment;

import java.util.ArrayList;

public final class BudgetClickHandler implements View.OnClickListener {
    public final int action;
    public final BudgetsFragment.BudgetOptionsFragment fragment;

    public BudgetClickHandler(BudgetsFragment.BudgetOptionsFragment budgetOptionsFragment, int action) {
        this.action = action;
        this.fragment = budgetOptionsFragment;
    }

    @Override
    public final void onClick(View view) {
        int action = this.action;
        BudgetsFragment.BudgetOptionsFragment budgetOptionsFragment = this.fragment;
        // Every code other than 0 and 1 goes to the delete branch, so any value from 2 upward
        // opens the delete confirmation.
        switch (action) {
            case 0:
                budgetOptionsFragment.activity.getSupportFragmentManager().popBackStack();
                return;
            case 1:
                // ignore clicks that follow the previous one within 300 ms
                if (SystemClock.elapsedRealtime() - BudgetsFragment.lastUpdate >= 300) {
                    BudgetsFragment.lastUpdate = SystemClock.elapsedRealtime();
                    // This argument is only passed on to the transactions screen as VARIABLE_4; a
                    // missing argument gives 0.
                    int variable1 = budgetOptionsFragment.requireArguments().getInt("com.valrotor.easybudget.VARIABLE_1", 0);
                    Context context = budgetOptionsFragment.activity;
                    Context applicationContext = context.getApplicationContext();
                    // Trial mode always uses the fixed trial database file; otherwise the file
                    // name comes from the app preferences for this context.
                    SQLiteDatabase writableDatabase = AppContext.isTrialMode ? new BudgetDbHelper(applicationContext, "fast_budget_trial_database.db").getWritableDatabase() : new BudgetDbHelper(applicationContext, AppContext.appPrefs.getDatabaseName(context)).getWritableDatabase();
                    // The selection is built from this fragment's budget id, and the result is cut
                    // to at most one budget.
                    ArrayList readBudgets = BudgetDatabase.readBudgets(writableDatabase.query("budget", null, StringUtils.appendInt(budgetOptionsFragment.budgetId, "_id="), null, null, null, null), 1);
                    BudgetData budgetData = readBudgets.isEmpty() ? null : (BudgetData) readBudgets.get(0);
                    // The database is closed before the budget is used, so everything needed later
                    // must already sit in budgetData.
                    if (writableDatabase != null && writableDatabase.isOpen()) {
                        writableDatabase.close();
                    }
                    // If no row matches the id, an error snackbar in red is prepared and nothing
                    // is navigated.
                    if (budgetData == null) {
                        Snackbar snackbar = Snackbar.make(budgetOptionsFragment.rootView, budgetOptionsFragment.activity.getString(R.string.error), Snackbar.LENGTH_LONG);
                        snackbar.setBackgroundTint(budgetOptionsFragment.activity.getColor(R.color.red_primary_color_300));
                        TextFormatter.styleSnackbar(budgetOptionsFragment.activity, R.color.black, snackbar);
                        return;
                    }
                    String category = budgetData.category;
                    // Both the internal marker and the localized "all categories" label become an
                    // empty category, so a budget set to "All categories" opens the transactions
                    // list with no category filter.
                    if ("_all_categories_".equals(category) || budgetOptionsFragment.activity.getString(R.string.all_categories).equals(category)) {
                        category = "";
                    }
                    String filterCategory = category;
                    FragmentManager fragmentManager = budgetOptionsFragment.activity.getSupportFragmentManager();
                    // The options screen is popped and also removed in an explicit transaction
                    // before the new screen is shown; commitAllowingStateLoss lets this run even
                    // after the activity has saved its state.
                    fragmentManager.popBackStack();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.remove(budgetOptionsFragment);
                    transaction.commitAllowingStateLoss();
                    Fragment transactionsFragment = new TransactionsFragment();
                    Bundle bundle = BundleUtils.createBundle(6, "com.valrotor.easybudget.EXTRA_TYPE");
                    // The transactions screen receives the budget id, the cleaned category, the
                    // budget's account and name, and the value carried over from this fragment's
                    // arguments.
                    bundle.putInt("com.valrotor.easybudget.ID", budgetOptionsFragment.budgetId);
                    bundle.putString("com.valrotor.easybudget.CATEGORY", filterCategory);
                    bundle.putString("com.valrotor.easybudget.ACCOUNT", budgetData.account);
                    bundle.putString("com.valrotor.easybudget.VARIABLE_1", budgetData.name);
                    bundle.putInt("com.valrotor.easybudget.VARIABLE_4", variable1);
                    transactionsFragment.setArguments(bundle);
                    MainActivity.showFragment(budgetOptionsFragment.activity, 0, transactionsFragment, "fragment_transactions", true, null, false);
                    return;
                }
                return;
            default:
                // Same 300 ms debounce as action 1, using the same shared timestamp.
                if (SystemClock.elapsedRealtime() - BudgetsFragment.lastUpdate >= 300) {
                    BudgetsFragment.lastUpdate = SystemClock.elapsedRealtime();
                    budgetOptionsFragment.activity.getSupportFragmentManager().popBackStack();
                    Fragment deleteConfirmationFragment = new BudgetsFragment.DeleteConfirmationFragment();
                    Bundle bundle = new Bundle();
                    bundle.putInt("com.valrotor.easybudget.ID", budgetOptionsFragment.budgetId);
                    deleteConfirmationFragment.setArguments(bundle);
                    // Only the budget id is handed on; the confirmation screen does its own lookup
                    // and deletion.
                    MainActivity.showFragment(budgetOptionsFragment.activity, 5, deleteConfirmationFragment, null, true, null, false);
                    return;
                }
                return;
        }
    }
}
