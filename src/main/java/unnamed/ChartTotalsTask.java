/*
 * Splits the span from startTime to endTime into consecutive slices of one day, week, month or
 * year, and sums the signed values of each slice's transactions with one query per slice. Slices
 * are counted from startTime, not from calendar boundaries. Each slice becomes one line-chart
 * entry, and call returns the task itself so the caller reads lineEntries.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.github.mikephil.charting.data.Entry;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.Callable;

/**
 * Data of the "total" time chart: each period's incomes minus its expenses (period 0 days,
 * 1 weeks, 2 months, 3 years) between start and end.
 * ChartRunnable2 kind 29 draws it.
 */
public final class ChartTotalsTask implements Callable<Object> {
    public final ChartsTimeFragment.ChartShowFragment host;
    public final Context context;
    public final int period;
    public final String account;
    public final long startTime;
    public final long endTime;
    public final boolean isIncome;
    public final ArrayList<Entry> lineEntries = new ArrayList<>();

    public ChartTotalsTask(ChartsTimeFragment.ChartShowFragment host, AppCompatActivity activity, int period, String account,
                           long startTime, long endTime, boolean isIncome) {
        this.host = host;
        this.context = activity;
        this.period = period;
        this.account = account;
        this.startTime = startTime;
        this.endTime = endTime;
        this.isIncome = isIncome;
    }

    @Override
    public Object call() {
        // Any period other than 0, 1 or 2 falls through to years.
        int field = period == 0 ? Calendar.DAY_OF_MONTH : period == 1 ? Calendar.WEEK_OF_YEAR
                : period == 2 ? Calendar.MONTH : Calendar.YEAR;
        BudgetDatabase db = BundleUtils.openDatabase(context);
        String dateColumn = db.getDateColumn();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(startTime);
        int index = 0;
        long from = startTime;
        while (calendar.getTimeInMillis() <= endTime) {
            calendar.add(field, 1);
            // A slice ends one millisecond before the next step and is clipped to endTime. For
            // example, months from 15 Jan with endTime 10 Mar give 15 Jan to 14 Feb, then 15 Feb
            // to 10 Mar: two entries.
            long point = Math.min(calendar.getTimeInMillis() - 1, endTime);
            // A null or empty account leaves out the account filter, so every account is summed.
            String selection = dateColumn + " >= ? AND " + dateColumn + " <= ?" + (TextUtils.isEmpty(account) ? "" : " AND account = ?");
            String[] args = TextUtils.isEmpty(account) ? new String[]{String.valueOf(from), String.valueOf(point)}
                    : new String[]{String.valueOf(from), String.valueOf(point), account};
            // Both bounds are inclusive, so the next slice starts one millisecond later and no row
            // is counted twice.
            from = point + 1;
            try (android.database.Cursor cursor = db.readableDatabase.rawQuery(
                    "SELECT TOTAL(CASE WHEN i_e = 1 THEN value ELSE -value END) FROM income_or_expense WHERE " + selection, args)) {
                // SQLite TOTAL yields 0.0 for a slice with no rows. The x value is the slice
                // number and the entry data is the slice end.
                lineEntries.add(new Entry(index++, cursor.moveToFirst() ? (float) cursor.getDouble(0) : 0f, point));
            }
            // If startTime is after endTime the loop never runs and lineEntries stays empty.
            if (point >= endTime) {
                break;
            }
        }
        db.close();
        return this;
    }
}
