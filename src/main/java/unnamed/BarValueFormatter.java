/*
 * Supplies the chart library's text for each bar, formatting the entry's y value as an amount
 * through the fragment's activity.
 */
package unnamed;

import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;

/**
 * Amount written above each bar of the category bar chart.
 */
public final class BarValueFormatter extends ValueFormatter {
    public final ChartsCategoriesFragment.ChartShowFragment fragment;

    public BarValueFormatter(ChartsCategoriesFragment.ChartShowFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public String getBarLabel(BarEntry entry) {
        return CurrencyFormatter.formatDefault(fragment.activity, entry.getY());
    }
}
