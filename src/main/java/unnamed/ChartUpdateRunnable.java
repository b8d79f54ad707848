/*
 * Replaces whatever the chart layout holds: either it hides the layout, or it builds a line chart
 * from the given entries through the loader's chart loader and fills the layout with it.
 */
package unnamed;

import android.view.View;
import android.widget.LinearLayout;

import com.github.mikephil.charting.charts.LineChart;

import java.util.ArrayList;

/**
 * Shows the balance chart of the account details on the UI thread; a period where every balance is
 * 0 hides the chart instead.
 */
public final class ChartUpdateRunnable implements Runnable {
    public final AccountDetailsLoader loader;
    public final boolean allZero;
    public final LinearLayout chartLayout;
    public final ArrayList entries;
    public final int backgroundColor;

    public ChartUpdateRunnable(AccountDetailsLoader loader, boolean allZero, LinearLayout chartLayout, ArrayList entries, int backgroundColor) {
        this.loader = loader;
        this.allZero = allZero;
        this.chartLayout = chartLayout;
        this.entries = entries;
        this.backgroundColor = backgroundColor;
    }

    @Override
    public void run() {
        // Clears the previous chart first, so running this again never stacks two charts.
        chartLayout.removeAllViews();
        if (allZero) {
            chartLayout.setVisibility(View.GONE);
            return;
        }
        chartLayout.setVisibility(View.VISIBLE);
        LineChart lineChart = loader.chartLoader.createLineChart(entries, null, null);
        lineChart.setBackgroundColor(backgroundColor);
        // -1 is MATCH_PARENT for both sides, so the chart fills the layout.
        chartLayout.addView(lineChart, -1, -1);
    }
}
