/*
 * Handles taps on the time chart's account chooser. It ignores taps that come too close together,
 * then opens an ItemListFragment and passes it the chooser's current selection, unless that
 * selection is the all-accounts label.
 */
package unnamed;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.valrotor.easybudget.MainActivity;
import com.valrotor.easybudget.R;

/**
 * Account chooser of the time chart: opens the accounts list (several may be chosen), which
 * gives its choice back to the chart setup.
 */
public final class AccountClickListener implements View.OnClickListener {
    public final ChartsTimeFragment fragment;
    public final TextView chooser;
    public final Spinner typeSpinner;
    public final BudgetDatabase database;
    public final int kind;

    public AccountClickListener(ChartsTimeFragment fragment, TextView chooser, Spinner typeSpinner, BudgetDatabase database, int kind) {
        this.fragment = fragment;
        this.chooser = chooser;
        this.typeSpinner = typeSpinner;
        this.database = database;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        // Example: a tap at 1000 ms and another at 1300 ms are 300 ms apart, under 400, so the
        // second tap is ignored.
        if (SystemClock.elapsedRealtime() - fragment.lastClickTime < 400L) {
            return;
        }
        // The time is stamped before the list opens, so a fast double tap opens only one list.
        fragment.lastClickTime = SystemClock.elapsedRealtime();
        // The chooser's tag holds the current selection; it is compared as text with the localized
        // all-accounts label.
        Object selected = chooser.getTag();
        ItemListFragment list = new ItemListFragment();
        Bundle bundle = BundleUtils.createBundle("com.valrotor.easybudget.VARIABLE_1", 6, 6, "com.valrotor.easybudget.VARIABLE_2");
        bundle.putInt("com.valrotor.easybudget.VARIABLE_4", 1);
        // A null tag or the all-accounts label passes no VARIABLE_5 entry.
        if (selected != null && !fragment.activity.getString(R.string.all_accounts).equals(selected.toString())) {
            bundle.putString("com.valrotor.easybudget.VARIABLE_5", selected.toString());
        }
        list.setArguments(bundle);
        MainActivity.showFragment(fragment.activity, 6, list, "f_lists", true, null, false);
    }
}
