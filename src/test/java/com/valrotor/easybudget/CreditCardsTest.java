/*
 * Robolectric tests drive the credit card section and the daily update worker over a database
 * holding Wallet and, when asked, the card Visa. Each test checks card balances and account
 * balances after its actions. seed records the card's expense and also lowers the card's balance
 * by the same amount with adjustAccountBalance. Helpers db and card open a fresh BudgetDatabase
 * for each read and close it again, so every check sees what the UI wrote. Steps in the UI reuse
 * AccountsTest's start, openSection, click, inRow, settle and shows.
 */
package com.valrotor.easybudget;

import static com.valrotor.easybudget.AccountsTest.click;
import static com.valrotor.easybudget.AccountsTest.inRow;
import static com.valrotor.easybudget.AccountsTest.openSection;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.work.Data;
import androidx.work.WorkerParameters;

import com.google.android.material.textfield.TextInputLayout;
import com.valrotor.easybudget.workers.DailyDataUpdateWorker;
import com.valrotor.easybudget.util.customKeyboardAndEditText.CurrencyFormattedEditText;

import java.util.Calendar;
import java.util.Collections;
import java.util.UUID;
import java.util.concurrent.Executors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.BudgetDatabase;
import unnamed.CreditCard;
import unnamed.RecyclerSwipeCallback;

