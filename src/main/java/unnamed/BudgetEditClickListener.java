/*
 * Replaces the budget options card with the edit or reorder screen. The tap is debounced on the
 * shared BudgetsFragment timestamp, and the budget ID goes into the new fragment's arguments. The
 * options entry is then popped, and MainActivity shows the new fragment under a tag chosen by
 * mode.
 */
package unnamed;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.valrotor.easybudget.BudgetsFragment;
import com.valrotor.easybudget.MainActivity;

/**
 * Edit (mode 0) and reorder (mode 1) entries of a budget's options: closes the options card and
 * opens the edit or reorder screen for the budget's ID.
 */
public final class BudgetEditClickListener implements View.OnClickListener {
    public final BudgetsFragment.BudgetOptionsFragment options;
    public final BudgetDatabase database;
    public final int mode;

    public BudgetEditClickListener(BudgetsFragment.BudgetOptionsFragment options, BudgetDatabase database, int mode) {
        this.options = options;
        this.database = database;
        this.mode = mode;
    }

    @Override
    public void onClick(View view) {
        // This window is 400 ms, longer than the card arrows' 300 ms, but both read and write the
        // same static lastUpdate.
        if (SystemClock.elapsedRealtime() - BudgetsFragment.lastUpdate < 400L) {
            return;
        }
        BudgetsFragment.lastUpdate = SystemClock.elapsedRealtime();
        Fragment fragment = mode == 0 ? new BudgetsFragment.EditBudgetFragment() : new BudgetsFragment.ReorderBudgetFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("com.valrotor.easybudget.ID", options.budgetId);
        fragment.setArguments(bundle);
        options.activity.getSupportFragmentManager().popBackStack();
        MainActivity.showFragment(options.activity, 5, fragment, mode == 0 ? "fragment_budget_edit" : "fragment_budget_reorder",
                true, null, false);
    }
}
