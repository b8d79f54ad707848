package unnamed;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;

import com.valrotor.easybudget.AppContext;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Runnable with two jobs chosen by kind. 0 shows an out-of-range date error on a DateTextWatcher;
 * any other value logs a sync analytics event for a SyncFragment.
 */
public final class BackgroundJob implements Runnable {
    public final int kind;
    public final Object target;
    public final long startTime;

    public BackgroundJob(Object target, long startTime, int kind) {
        this.kind = kind;
        this.target = target;
        this.startTime = startTime;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.kind;
        long j = this.startTime;
        Object obj = this.target;
        switch (i) {
            /* Left out: material date-picker text-field error (the served material library does this itself); no app path reaches it.
            case 0:
                DateTextWatcher dateTextWatcher = (DateTextWatcher) obj;
                Calendar today = CalendarUtils.todayCalendar();
                Calendar target = CalendarUtils.utcCalendar(null);
                target.setTimeInMillis(j);
                // Dates in the current year use the short "MMMd" pattern; dates in other years go
                // through AppUtils2.formatDate.
                String dateStr = today.get(1) == target.get(1) ? CalendarUtils.dateFormat("MMMd", Locale.getDefault()).format(new Date(j)) : AppUtils2.formatDate(j);
                // Spaces become no-break spaces (char 160), so the date is not split across lines
                // in the error text.
                dateTextWatcher.inputLayout.setError(String.format(dateTextWatcher.outOfRangeMessage, dateStr.replace(' ', (char) 160)));
                SelectionListener df3Var = dateTextWatcher.dateSelector;
                dateTextWatcher.endLayout.getError();
                df3Var.getClass();
                dateTextWatcher.selectedDate.notifyChanged();
                return;
            */
            default:
                SyncFragment syncFragment = (SyncFragment) obj;
                // Whole seconds since startTime; integer division drops the remainder.
                long targetTimestamp = (System.currentTimeMillis() - j) / 1000;
                Context context = syncFragment.activity;
                Context appContext = context.getApplicationContext();
                String dbName = AppContext.isTrialMode ? "fast_budget_trial_database.db" : AppContext.appPrefs.getDatabaseName(context);
                BudgetDbHelper helper = new BudgetDbHelper(appContext, dbName);
                SQLiteDatabase db = helper.getWritableDatabase();
                // TextUtils.isEmpty(null) is true, so this always counts every row of
                // income_or_expense.
                int count = (int) (TextUtils.isEmpty(null) ? DatabaseUtils.queryNumEntries(db, "income_or_expense") : DatabaseUtils.queryNumEntries(db, "income_or_expense", "account=?", new String[]{null}));
                if (db != null && db.isOpen()) {
                    db.close();
                }
                // Transaction count is reported in buckets of 500
                String bucketStr = "0";
                if (count != 0) {
                    int bucketSize = 500;
                    // Example: 1234 rows gives (1234 - 1) / 500 = 2, so the range is "1001-1500". 500
                    // rows gives "1-500".
                    int bucketStart = (((count - 1) / bucketSize) * bucketSize) + 1;
                    String s = Integer.toString(bucketStart);
                    String s2 = Integer.toString((bucketStart + bucketSize) - 1);
                    bucketStr = s + "-" + s2;
                }
                Bundle bundle = new Bundle();
                bundle.putLong("duration_sec", targetTimestamp);
                bundle.putString("transaction_count_range", bucketStr);
                Analytics.logEvent(syncFragment.activity, "sync_new_device", bundle);
                return;
        }
    }
}
