/*
 * Keeps the pie's center text, the shared selected index and the visibility of the two action
 * buttons in step with the tapped slice. Selecting writes the slice index into the fragment's
 * dateRange, and clearing resets it to -1.
 */
package unnamed;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.text.NumberFormat;
import java.util.ArrayList;

/**
 * A slice of the category pie is tapped: the center shows the category and its share of the
 * total, and the slice is remembered for the transactions and subcategories buttons.
 */
public final class ChartValueSelectedListener implements OnChartValueSelectedListener {
    public final ChartsCategoriesFragment.ChartShowFragment fragment;
    public final PieChart chart;
    public final double total;
    public final ArrayList list;

    public ChartValueSelectedListener(ChartsCategoriesFragment.ChartShowFragment fragment, PieChart chart, double total, ArrayList list) {
        this.fragment = fragment;
        this.chart = chart;
        this.total = total;
        this.list = list;
    }

    @Override
    public void onValueSelected(Entry e, Highlight h) {
        // The highlight's x is the slice position, which is also the index into list.
        int index = (int) h.getX();
        // The buttons read this index later to know which slice they act on.
        fragment.dateRange.selectedIndex = index;
        // Uses the entry's own label when it is a PieEntry, else the list element at that index.
        String label = e instanceof PieEntry ? ((PieEntry) e).getLabel() : String.valueOf(list.get(index));
        // A zero total gives an empty share instead of dividing by zero. A slice of 25 out of 100
        // formats as "25%".
        String share = total == 0 ? "" : NumberFormat.getPercentInstance().format(e.getY() / total);
        chart.setCenterText(label + "\n" + share);
        chart.invalidate();
        fragment.rootView.findViewById(com.valrotor.easybudget.R.id.imageview_chart_show_transactions_pie_chart).setVisibility(android.view.View.VISIBLE);
        // Subcategories are offered only when no category is already chosen and chartType is not
        // 2.
        fragment.rootView.findViewById(com.valrotor.easybudget.R.id.imageview_chart_show_subcategories_pie_chart).setVisibility(
                android.text.TextUtils.isEmpty(fragment.category) && fragment.chartType != 2 ? android.view.View.VISIBLE : android.view.View.INVISIBLE);
    }

    @Override
    public void onNothingSelected() {
        fragment.dateRange.selectedIndex = -1;
        chart.setCenterText("");
        chart.invalidate();
        fragment.rootView.findViewById(com.valrotor.easybudget.R.id.imageview_chart_show_transactions_pie_chart).setVisibility(android.view.View.INVISIBLE);
        fragment.rootView.findViewById(com.valrotor.easybudget.R.id.imageview_chart_show_subcategories_pie_chart).setVisibility(android.view.View.INVISIBLE);
    }
}
