package com.valrotor.easybudget.workers;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.valrotor.easybudget.AppContext;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import unnamed.BudgetAppUtils;
import unnamed.BudgetDatabase;
import unnamed.DebtRecord;

/**
 * Books the due scheduled transactions (the loop of the older dataManipulations.ScheduledTransactionsUpdate):
 * each due occurrence becomes a row of income_or_expense, or of pending_conf_trs when the schedule's
 * creation_policy is 1, and the schedule's next date and count move on.
 */
public class DailyDataUpdateWorker extends Worker {

    public static final String UNIQUE_NAME = "daily_data_update";

    public DailyDataUpdateWorker(Context context, WorkerParameters params) {
        super(context, params);
    }

    /** Runs the update every 12 hours; an already enqueued periodic work is kept. */
    public static void enqueue(Context context) {
        PeriodicWorkRequest request = new PeriodicWorkRequest.Builder(DailyDataUpdateWorker.class, 12, TimeUnit.HOURS).build();
        WorkManager.getInstance(context.getApplicationContext()).enqueueUniquePeriodicWork(UNIQUE_NAME, ExistingPeriodicWorkPolicy.KEEP, request);
    }

    /** Same as enqueue. */
    public static void schedule(Context context) {
        enqueue(context);
    }

    /** Runs the update once, now. */
    public static void enqueueNow(Context context) {
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(DailyDataUpdateWorker.class).build();
        WorkManager.getInstance(context.getApplicationContext()).enqueueUniqueWork(UNIQUE_NAME + "_now", ExistingWorkPolicy.REPLACE, request);
    }

    @Override
    public Result doWork() {
        BudgetDatabase database = new BudgetDatabase(getApplicationContext());
        database.openWritableDatabase();
        try {
            updateScheduledTransactions(getApplicationContext(), database, System.currentTimeMillis());
            unnamed.AppUtils2.updateBudgetPeriods(database);
            unnamed.AppHelpers.processDuePayments(getApplicationContext(), database, true);
        } finally {
            database.close();
        }
        AppContext.appPrefs.getSharedPreferences(getApplicationContext()).edit().putLong("last_daily_update_worker_run", System.currentTimeMillis()).apply();
        return Result.success();
    }

    /**
     * database must be open. One pass books at most one occurrence per due schedule, so a schedule
     * several periods behind catches up over successive passes (31 at most). Returns the number of
     * occurrences booked.
     */
    public static int updateScheduledTransactions(Context ctx, BudgetDatabase database, long now) {
        SQLiteDatabase db = database.readableDatabase;
        SharedPreferences prefs = AppContext.appPrefs.getSharedPreferences(ctx);
        Calendar calendar = Calendar.getInstance();
        int booked = 0;
        boolean loopAgain;
        int pass = 0;
        do {
            loopAgain = false;
            Cursor c = db.query("scheduled_transaction", null, "next_date <= ? AND number_of_repeat >= 0",
                    new String[]{Long.toString(now)}, null, null, "next_date ASC");
            if (c.moveToFirst()) {
                loopAgain = true;
                do {
                    bookRepetition(ctx, database, c, prefs, 0L, c.getInt(c.getColumnIndexOrThrow("creation_policy")) == 1);
                    booked++;
                } while (c.moveToNext());
            }
            c.close();
            pass++;
        } while (loopAgain && pass < 31);
        return booked;
    }

