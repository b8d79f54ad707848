/*
 * Seeds two accounts and three transactions, recalculates the balances, and checks the figures the
 * Overview shows. Wallet starts at 100 and ends at 100 − 30 + 20 = 90, and Bank ends at 50 − 10 =
 * 40. The balance card's total is 90 + 40 = 130.
 */
package com.valrotor.easybudget;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.AppUtils2;
import unnamed.BudgetAppUtils;
import unnamed.BudgetDatabase;
import unnamed.TransactionData;

/** The Overview's accounts and balance cards show the balances that the transactions leave. */
@RunWith(RobolectricTestRunner.class)
public class OverviewSumsTest {

    @Test
    public void accountsAndBalanceCardsShowSums() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        AppUtils2.getPrefs(ctx).edit().putInt("app_init_state", 2).putInt("ads_consent", 1).commit();
        BudgetDatabase db = new BudgetDatabase(ctx);
        db.openWritableDatabase();
        // Opening balances of 100 and 50 in the same currency, so the total card can add them.
        db.insertAccount("Wallet", 100, "", "EUR - €", 1, 0);
        db.insertAccount("Bank", 50, "", "EUR - €", 1, 0);
        long now = System.currentTimeMillis();
        // The expected 90 shows that entries of type 0 lower a balance and entries of type 1 raise
        // it.
        db.insertTransaction(new TransactionData(null, 0, 0, 30, "Food", "", "Wallet", now, now, "", "", false, false, "", "", 0));
        db.insertTransaction(new TransactionData(null, 0, 1, 20, "Salary", "", "Wallet", now, now, "", "", false, false, "", "", 0));
        db.insertTransaction(new TransactionData(null, 0, 0, 10, "Food", "", "Bank", now, now, "", "", false, false, "", "", 0));
        db.close();
        // Stored balances are recomputed from the inserted rows before MainActivity reads them.
        BudgetAppUtils.recalculateAllBalances(ctx, false);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        // Runs pending work so the cards are filled before their text is read.
        StartTest.settle(0);
        String overview = StartTest.screenText(main.findViewById(R.id.fragment_container_internal));
        assertTrue(overview, overview.contains("90"));
        assertTrue(overview, overview.contains("40"));
        TextView total = main.findViewById(R.id.textview_overview_balance_card_total);
        // The total card alone must show 130, the sum of the two account results.
        assertTrue(String.valueOf(total.getText()), total.getText().toString().contains("130"));
    }
}