/** Credit cards (drawer 7): create, edit, details, manual payment, drag, the options (transfer, archive, restore, recalculate, delete), the monthly bill. */
@RunWith(RobolectricTestRunner.class)
public class CreditCardsTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    private BudgetDatabase db() {
        BudgetDatabase db = new BudgetDatabase(ctx);
        db.openWritableDatabase();
        return db;
    }

    /**
     * Returns null once no card has that name, which the delete test asserts.
     */
    private CreditCard card(String name) {
        BudgetDatabase db = db();
        CreditCard c = db.getCreditCardByName(name);
        db.close();
        return c;
    }

    /** Wallet (EUR 100) and, when limit > 0, the card Visa on it with an expense of 30. */
    private void seed(double limit, int paymentDay, long lastPayment) {
        BudgetDatabase db = db();
        db.insertAccount("Wallet", 100, "", "EUR - \u20ac", 1, 0);
        if (limit > 0) {
            // Visa is tied to Wallet and gets the given limit, payment day and last payment time.
            db.insertCreditCard("Visa", "Wallet", limit, 0, 0, 0, 1, paymentDay, lastPayment, "EUR - \u20ac", "", 1);
            // The expense is dated 100 days back, so it lies before the current month.
            long when = System.currentTimeMillis() - 100L * 86400000L;
            db.insertTransactionValues(0, 30, "Food", null, "Visa", when, null, "", false, false, null, null);
            // The expense and the balance change are written separately, so the card shows -30
            // before any page opens.
            db.adjustAccountBalance("Visa", -30, when);
        }
        db.close();
    }

    @Test
    public void createCardThenPayItOff() {
        seed(0, -1, 0);
        MainActivity main = AccountsTest.start();
        openSection(main, 7);
        click(main, R.id.fab_credit_cards_new);
        // Saving with an empty name must leave the form open and show the required-field error.
        click(main, R.id.button_credit_card_new_save);
        assertEquals(main.getString(R.string.error_field_required),
                String.valueOf(((TextInputLayout) main.findViewById(R.id.textinputlayout_credit_card_new_name)).getError()));
        ((EditText) main.findViewById(R.id.edittext_credit_card_new_name)).setText("Visa");
        ((CurrencyFormattedEditText) main.findViewById(R.id.customedittext_credit_card_new_limit_amount)).setValue(500);
        click(main, R.id.button_credit_card_new_save);
        CreditCard visa = card("Visa");
        assertNotNull(visa);
        assertEquals(500, visa.amountLimit, 0.001);
        // With Wallet as the only account, the new card is linked to it.
        assertEquals("Wallet", visa.associatedAccount);

        BudgetDatabase db = db();
        db.insertTransactionValues(0, 30, "Food", null, "Visa", System.currentTimeMillis(), null, "", false, false, null, null);
        // The same two steps as seed give the new card a balance of -30.
        db.adjustAccountBalance("Visa", -30, System.currentTimeMillis());
        db.close();
        openSection(main, 7);
        String due = StartTest.screenText(main.findViewById(R.id.fragment_container_internal));
        // The list now shows an amount due of 30.00 for Visa.
        assertTrue(due, due.contains(main.getString(R.string.amount_due)) && due.contains("30.00"));
        click(inRow(main, R.id.recyclerview_credit_cards, 1, R.id.imageview_item_credit_card_manual_payment));
        ((CurrencyFormattedEditText) main.findViewById(R.id.customedittext_ccard_payment_value)).setValue(30);
        EditText interest = main.findViewById(R.id.edittext_ccard_payment_interest_rate);
        // The default rate is kept so that it can be restored after the invalid value is rejected.
        String rate = interest.getText().toString();
        interest.setText("2%");
        click(main, R.id.button_ccard_payment_save);
        // "2%" is refused with the invalid-value error, and nothing is paid.
        assertEquals(main.getString(R.string.error_invalid_value), String.valueOf(interest.getError()));
        interest.setText(rate);
        click(main, R.id.button_ccard_payment_save);
        // Paying 30 clears the card's -30 to 0.
        assertEquals(0, card("Visa").value, 0.001);
        db = db();
        // The payment comes out of the linked account: 100 - 30 = 70.
        assertEquals(70, db.getAccountByName("Wallet").value, 0.001);
        db.close();
        String screen = StartTest.screenText(main.findViewById(R.id.fragment_container_internal));
        assertTrue(screen, screen.contains("Visa") && screen.contains("0.00"));
    }

    @Test
    public void dragThenOptionsRecalculateArchiveRestoreAndDelete() {
        seed(500, -1, 0);
        BudgetDatabase db = db();
        db.insertCreditCard("Amex", "Wallet", 300, 0, 0, 0, 1, -1, 0, "EUR - \u20ac", "", 1);
        // Visa's stored balance is forced to -99, so recalculating later has something to correct.
        db.readableDatabase.execSQL("UPDATE credit_cards SET value = -99 WHERE name = 'Visa'");
        db.close();
        MainActivity main = AccountsTest.start();
        openSection(main, 7);
        // Drag: Visa's row onto Amex's.
        RecyclerView list = main.findViewById(R.id.recyclerview_credit_cards);
        inRow(main, R.id.recyclerview_credit_cards, "Visa", 0);
        new RecyclerSwipeCallback(1, main.getSupportFragmentManager().findFragmentByTag("fragment_credit_cards"))
                .onMove(list, list.findViewHolderForAdapterPosition(1), list.findViewHolderForAdapterPosition(2));
        assertTrue(card("Visa").position > card("Amex").position);
        // Amex dragged onto Eve, between two revolving cards: the rows of both bind again, so a tap on Amex opens Amex.
        db = db();
        db.insertCreditCard("Diners", "Wallet", 300, 0, 1, 0, 1, -1, 0, "EUR - \u20ac", "", 1);
        db.insertCreditCard("Eve", "Wallet", 300, 0, 1, 0, 1, -1, 0, "EUR - \u20ac", "", 1);
        // Diners is placed first and Visa last, so Amex and Eve fall at adapter positions 2 and 3
        // for the next move.
        db.readableDatabase.execSQL("UPDATE credit_cards SET position = ? WHERE name = ?", new Object[] {0, "Diners"});
        db.readableDatabase.execSQL("UPDATE credit_cards SET position = ? WHERE name = ?", new Object[] {9, "Visa"});
        db.close();
        openSection(main, 7);
        list = main.findViewById(R.id.recyclerview_credit_cards);
        inRow(main, R.id.recyclerview_credit_cards, "Amex", 0);
        new RecyclerSwipeCallback(1, main.getSupportFragmentManager().findFragmentByTag("fragment_credit_cards"))
                .onMove(list, list.findViewHolderForAdapterPosition(2), list.findViewHolderForAdapterPosition(3));
        inRow(main, R.id.recyclerview_credit_cards, "Amex", 0);
        AccountsTest.settle(); // the rows' change animations end
        click(inRow(main, R.id.recyclerview_credit_cards, "Amex", R.id.cardview_item_credit_card));
        // The tapped card opens its transactions page, whose accountId names Amex.
        assertEquals("Amex", ((TransactionsFragment) main.getSupportFragmentManager().findFragmentById(R.id.fragment_container_internal)).accountId);
        db = db();
        // Removes the two extra cards, so the remaining steps see only Visa and Amex.
        db.readableDatabase.delete("credit_cards", "name IN (?, ?)", new String[] {"Diners", "Eve"});
        db.close();
        openSection(main, 7);

        click(inRow(main, R.id.recyclerview_credit_cards, "Visa", R.id.imageview_item_credit_card_options));
        click(main, R.id.linearlayout_credit_card_options_recalculate_balance);
        // Recalculating rebuilds Visa's balance from its one expense of 30, replacing the forced
        // -99.
        assertEquals(-30, card("Visa").value, 0.001);
        assertTrue(AccountsTest.shows(main, R.string.balance_checked));

        click(inRow(main, R.id.recyclerview_credit_cards, "Visa", R.id.imageview_item_credit_card_options));
        click(main, R.id.linearlayout_credit_card_options_archive);
        // Archiving sets useAccount to 2 and offers to restore the card.
        assertEquals(2, card("Visa").useAccount);
        assertTrue(AccountsTest.shows(main, R.string.restore_archived_item));
        // Tapping the archived-cards row shows Visa again, so its options can be opened.
        click(inRow(main, R.id.recyclerview_credit_cards, main.getString(R.string.archived_credit_card), 0));
        click(inRow(main, R.id.recyclerview_credit_cards, "Visa", R.id.imageview_item_credit_card_options));
        // The same option on an archived card restores it, and useAccount goes back to 1.
        click(main, R.id.linearlayout_credit_card_options_archive);
        assertEquals(1, card("Visa").useAccount);

        openSection(main, 7);
        click(inRow(main, R.id.recyclerview_credit_cards, "Visa", R.id.imageview_item_credit_card_options));
        click(main, R.id.linearlayout_credit_card_options_delete);
        click(main, R.id.button_confirmation_positive_button);
        assertNull(card("Visa"));
        assertTrue(AccountsTest.shows(main, R.string.credit_card_deleted));
        String screen = "";
        // The screen is read after each settle, up to 10 times, until the rebuilt section shows
        // text.
        for (int i = 0; i < 10 && screen.isEmpty(); i++) { // the section is rebuilt after the delete
            AccountsTest.settle();
            screen = StartTest.screenText(main.findViewById(R.id.fragment_container_internal));
        }
        assertTrue(screen, screen.contains("Amex") && !screen.contains("Visa"));
    }

    @Test
    public void editDetailsAndTransferFromACard() {
        seed(500, -1, 0);
        MainActivity main = AccountsTest.start();
        openSection(main, 7);
        click(inRow(main, R.id.recyclerview_credit_cards, "Visa", R.id.imageview_item_credit_card_options));
        click(main, R.id.linearlayout_credit_card_options_edit);
        ((CurrencyFormattedEditText) main.findViewById(R.id.customedittext_credit_card_new_limit_amount)).setValue(800);
        click(main, R.id.button_credit_card_new_save);
        // The edited limit replaces 500.
        assertEquals(800, card("Visa").amountLimit, 0.001);

        click(inRow(main, R.id.recyclerview_credit_cards, "Visa", R.id.imageview_item_credit_card_details));
        String details = StartTest.screenText(main.findViewById(R.id.fragment_container_internal));
        // The details page shows the linked account and the card's 30 of expenses.
        assertTrue(details, details.contains("Wallet") && details.contains("30.00"));

        openSection(main, 7);
        click(inRow(main, R.id.recyclerview_credit_cards, "Visa", R.id.imageview_item_credit_card_options));
        click(main, R.id.linearlayout_credit_card_options_transfer_funds);
        ((CurrencyFormattedEditText) main.findViewById(R.id.customedittext_new_transfer_value)).setValue(10);
        click(main, R.id.button_new_transfer_save);
        // Transferring 10 out of the card takes it from -30 to -40.
        assertEquals(-40, card("Visa").value, 0.001);
        BudgetDatabase db = db();
        // The 10 reaches the linked account: 100 + 10 = 110.
        assertEquals(110, db.getAccountByName("Wallet").value, 0.001);
        db.close();

        openSection(main, 7);
        // Tapping the card itself, not one of its icons, opens its transactions page.
        click(inRow(main, R.id.recyclerview_credit_cards, "Visa", R.id.cardview_item_credit_card));
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragment_container_internal) instanceof TransactionsFragment);
    }

    /** Two bills missed since one paid late on its due day (not today): one bill each, on its own due date, whatever the hour. */
    @Test
    public void monthlyBillPaysTheCardFromItsAccount() {
        Calendar due = Calendar.getInstance();
        // The due day is 1, or 2 when today is the 1st, so it is never today.
        int day = due.get(Calendar.DAY_OF_MONTH) == 1 ? 2 : 1;
        // Going back 2 months (or 3 when the day is 2) leaves exactly two due dates passed since
        // the last payment. For example, if today is the 15th, the last payment is on the 1st two
        // months ago, and bills fall due on the 1st of last month and the 1st of this month.
        due.add(Calendar.MONTH, day == 2 ? -3 : -2);
        due.set(Calendar.DAY_OF_MONTH, day);
        // The last payment is made at 23:00 on its due day, so a bill's date must not depend on
        // that hour.
        due.set(Calendar.HOUR_OF_DAY, 23);
        seed(500, day, due.getTimeInMillis());
        // An expense of last month, billed with the second bill.
        Calendar lastMonth = Calendar.getInstance();
        lastMonth.add(Calendar.MONTH, -1);
        // Day 1 of last month, dated after the first missed due date.
        lastMonth.set(Calendar.DAY_OF_MONTH, 1);
        BudgetDatabase db = db();
        db.insertTransactionValues(0, 20, "Food", null, "Visa", lastMonth.getTimeInMillis(), null, "", false, false, null, null);
        db.adjustAccountBalance("Visa", -20, lastMonth.getTimeInMillis());
        db.close();
        WorkerParameters params = new WorkerParameters(UUID.randomUUID(), Data.EMPTY, Collections.emptyList(),
                new WorkerParameters.RuntimeExtras(), 0, 0, Executors.newSingleThreadExecutor(), null, null, null, null);
        new DailyDataUpdateWorker(ctx, params).doWork();
        new DailyDataUpdateWorker(ctx, params).doWork(); // adds none
        // Both bills, 30 and then 20, clear the card's balance of -50.
        assertEquals(0, card("Visa").value, 0.001);
        db = db();
        // Each bill is paid from the linked account: 100 - 30 - 20 = 50.
        assertEquals(50, db.getAccountByName("Wallet").value, 0.001);
        db.close();
        // The expected bill time is the due day at 06:00:00.000, whatever hour the last payment
        // had.
        due.set(Calendar.HOUR_OF_DAY, 6);
        due.set(Calendar.MINUTE, 0);
        due.set(Calendar.SECOND, 0);
        due.set(Calendar.MILLISECOND, 0);
        due.add(Calendar.MONTH, 1);
        // Each expected row is written as date|value, with rows joined by semicolons, in the form
        // query returns for the SQL below. The first bill, dated one month after the last payment,
        // is 30.
        String bills = due.getTimeInMillis() + "|30;";
        due.add(Calendar.MONTH, 1);
        // query reads through this static context, so it must point at the application used here.
        TransactionsAddTest.ctx = ctx;
        assertEquals(bills + due.getTimeInMillis() + "|20", TransactionsAddTest.query(
                "SELECT date, value FROM income_or_expense WHERE category = 'CCARD_Monthly_Bill' AND i_e = 1 ORDER BY date"));
    }
}
