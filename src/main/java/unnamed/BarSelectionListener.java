/*
 * Stores the tapped bar's index in the fragment's shared dateRange.selectedIndex and sets the
 * views around the chart to match. A selection shows the label and the transactions button, and
 * shows the subcategories button only when no category is set and chartType is not 2. Clearing the
 * selection sets the index to -1 and hides all three views.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.valrotor.easybudget.R;

import java.util.ArrayList;

/**
 * A bar of the category bar chart is tapped: its category and amount are shown above the chart
 * and the bar is remembered for the transactions and subcategories buttons.
 */
public final class BarSelectionListener implements OnChartValueSelectedListener {
    public final ChartsCategoriesFragment.ChartShowFragment fragment;
    public final ArrayList list;

    public BarSelectionListener(ChartsCategoriesFragment.ChartShowFragment fragment, ArrayList list) {
        this.fragment = fragment;
        this.list = list;
    }

    @Override
    public void onValueSelected(Entry e, Highlight h) {
        // The entry's x value serves as the bar's index into list, so an x of 2.0 selects list
        // item 2.
        int index = (int) e.getX();
        fragment.dateRange.selectedIndex = index;
        TextView selected = fragment.rootView.findViewById(R.id.textview_charts_show_selected_category);
        // An index outside list's range drops the "label: " prefix and leaves only the formatted
        // amount.
        selected.setText((index >= 0 && index < list.size() ? list.get(index) + ": " : "")
                + CurrencyFormatter.formatDefault(fragment.activity, e.getY()));
        selected.setVisibility(View.VISIBLE);
        fragment.rootView.findViewById(R.id.imageview_chart_show_transactions_bar_chart).setVisibility(View.VISIBLE);
        fragment.rootView.findViewById(R.id.imageview_chart_show_subcategories_bar_chart).setVisibility(
                android.text.TextUtils.isEmpty(fragment.category) && fragment.chartType != 2 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onNothingSelected() {
        fragment.dateRange.selectedIndex = -1;
        fragment.rootView.findViewById(R.id.textview_charts_show_selected_category).setVisibility(View.GONE);
        fragment.rootView.findViewById(R.id.imageview_chart_show_transactions_bar_chart).setVisibility(View.GONE);
        fragment.rootView.findViewById(R.id.imageview_chart_show_subcategories_bar_chart).setVisibility(View.GONE);
    }
}
