/*
 * Builds balance-over-time line charts. fillEntries walks from one time to another in steps of the
 * period unit. It rebuilds each past balance as today's base-currency total minus the transactions
 * after that point. createLineChart turns up to three such point lists into one chart, with x
 * labels formatted from the same period unit. Every point's x is an epoch-millisecond time stored
 * as a float.
 */
package unnamed;

import android.content.Context;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.valrotor.easybudget.R;

import java.time.Instant;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;

/**
 * Balance line charts over time (x in epoch ms): the balance of the period, optionally the
 * previous period and a forecast. chartType is the period unit: 0 days, 1 weeks, 2 months,
 * 3 years.
 */
public final class BalanceChartBuilder {
    public final Context context;
    public final int chartType;
    public final long startTime;
    public final long endTime;
    public final String account;
    public final String currencyCode;
    public final int themeColor;

    public BalanceChartBuilder(Context context, int chartType, long startTime, long endTime, String account, String currencyCode, int themeColor) {
        this.context = context;
        this.chartType = chartType;
        this.startTime = startTime;
        this.endTime = endTime;
        this.account = account;
        this.currencyCode = currencyCode;
        this.themeColor = themeColor;
    }

    /** Date labels for a period unit: years, month/year, or the app's short date. */
    public static DateTimeFormatter getFormatter(Context context, int chartType) {
        // Years show as four digits and months as MM/yy. Types 0, 1 and any other value use the
        // app's short date format.
        if (chartType == 3) {
            return DateTimeFormatter.ofPattern("yyyy");
        }
        if (chartType == 2) {
            return DateTimeFormatter.ofPattern("MM/yy");
        }
        return DateFormatHelper.getDateFormatter(context, 0);
    }

    /**
     * Shared styling for each series: small points, no value labels, and an optional fill in the
     * line colour at alpha 60 of 255.
     */
    private LineDataSet dataSet(ArrayList<Entry> entries, int color, boolean filled) {
        LineDataSet set = new LineDataSet(entries, "");
        set.setColor(color);
        set.setCircleColor(color);
        set.setCircleRadius(2f);
        set.setLineWidth(1.5f);
        set.setDrawValues(false);
        set.setDrawFilled(filled);
        set.setFillColor(color);
        set.setFillAlpha(60);
        return set;
    }

    /**
     * Adds one point per period unit from 'from' to 'to': x the time (epoch ms), y the balance of
     * the accounts (accountFilter, else this builder's account; null for all) at that time, that is
     * today's balance less the transactions after it.
     */
    public final void fillEntries(ArrayList<Entry> entries, long from, long to, String accountFilter) {
        // An explicit filter wins over the builder's account; when both are null, all accounts are
        // summed.
        String accounts = accountFilter != null ? accountFilter : account;
        double current = BudgetAppUtils.getTotalInBaseCurrency(context, accounts);
        long now = System.currentTimeMillis();
        // Type 1 steps by week, 2 by month and 3 by year; 0 and any other value step by day.
        int unit = chartType == 1 ? java.util.Calendar.WEEK_OF_YEAR : chartType == 2 ? java.util.Calendar.MONTH
                : chartType == 3 ? java.util.Calendar.YEAR : java.util.Calendar.DATE;
        BudgetDatabase database = new BudgetDatabase(context);
        database.openWritableDatabase();
        java.util.Calendar point = java.util.Calendar.getInstance();
        point.setTimeInMillis(from);
        // The end time is inclusive, and a start later than the end gives no points. Example:
        // daily points from the 1st to the 3rd at the same hour give three entries.
        while (point.getTimeInMillis() <= to) {
            long time = point.getTimeInMillis();
            // Points at or after now take today's total unchanged. Earlier points subtract the sum
            // from just after the point up to now. Example: a total of 1000 with 150 summed after
            // the point gives 850.
            double balance = time >= now ? current : current - database.sumTotal(accounts, false, time + 1, now, null, true, true);
            entries.add(new Entry(time, (float) balance));
            // Calendar.add clamps the day of the month. Example: from 31 January, monthly steps
            // give 28 or 29 February, then the 28th or 29th onward.
            point.add(unit, 1);
        }
        // The database stays open for the whole loop and is closed once after the last point.
        database.close();
    }

    public final LineChart createLineChart(ArrayList<Entry> entries, ArrayList<Entry> previous, ArrayList<Entry> forecast) {
        LineChart chart = new LineChart(context);
        chart.setDescription(null);
        chart.getLegend().setEnabled(false);
        chart.getAxisRight().setEnabled(false);
        chart.setNoDataText(context.getString(R.string.no_data_in_this_date_range));
        final DateTimeFormatter formatter = getFormatter(context, chartType);
        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // The float x is turned back into epoch milliseconds and formatted in the device's
                // time zone.
                return ZonedDateTime.ofInstant(Instant.ofEpochMilli((long) value), ZoneId.systemDefault()).format(formatter);
            }
        });
        ArrayList<ILineDataSet> sets = new ArrayList<>();
        // The main series is always added, filled in blue. The previous-period and forecast series
        // are added in that order after it, unfilled, and only when non-null and non-empty.
        sets.add(dataSet(entries, context.getColor(R.color.blue_primary_color), true));
        if (previous != null && !previous.isEmpty()) {
            sets.add(dataSet(previous, context.getColor(R.color.grey_primary_color_400), false));
        }
        if (forecast != null && !forecast.isEmpty()) {
            sets.add(dataSet(forecast, context.getColor(R.color.orange_primary_color), false));
        }
        chart.setData(new LineData(sets));
        return chart;
    }
}
