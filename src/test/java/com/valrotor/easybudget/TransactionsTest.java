/*
 * Runs the daily update's scheduled-transaction step directly against a Robolectric database and
 * checks that a transaction due since yesterday is booked exactly once. Before each test, setUp
 * seeds one account holding 100 and one category. The balance helper then reopens the database to
 * read an account's value after the test has closed its own handle.
 */
package com.valrotor.easybudget;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.Cursor;

import com.valrotor.easybudget.workers.DailyDataUpdateWorker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.AppUtils2;
import unnamed.BudgetDatabase;
import unnamed.ScheduledTransactionData;

/** Transactions: the background daily update books a due scheduled transaction. */
@RunWith(RobolectricTestRunner.class)
public class TransactionsTest {
    private Context ctx;

    @Before
    public void setUp() {
        ctx = RuntimeEnvironment.getApplication();
        // commit writes the preferences synchronously, so they are stored before the database is
        // opened.
        AppUtils2.getPrefs(ctx).edit().putInt("app_init_state", 2).putInt("ads_consent", 1).commit();
        BudgetDatabase db = new BudgetDatabase(ctx);
        db.openWritableDatabase();
        db.insertAccount("Wallet", 100, "", "EUR - €", 1, 0);
        db.insertCategory(1, "Salary", 0, "ic_bank", false, false);
        db.close();
    }

    /**
     * A fresh handle is opened because the test closes its own first, so the value comes from what
     * was written, not from an open connection.
     */
    private double balance(String account) {
        BudgetDatabase db = new BudgetDatabase(ctx);
        db.openWritableDatabase();
        double value = db.getAccountByName(account).value;
        db.close();
        return value;
    }

    @Test
    public void dueScheduledIncomeIsBookedOnceInBackground() {
        BudgetDatabase db = new BudgetDatabase(ctx);
        db.openWritableDatabase();
        ScheduledTransactionData s = new ScheduledTransactionData();
        s.kind = 1;
        s.amount = 40;
        s.note = "Salary";
        s.symbol = "Wallet";
        s.priority = 2; // monthly
        s.sortOrder = 1;
        s.flags = 0; // forever
        // One day (86400000 ms) before now, so the schedule is already due when the update runs
        // with the current time.
        s.date = System.currentTimeMillis() - 86400000L;
        db.insertScheduledTransaction(s);

        // The first run books one entry and returns 1; a second run at the same time returns 0, so
        // an occurrence already booked is not booked again.
        assertEquals(1, DailyDataUpdateWorker.updateScheduledTransactions(ctx, db, System.currentTimeMillis()));
        assertEquals(0, DailyDataUpdateWorker.updateScheduledTransactions(ctx, db, System.currentTimeMillis()));
        Cursor c = db.readableDatabase.rawQuery("SELECT value, i_e FROM income_or_expense", null);
        assertEquals(1, c.getCount());
        c.close();
        db.close();
        // The starting 100 plus the single booked 40 gives 140, so the entry was added to the
        // account once.
        assertEquals(140, balance("Wallet"), 1e-9);
    }
}
