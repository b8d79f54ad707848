package unnamed;

import com.github.mikephil.charting.formatter.ValueFormatter;

/**
 * Amounts on the left axis of the category bar chart, in the app's currency format.
 */
public final class LeftAxisFormatter extends ValueFormatter {
    public final ChartsCategoriesFragment.ChartShowFragment fragment;

    public LeftAxisFormatter(ChartsCategoriesFragment.ChartShowFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public String getFormattedValue(float value) {
        return CurrencyFormatter.formatDefault(fragment.activity, value);
    }
}
