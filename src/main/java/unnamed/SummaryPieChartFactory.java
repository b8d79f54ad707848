/*
 * Creates a touch-disabled PieChart for one summary period, with no description, legend, entry
 * labels or transparent circle. The hole colour follows the dark or light theme.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;

/**
 * Builds the small income/expense pies of the summary rows.
 */
public final class SummaryPieChartFactory {
    public final View createPieChart(Context context, PieData data, LinearLayout.LayoutParams params, boolean compact) {
        PieChart chart = new PieChart(context);
        chart.setLayoutParams(params);
        chart.setDescription(null);
        chart.getLegend().setEnabled(false);
        chart.setTouchEnabled(false);
        chart.setDrawEntryLabels(false);
        // Compact pies get a 45% hole instead of 55%. Their value labels are turned off on the
        // passed-in PieData itself, so the change stays on that data object.
        chart.setHoleRadius(compact ? 45f : 55f);
        chart.setTransparentCircleRadius(0f);
        chart.setHoleColor(ThemeHelper.isDarkMode(context) ? android.graphics.Color.BLACK : android.graphics.Color.WHITE);
        data.setDrawValues(!compact);
        chart.setData(data);
        return chart;
    }
}
