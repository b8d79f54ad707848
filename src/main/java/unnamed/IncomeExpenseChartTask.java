/*
 * Builds the two totals of an income-versus-expense chart by running ChartDataBuilder once for
 * income and once for expenses over the fragment's date range and account, then summing each
 * side's slice values. call() fills labels, pie entries and bar entries in the same order and
 * returns the task itself, so the caller reads the three lists from it. addProgressBar shows a
 * spinner in the chart container while the data is built.
 */
package unnamed;

import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.PieEntry;
import com.valrotor.easybudget.R;

import java.util.ArrayList;
import java.util.concurrent.Callable;

/**
 * Data of the incomes-versus-expenses chart (chart type 2): the period's total income and total
 * expense, as two slices or bars. ChartRunnable2 kind 25 draws it.
 */
public final class IncomeExpenseChartTask implements Callable<Object> {
    public final ChartsCategoriesFragment.ChartShowFragment fragment;
    public final ArrayList<String> labels = new ArrayList<>();
    public final ArrayList<PieEntry> pieEntries = new ArrayList<>();
    public final ArrayList<BarEntry> barEntries = new ArrayList<>();

    public IncomeExpenseChartTask(ChartsCategoriesFragment.ChartShowFragment fragment) {
        this.fragment = fragment;
    }

    public final void addProgressBar() {
        ProgressBar progressBar = new ProgressBar(fragment.activity, null, android.R.attr.progressBarStyleLarge);
        progressBar.setIndeterminate(true);
        LinearLayout container = fragment.rootView.findViewById(R.id.linearlayout_charts_container);
        // Fixed size of 100 by 100 pixels.
        container.addView(progressBar, new LinearLayout.LayoutParams(100, 100));
    }

    @Override
    public Object call() {
        // Chart type 1 is income and 0 expenses; the income slice comes first.
        int[] types = {1, 0};
        for (int i = 0; i < types.length; i++) {
            ChartDataBuilder builder = new ChartDataBuilder(fragment.activity, types[i], fragment.dateRange.start,
                    fragment.dateRange.end, fragment.account);
            builder.loadAccountData(fragment.categoryOrder, 0);
            float sum = 0f;
            for (Object entry : builder.pieEntries) {
                // Signs are dropped, so slices of -20 and 30 add up to 50.
                sum += Math.abs(((PieEntry) entry).getY());
            }
            String label = fragment.activity.getString(types[i] == 1 ? R.string.income : R.string.expenses);
            labels.add(label);
            // The type is attached as the entry's data, so income and expense stay distinct when
            // drawn.
            pieEntries.add(new PieEntry(sum, label, types[i]));
            // The x value is the loop index, so income is bar 0 and expenses bar 1.
            barEntries.add(new BarEntry(i, sum, types[i]));
        }
        return this;
    }
}
