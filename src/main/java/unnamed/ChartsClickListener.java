/*
 * Reads every choice from the setup screen's chips, spinner and choosers, and saves the data type,
 * chart type and date selection to preferences for next time. It then opens a ChartShowFragment
 * with those choices as arguments. The date actions skip the debounce and the checks.
 */
package unnamed;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.chip.ChipGroup;
import com.valrotor.easybudget.AppContext;
import com.valrotor.easybudget.MainActivity;
import com.valrotor.easybudget.R;

/**
 * Category charts setup: 0 shows the chart chosen (data type, chart type, dates, account), 1 and
 * 2 pick the from and to dates.
 */
public final class ChartsClickListener implements View.OnClickListener {
    public final ChartsCategoriesFragment fragment;
    public final int action;

    public ChartsClickListener(ChartsCategoriesFragment fragment, int action) {
        this.fragment = fragment;
        this.action = action;
    }

    @Override
    public void onClick(View view) {
        // Action 1 opens picker 0 and action 2 opens picker 1.
        if (action == 1 || action == 2) {
            fragment.showDatePicker(action - 1);
            return;
        }
        // A second tap within 400 ms of the last accepted one is ignored, so two quick taps open
        // only one chart.
        if (SystemClock.elapsedRealtime() - fragment.lastClickTime < 400L) {
            return;
        }
        fragment.lastClickTime = SystemClock.elapsedRealtime();
        View root = fragment.rootView;
        // An inverted range marks the from date with an error and opens nothing.
        if (fragment.dateFrom > fragment.dateTo) {
            ((TextView) root.findViewById(R.id.textview_charts_date_from)).setError(fragment.activity.getString(R.string.date_from_greater_than_date_to));
            return;
        }
        int checkedData = ((ChipGroup) root.findViewById(R.id.chipgroup_charts_categories_1)).getCheckedChipId();
        // Income maps to 1 and both to 2; expenses, or no chip checked, fall back to 0.
        int dataType = checkedData == R.id.chip_charts_categories_show_income ? 1
                : checkedData == R.id.chip_charts_categories_show_both ? 2 : 0;
        // The bar chip gives mode 2; any other state gives 1.
        int chartMode = ((ChipGroup) root.findViewById(R.id.chipgroup_charts_categories_type)).getCheckedChipId()
                == R.id.chip_charts_categories_type_bar ? 2 : 1;
        int selection = ((Spinner) root.findViewById(R.id.spinner_charts_date_fast_selection)).getSelectedItemPosition();
        TextView accountChooser = root.findViewById(R.id.textview_charts_account_chooser);
        // The account counts only while its chooser is visible; otherwise the chart gets a null
        // account.
        Object account = accountChooser == null || accountChooser.getVisibility() != View.VISIBLE ? null : accountChooser.getTag();
        TextView categoryChooser = root.findViewById(R.id.textview_charts_category_chooser);
        Object category = categoryChooser == null ? null : categoryChooser.getTag();

        SharedPreferences.Editor editor = AppContext.appPrefs.getSharedPreferences(fragment.activity).edit();
        editor.putInt("pref_chart_categories_data_type", dataType);
        editor.putInt("pref_chart_categories_type", chartMode);
        editor.putInt("pref_chart_categories_last_selection", selection);
        editor.apply();

        Fragment chart = new ChartsCategoriesFragment.ChartShowFragment();
        Bundle args = new Bundle();
        args.putInt("com.valrotor.easybudget.EXTRA_TYPE", dataType);
        // Both dates travel together as one serialized PeriodRange.
        args.putSerializable("com.valrotor.easybudget.DATE", new PeriodRange(fragment.dateFrom, fragment.dateTo));
        args.putInt("com.valrotor.easybudget.VARIABLE_4", chartMode);
        args.putString("com.valrotor.easybudget.ACCOUNT", account == null ? null : account.toString());
        args.putInt("com.valrotor.easybudget.OPTION", -1);
        args.putString("com.valrotor.easybudget.VARIABLE_1", null);
        args.putString("com.valrotor.easybudget.CATEGORY", category == null ? null : category.toString());
        chart.setArguments(args);
        // Added with the tag "fragment_charts_show".
        MainActivity.showFragment(fragment.activity, 0, chart, "fragment_charts_show", true, null, false);
    }
}
