/*
 * Rebuilds everything in container when run on the UI thread. The loader builds the chart view
 * from builder.pieEntries with slice values hidden, and each entry then gets a legend line in its
 * slice's colour.
 */
package unnamed;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

import java.text.NumberFormat;
import java.util.ArrayList;

/**
 * Fills the Overview categories card on the UI thread: a half pie of the top categories and,
 * below it, one line per category with its share of the total in the slice's colour.
 */
public final class PieChartRenderer implements Runnable {
    public final OverviewLoader loader;
    public final LinearLayout container;
    public final Context context;
    public final boolean isTablet;
    public final boolean isLandscape;
    public final boolean isLeftToRight;
    public final ChartDataBuilder builder;
    public final int[] colors;
    public final double total;

    public PieChartRenderer(OverviewLoader loader, LinearLayout container, Context context, boolean isTablet, boolean isLandscape,
                            boolean isLeftToRight, ChartDataBuilder builder, int[] colors, double total) {
        this.loader = loader;
        this.container = container;
        this.context = context;
        this.isTablet = isTablet;
        this.isLandscape = isLandscape;
        this.isLeftToRight = isLeftToRight;
        this.builder = builder;
        this.colors = colors;
        this.total = total;
    }

    @Override
    public final void run() {
        // Clearing first lets the runnable run again without stacking a second chart and legend.
        container.removeAllViews();
        ArrayList<PieEntry> entries = builder.pieEntries;
        PieDataSet dataSet = new PieDataSet(entries, "");
        dataSet.setColors(colors);
        dataSet.setDrawValues(false);
        // The chart height is a multiple of the AppUtils.adsConsentCountO unit: 5 units on tablets
        // and 4 otherwise.
        int height = AppUtils.adsConsentCountO * (isTablet ? 5 : 4);
        LinearLayout.LayoutParams size = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
        // The last argument is true for right-to-left layouts.
        container.addView(loader.createPieChart(context, new PieData(dataSet), size, !isLeftToRight));
        NumberFormat percent = NumberFormat.getPercentInstance();
        percent.setMaximumFractionDigits(1);
        for (int i = 0; i < entries.size(); i++) {
            PieEntry entry = entries.get(i);
            TextView line = new TextView(context);
            // A zero total shows 0% instead of dividing by zero. Otherwise, value 30 of total 120
            // shows 25%, and 1 of 3 shows 33.3% with the one fraction digit allowed.
            line.setText(entry.getLabel() + "  " + percent.format(total == 0 ? 0 : entry.getValue() / total));
            // Colours cycle with i modulo the array length, as the data set's colour list does, so
            // each line matches its slice.
            line.setTextColor(colors[i % colors.length]);
            line.setPadding(AppUtils.adsConsentCountM, AppUtils.adsConsentCountJ, AppUtils.adsConsentCountM, AppUtils.adsConsentCountJ);
            container.addView(line);
        }
    }
}
