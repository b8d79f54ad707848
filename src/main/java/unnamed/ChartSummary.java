/*
 * Plain holder for a pie chart's data and description, with a time range and income, expense and
 * balance totals.
 */
package unnamed;

import android.text.Spanned;

import com.github.mikephil.charting.data.PieData;

public final class ChartSummary {
    public PieData chartData;
    public Spanned description;
    public long endTime;
    public double expense;
    public double income;
    public double balance;
    public long startTime;
}