    /**
     * Moves the schedule at the cursor's row to its next date and counts one repetition down.
     * With bookDate 0 the occurrence of its stored next date is booked (at 04:00 unless the user
     * keeps transaction hours); with a bookDate that occurrence is booked now (repeat now); with
     * bookDate -1 it is skipped. pending puts the booking in pending_conf_trs instead.
     */
    public static void bookRepetition(Context ctx, BudgetDatabase database, Cursor c, SharedPreferences prefs, long bookDate, boolean pending) {
        SQLiteDatabase db = database.readableDatabase;
        Calendar calendar = Calendar.getInstance();
        int id = c.getInt(c.getColumnIndexOrThrow("_id"));
        int numberOfRepetition = c.getInt(c.getColumnIndexOrThrow("number_of_repeat"));
        long nextDate = c.getLong(c.getColumnIndexOrThrow("next_date"));
        calendar.setTimeInMillis(nextDate);
        // Unless the user keeps transaction hours, every occurrence is booked at 04:00.
        if (!prefs.getBoolean("pref_use_transaction_hour", false)) {
            calendar.set(Calendar.HOUR_OF_DAY, 4);
            calendar.set(Calendar.MINUTE, 0);
        }
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long date = bookDate > 0 ? bookDate : calendar.getTimeInMillis();
        int repeatEvery = c.getInt(c.getColumnIndexOrThrow("repeat_every"));
        switch (c.getInt(c.getColumnIndexOrThrow("period"))) {
            case 0:
                calendar.add(Calendar.DAY_OF_MONTH, repeatEvery);
                break;
            case 1:
                calendar.add(Calendar.WEEK_OF_YEAR, repeatEvery);
                break;
            case 2:
                calendar.add(Calendar.MONTH, repeatEvery);
                break;
            case 3:
                calendar.add(Calendar.YEAR, repeatEvery);
                break;
        }
        ContentValues next = new ContentValues();
        next.put("next_date", calendar.getTimeInMillis());
        next.put("syncState", 2);
        db.update("scheduled_transaction", next, "_id=?", new String[]{Integer.toString(id)});

        int kind = c.getInt(c.getColumnIndexOrThrow("i_e"));
        String category = c.getString(c.getColumnIndexOrThrow("category"));
        // Kind 3 is a debt or credit payback: paying a debt is an expense, collecting a credit an income.
        int type = kind == 3 ? ("_credit_".equals(category) ? 1 : 0) : kind;
        double value = c.getDouble(c.getColumnIndexOrThrow("value"));
        String account = c.getString(c.getColumnIndexOrThrow("account"));
        String onlineId = c.getString(c.getColumnIndexOrThrow("onlineId"));
        if (bookDate < 0) {
            // Skipped: nothing is booked.
        } else if (pending) {
            // Waits in pending_conf_trs until the user confirms it; the balance moves then.
            ContentValues pendingRow = new ContentValues();
            pendingRow.put("parent_id", id);
            pendingRow.put("linked_id", c.getInt(c.getColumnIndexOrThrow("linked_obj_id")));
            pendingRow.put("type", type);
            pendingRow.put("value", value);
            pendingRow.put("category", category);
            pendingRow.put("multi_category", c.getString(c.getColumnIndexOrThrow("multi_category")));
            pendingRow.put("is_refund", c.getInt(c.getColumnIndexOrThrow("is_refund")));
            pendingRow.put("account", account);
            pendingRow.put("date", date);
            pendingRow.put("from_or_to", c.getString(c.getColumnIndexOrThrow("from_or_to")));
            pendingRow.put("notes", c.getString(c.getColumnIndexOrThrow("notes")));
            pendingRow.put("file_name", c.getString(c.getColumnIndexOrThrow("photo")));
            pendingRow.put("creation_time_ms", System.currentTimeMillis());
            pendingRow.put("last_edit_time_ms", System.currentTimeMillis());
            if (!TextUtils.isEmpty(onlineId)) {
                pendingRow.put("onlineId", onlineId + "*S" + nextDate);
            }
            pendingRow.put("syncState", 0);
            db.insert("pending_conf_trs", null, pendingRow);
        } else if (kind == 2) {
            // A transfer: the expense on account, the income on from_or_to at the two accounts' rates.
            String target = c.getString(c.getColumnIndexOrThrow("from_or_to"));
            String notes = c.getString(c.getColumnIndexOrThrow("notes"));
            String photo = c.getString(c.getColumnIndexOrThrow("photo"));
            double valueTo = value / database.getExchangeRate(account) * database.getExchangeRate(target);
            database.insertTransactionValues(0, value, category, null, account, date, target, notes, false, false, photo, null);
            database.adjustAccountBalance(account, -value, date);
            database.insertTransactionValues(1, valueTo, category, null, target, date, account, notes, false, false, photo, null);
            database.adjustAccountBalance(target, valueTo, date);
        } else {
            long rowId = database.insertTransactionValues(type, value, category,
                    c.getString(c.getColumnIndexOrThrow("multi_category")), account, date,
                    c.getString(c.getColumnIndexOrThrow("from_or_to")),
                    c.getString(c.getColumnIndexOrThrow("notes")), false,
                    c.getInt(c.getColumnIndexOrThrow("is_refund")) == 1,
                    c.getString(c.getColumnIndexOrThrow("photo")), null);
            if (rowId > 0 && !TextUtils.isEmpty(onlineId)) {
                // The online id of the generated transaction is the schedule's, then *S and the scheduled date.
                ContentValues online = new ContentValues();
                online.put("onlineId", onlineId + "*S" + nextDate);
                db.update("income_or_expense", online, "_id=?", new String[]{Long.toString(rowId)});
            }
            if (rowId > 0) {
                database.adjustAccountBalance(account, type == 0 ? -value : value, date);
                if (kind == 3) {
                    DebtRecord debt = database.getDebtById(c.getInt(c.getColumnIndexOrThrow("linked_obj_id")));
                    if (debt != null) {
                        BudgetAppUtils.applyTransactionToAccount(database, debt, database.getTransactionById((int) rowId));
                    }
                }
            }
        }
        // 0 never counts down. At 1 the row is deleted, or set to -1 when it has a reminder.
        if (numberOfRepetition != 0) {
            long reminder = c.getLong(c.getColumnIndexOrThrow("reminder"));
            if (numberOfRepetition == 1 && reminder <= 0) {
                database.deleteScheduledTransactionNow(id, onlineId);
            } else {
                ContentValues count = new ContentValues();
                count.put("number_of_repeat", numberOfRepetition == 1 ? -1 : numberOfRepetition - 1);
                count.put("syncState", 2);
                db.update("scheduled_transaction", count, "_id=?", new String[]{Integer.toString(id)});
            }
        }
    }

    /**
     * Repeat now (book = true: the next repetition is booked today) or skip (book = false) for the
     * scheduled transaction id.
     */
    public static void bookRepetitionNow(Context ctx, int id, boolean book) {
        BudgetDatabase database = new BudgetDatabase(ctx);
        database.openWritableDatabase();
        Cursor c = database.readableDatabase.query("scheduled_transaction", null, "_id=?", new String[]{Integer.toString(id)}, null, null, null);
        if (c.moveToFirst()) {
        bookRepetition(ctx, database, c, AppContext.appPrefs.getSharedPreferences(ctx), book ? System.currentTimeMillis() : -1L, false);
        }
        c.close();
        database.close();
    }
}
