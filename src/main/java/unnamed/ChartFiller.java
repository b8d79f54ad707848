/*
 * Builds the bar chart of per-category amounts for the PDF report page, puts it into the report
 * view with its total line, then measures that view at the page width. It runs as a Runnable
 * because it creates and attaches views, which must happen on the main thread. The categories list
 * and the bar entries work in parallel: the x value of each entry is read back as an index into
 * categories to label the bar under it.
 */
package unnamed;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.valrotor.easybudget.R;

import java.util.ArrayList;

/**
 * Draws the expense or income categories bar chart of the PDF report (one bar per category, the
 * category names under the bars) and its total, on the main thread.
 */
public final class ChartFiller implements Runnable {
    public final PdfReportTask task;
    public final View view;
    public final ArrayList<String> categories;
    public final ArrayList<BarEntry> entries;
    /**
     * Shown as given in the total line, not summed from the entries here.
     */
    public final double total;
    public final int[] colors;

    public ChartFiller(PdfReportTask task, View view, ArrayList<String> categories, ArrayList<BarEntry> entries, double total, int[] colors) {
        this.task = task;
        this.view = view;
        this.categories = categories;
        this.entries = entries;
        this.total = total;
        this.colors = colors;
    }

    @Override
    public void run() {
        BarChart chart = new BarChart(task.context);
        chart.setBackgroundColor(task.context.getColor(R.color.white));
        chart.setDescription(null);
        chart.setTouchEnabled(false);
        chart.getLegend().setEnabled(false);
        chart.getAxisRight().setEnabled(false);
        // Pins the value axis at zero so bar heights stay proportional to the amounts instead of
        // starting near the smallest bar.
        chart.getAxisLeft().setAxisMinimum(0f);
        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        // A step of 1 keeps axis labels on whole x values, one per bar, so the formatter never
        // receives a position between two categories.
        xAxis.setGranularity(1f);
        xAxis.setGranularityEnabled(true);
        // At least two labels; for example 5 categories ask for 5 labels, while 0 or 1 category
        // still ask for 2, and false lets the library adjust the count.
        xAxis.setLabelCount(Math.max(2, categories.size()), false);
        xAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // Rounds the axis position to a list index; positions outside the list, such as -1
                // or 5 with five categories, get an empty label.
                int index = Math.round(value);
                return index >= 0 && index < categories.size() ? categories.get(index) : "";
            }
        });
        BarDataSet set = new BarDataSet(entries, "");
        // The library reuses the colours in a cycle when there are fewer colours than bars.
        set.setColors(colors);
        set.setValueTextSize(8f);
        BarData data = new BarData(set);
        // Each bar takes 0.7 of one x step, leaving a 0.3 gap between neighbouring bars.
        data.setBarWidth(0.7f);
        chart.setData(data);
        LinearLayout container = view.findViewById(R.id.linearlayout_pdf_ei_categories_chart_container);
        // The chart fills the container width at a fixed height of 320 pixels.
        container.addView(chart, LinearLayout.LayoutParams.MATCH_PARENT, 320);
        TextView totalText = view.findViewById(R.id.textview_pdf_ei_categories_chart_total);
        totalText.setText(task.context.getString(R.string.total) + ": " + CurrencyFormatter.formatDefault(task.context, total));
        // The exact page width and a zero spec (unspecified mode) let the view take its natural
        // height for the page after the chart and total were added.
        view.measure(View.MeasureSpec.makeMeasureSpec(task.pdfDocument.pageWidth, View.MeasureSpec.EXACTLY), 0);
    }
}
