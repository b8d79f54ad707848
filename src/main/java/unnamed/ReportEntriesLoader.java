/*
 * Builds the balance-trend points of a report: one point at the start time, then one at the last
 * millisecond of each day, or of each month for periods longer than about 58 days, ending exactly
 * at the end time. Each point's y is the sum of every recorded value dated at or before its x,
 * optionally limited to one account. loadInto walks a Calendar forward and calls ownedAt once per
 * point on a single open database.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.github.mikephil.charting.data.Entry;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * The trend of the PDF report: the amount owned (sum of all recorded amounts, incomes positive
 * and expenses negative) at the start of the period and at the end of each day (short periods)
 * or month (long ones), as chart entries with the time in ms as x.
 */
public final class ReportEntriesLoader {
    public final Context context;
    public final int type;
    public final long startMs;
    public final long endMs;
    public final String accountFilter;
    public final String currency;
    public final int kind;

    public ReportEntriesLoader(Context context, int type, long startMs, long endMs, String accountFilter, String currency, int kind) {
        this.context = context;
        this.type = type;
        this.startMs = startMs;
        this.endMs = endMs;
        this.accountFilter = accountFilter;
        this.currency = currency;
        this.kind = kind;
    }

    /**
     * Sums value over all income_or_expense rows dated at or before time. SQLite's TOTAL yields
     * 0.0 rather than NULL when no row matches, so an empty table gives a zero balance.
     */
    private double ownedAt(BudgetDatabase db, String dateColumn, long time) {
        String selection = dateColumn + " <= ?";
        // The argument order must match the placeholders: the time first, then the account that
        // the optional clause below appends.
        String[] args = TextUtils.isEmpty(accountFilter) ? new String[]{String.valueOf(time)}
                : new String[]{String.valueOf(time), accountFilter};
        if (!TextUtils.isEmpty(accountFilter)) {
            selection += " AND account = ?";
        }
        try (Cursor cursor = db.readableDatabase.rawQuery("SELECT TOTAL(value) FROM income_or_expense WHERE " + selection, args)) {
            return cursor.moveToFirst() ? cursor.getDouble(0) : 0.0;
        }
    }

    public final void loadInto(ArrayList entries, long from, long to, Object unused) {
        BudgetDatabase db = new BudgetDatabase(context);
        db.openWritableDatabase();
        String dateColumn = db.getDateColumn();
        // 5,000,000,000 ms is about 57.9 days; longer spans step by month so the chart keeps a
        // manageable number of points.
        boolean longPeriod = to - from > 5000000000L;
        entries.add(new Entry(from, (float) ownedAt(db, dateColumn, from)));
        Calendar calendar = Calendar.getInstance();
        // Starting one millisecond past from means a from that is already a day's last millisecond
        // yields its next day's end as the first point, not a repeat of from.
        calendar.setTimeInMillis(from + 1);
        while (true) {
            if (longPeriod) {
                // Moving to day 1 before adding a month avoids the end-of-month clamping. For
                // example, from+1 on 15 March becomes 1 April 00:00, and minus 1 ms gives 31 March
                // 23:59:59.999.
                calendar.set(Calendar.DAY_OF_MONTH, 1);
                calendar.add(Calendar.MONTH, 1);
            } else {
                calendar.add(Calendar.DAY_OF_MONTH, 1);
            }
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            // Clamping to the end time makes the last point exactly to, and the check below stops
            // the loop there.
            long point = Math.min(calendar.getTimeInMillis() - 1, to);
            entries.add(new Entry(point, (float) ownedAt(db, dateColumn, point)));
            if (point >= to) {
                break;
            }
        }
        db.close();
    }
}
