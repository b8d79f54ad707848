package com.valrotor.easybudget.workers;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import unnamed.BudgetDatabase;

/**
 * One-off repair enqueued by MigrationHelper: transactions created between VARIABLE_1 and
 * VARIABLE_2 (creation times in ms) that repeat an earlier row in every field are removed, with
 * their effect on the account balance and a deletedObjects entry for the synced ones.
 */
public class SynchronizationRemoveDuplicatesWorker extends Worker {

    public SynchronizationRemoveDuplicatesWorker(Context context, WorkerParameters params) {
        super(context, params);
    }

    @Override
    public Result doWork() {
        long from = getInputData().getLong("com.valrotor.easybudget.VARIABLE_1", 0L);
        long to = getInputData().getLong("com.valrotor.easybudget.VARIABLE_2", Long.MAX_VALUE);
        BudgetDatabase database = new BudgetDatabase(getApplicationContext());
        database.openWritableDatabase();
        try {
            removeDuplicates(database, from, to);
        } finally {
            database.close();
        }
        return Result.success();
    }

    /** Returns the number of rows removed. */
    public static int removeDuplicates(BudgetDatabase database, long from, long to) {
        SQLiteDatabase db = database.readableDatabase;
        int removed = 0;
        try (Cursor c = db.rawQuery("SELECT d._id, d.i_e, d.value, d.account, d.date, d.onlineId FROM income_or_expense d"
                + " WHERE d.creation_time_ms BETWEEN ? AND ? AND EXISTS (SELECT 1 FROM income_or_expense o WHERE o._id < d._id"
                + " AND o.i_e = d.i_e AND o.value = d.value AND IFNULL(o.category,'') = IFNULL(d.category,'')"
                + " AND IFNULL(o.multi_category,'') = IFNULL(d.multi_category,'') AND IFNULL(o.account,'') = IFNULL(d.account,'')"
                + " AND o.date = d.date AND IFNULL(o.from_or_to,'') = IFNULL(d.from_or_to,'') AND IFNULL(o.notes,'') = IFNULL(d.notes,''))",
                new String[]{Long.toString(from), Long.toString(to)})) {
            while (c.moveToNext()) {
                int type = c.getInt(1);
                double value = c.getDouble(2);
                db.delete("income_or_expense", "_id=?", new String[]{Integer.toString(c.getInt(0))});
                // The removed row's amount goes back to the account: an expense is added back, an income taken off.
                database.adjustAccountBalance(c.getString(3), type == 0 ? value : -value, c.getLong(4));
                String onlineId = c.getString(5);
                if (!TextUtils.isEmpty(onlineId)) {
                    database.recordDeletedObject(0, System.currentTimeMillis(), onlineId);
                }
                removed++;
            }
        }
        return removed;
    }
}
