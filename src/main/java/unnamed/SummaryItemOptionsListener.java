/*
 * Handles one entry of a summary period's options sheet using the period bundle supplied by the
 * caller. Chart entries go to OptionsFragment.openChart, with type 1 for income and 0 for expense.
 * The transactions entry is guarded against double taps by the static
 * SummaryFragment.lastClickTime. It closes the options and opens TransactionsFragment on that
 * period.
 */
package unnamed;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.valrotor.easybudget.MainActivity;
import com.valrotor.easybudget.TransactionsFragment;

/**
 * Entries of a summary period's options: 0 shows its transactions, 1 the income pie by
 * category, 2 the expense pie by category.
 */
public final class SummaryItemOptionsListener implements View.OnClickListener {
    public final SummaryFragment.OptionsFragment options;
    public final Bundle bundle;
    public final int action;

    public SummaryItemOptionsListener(SummaryFragment.OptionsFragment options, Bundle bundle, int action) {
        this.options = options;
        this.bundle = bundle;
        this.action = action;
    }

    @Override
    public void onClick(View view) {
        // The chart entries return before the 300 ms guard, so only the transactions entry is
        // throttled.
        if (action == 1) {
            options.openChart(1, bundle);
            return;
        }
        if (action == 2) {
            options.openChart(0, bundle);
            return;
        }
        if (SystemClock.elapsedRealtime() - SummaryFragment.lastClickTime < 300L) {
            return;
        }
        SummaryFragment.lastClickTime = SystemClock.elapsedRealtime();
        // The transactions screen in summary mode (EXTRA_TYPE 7) shows the period's label as title.
        Fragment fragment = new TransactionsFragment();
        Bundle args = new Bundle();
        args.putInt("com.valrotor.easybudget.EXTRA_TYPE", 7);
        // The label, the two time values and the account are copied from the period bundle; a
        // missing time becomes 0.
        args.putString("com.valrotor.easybudget.VARIABLE_1", bundle.getString("com.valrotor.easybudget.VARIABLE_1"));
        args.putLong("com.valrotor.easybudget.VARIABLE_2", bundle.getLong("com.valrotor.easybudget.VARIABLE_2", 0L));
        args.putLong("com.valrotor.easybudget.VARIABLE_3", bundle.getLong("com.valrotor.easybudget.VARIABLE_3", 0L));
        args.putString("com.valrotor.easybudget.ACCOUNT", bundle.getString("com.valrotor.easybudget.ACCOUNT"));
        fragment.setArguments(args);
        // The options are popped from the back stack first, then the transactions screen is shown.
        options.activity.getSupportFragmentManager().popBackStack();
        MainActivity.showFragment(options.activity, 0, fragment, "fragment_transactions", true, null, false);
    }
}
