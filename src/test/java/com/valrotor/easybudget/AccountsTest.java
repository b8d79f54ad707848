/*
 * Robolectric tests for the accounts and debts sections, plus UI helpers that the other test
 * classes import. start resets statics, writes app_init_state 2 and ads_consent 1 to the
 * preferences, and builds a visible MainActivity. openSection taps a drawer entry. inRow lays a
 * list out at a fixed size and finds a view in a row by adapter position or by text. click clears
 * the fragments' last-click times before each tap and then settles. Each test seeds the database,
 * fills the forms and then reopens the database, or queries tables through TransactionsAddTest, to
 * check balances and stored rows.
 */
package com.valrotor.easybudget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.google.android.material.textfield.TextInputLayout;

import com.valrotor.easybudget.util.customKeyboardAndEditText.CurrencyFormattedEditText;

import java.util.Calendar;

import unnamed.AccountData;
import unnamed.AppUtils2;
import unnamed.BudgetDatabase;

/** Accounts (drawer 6) and debts (drawer 9): create an account (the list shows it at once), another currency and a transfer at its rate, transfer between two, create a debt. */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {

    static MainActivity start() {
        // Statics left by an earlier test are reset before the activity exists.
        StartTest.freshStatics();
        // commit() writes synchronously, so the preferences are in place before buildActivity runs
        // its setup.
        AppUtils2.getPrefs(RuntimeEnvironment.getApplication()).edit().putInt("app_init_state", 2).putInt("ads_consent", 1).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        settle();
        // Moves the accounts fragment's last action time into the past, so a tap made right after
        // start is not measured against a time set during startup.
        AccountsFragment.lastActionTime = -1000;
        return main;
    }

    /** Runs the main looper for 1 s, each step once the background work is done. */
    static void settle() {
        StartTest.settle(1000);
    }

    static void openSection(MainActivity main, int section) {
        // Settling after the drawer tap lets the section's fragment attach before any
        // findViewById.
        StartTest.tapDrawer(main, section);
        settle();
    }

    /** The view with id inside row pos of the list rvId, after a full layout of the list. */
    static View inRow(MainActivity main, int rvId, int pos, int id) {
        RecyclerView list = main.findViewById(rvId);
        // measure with unspecified specs, then a fixed 1000 by 3000 layout, makes the list bind
        // its rows. findViewHolderForAdapterPosition only finds rows that fit, so pos must be one
        // of them.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 3000);
        return list.findViewHolderForAdapterPosition(pos).itemView.findViewById(id);
    }

    /** The view with id inside the first row of the list rvId whose texts contain text. */
    static View inRow(MainActivity main, int rvId, String text, int id) {
        RecyclerView list = main.findViewById(rvId);
        list.measure(0, 0);
        // A taller 5000 layout than the positional variant. Only laid-out children are scanned, in
        // order, so the first row whose text merely contains text wins.
        list.layout(0, 0, 1000, 5000);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (StartTest.screenText(list.getChildAt(i)).contains(text)) {
                // An id of 0 returns the row view itself rather than a view inside it.
                return id == 0 ? list.getChildAt(i) : list.getChildAt(i).findViewById(id);
            }
        }
        // On no match, the failure message carries the text of the whole list.
        throw new AssertionError(text + " not in " + StartTest.screenText(list));
    }

    static void click(MainActivity main, int id) {
        click(main.findViewById(id));
    }

    static void click(View v) {
        // A chained assignment clears all three fragments' guards, so taps in quick succession are
        // each handled. settle then lets any page or dialog appear before the next lookup.
        AccountsFragment.lastActionTime = CreditCardsFragment.lastClickTime = DebtsFragment.lastClickTime = -100000;
        v.performClick();
        settle();
    }

    @Test
    public void createAccountFromDrawerIsSavedAndListed() {
        Context ctx = RuntimeEnvironment.getApplication();
        BudgetDatabase db = new BudgetDatabase(ctx);
        db.openWritableDatabase();
        db.insertAccount("Bank", 50, "", "EUR - \u20ac", 1, 0);
        db.close();
        MainActivity main = start();
        openSection(main, 6);
        // The FAB menu's "new account" opens the form.
        main.findViewById(R.id.fab_menu_add_expense).performClick();
        settle();
        EditText name = main.findViewById(R.id.edittext_account_new_name);
        // The screen text is the failure message, shown if the FAB did not open the form.
        assertNotNull(StartTest.screenText(main.findViewById(R.id.fragment_container_internal)), name);
        // performClick is called directly here, not through click, so the guard is reset by hand
        // before each save.
        AccountsFragment.lastActionTime = -1000;
        main.findViewById(R.id.button_account_new_save).performClick();
        // An empty name is refused with error_field_required before anything is written.
        assertEquals(main.getString(R.string.error_field_required), String.valueOf(name.getError()));

        name.setText("Savings");
        ((EditText) main.findViewById(R.id.edittext_account_new_notes)).setText("cash");
        CurrencyFormattedEditText initial = main.findViewById(R.id.customedittext_account_new_initial_value);
        // "12,5" is read as 12.5, with the comma taken as the decimal separator. setValue(125)
        // then replaces it, so the saved balance is 125, not 12.5.
        initial.setText("12,5");
        assertEquals(12.5, initial.getValue(), 0.001);
        initial.setValue(125);
        AccountsFragment.lastActionTime = -1000;
        main.findViewById(R.id.button_account_new_save).performClick();
        settle();

        db.openWritableDatabase();
        AccountData saved = db.getAccountByName("Savings");
        db.close();
        assertNotNull(saved);
        assertEquals(125, saved.value, 0.001);
        assertEquals("cash", saved.notes);
        String screen = StartTest.screenText(main.findViewById(R.id.fragment_container_internal));
        // The list shows the new account and its balance right after the save, without reopening
        // the section.
        assertTrue(screen, screen.contains("Savings") && screen.contains("125"));
    }

    /** Wallet (100) and Bank (50), both in euros; the database comes back closed. */
    private static BudgetDatabase walletAndBank(Context ctx) {
        // The handle is returned closed, so callers open it again for their checks.
        BudgetDatabase db = new BudgetDatabase(ctx);
        db.openWritableDatabase();
        db.insertAccount("Wallet", 100, "", "EUR - \u20ac", 1, 0);
        db.insertAccount("Bank", 50, "", "EUR - \u20ac", 1, 0);
        db.close();
        return db;
    }

    @Test
    public void transferBetweenTwoAccountsChangesBothBalances() {
        Context ctx = RuntimeEnvironment.getApplication();
        BudgetDatabase db = walletAndBank(ctx);
        MainActivity main = start();
        openSection(main, 6);
        RecyclerView list = main.findViewById(R.id.recyclerview_accounts);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 3000);
        // Transfer icon of the row at adapter position 1. Moving 20 leaves Wallet at 100 - 20 = 80
        // and Bank at 50 + 20 = 70.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.imageview_item_account_list_transfer).performClick();
        settle();
        ((CurrencyFormattedEditText) main.findViewById(R.id.customedittext_new_transfer_value)).setValue(20);
        // As in the create test, the guard is reset by hand because the click bypasses the helper.
        AccountsFragment.lastActionTime = -1000;
        main.findViewById(R.id.button_new_transfer_save).performClick();
        settle();

        db.openWritableDatabase();
        double wallet = db.getAccountByName("Wallet").value;
        double bank = db.getAccountByName("Bank").value;
        db.close();
        assertEquals(80, wallet, 0.001);
        assertEquals(70, bank, 0.001);
        // Back on the list: both balances and the unchanged total.
        String screen = StartTest.screenText(main.findViewById(R.id.fragment_container_internal));
        // The total stays 80 + 70 = 150, since a transfer only moves money between the two
        // accounts.
        assertTrue(screen, screen.contains("80") && screen.contains("70") && screen.contains("150"));
    }

    @Test
    public void pdfPickedForATransferIsStoredWithIt() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        BudgetDatabase db = walletAndBank(ctx);
        MainActivity main = start();
        // Set after start(), which resets statics through freshStatics.
        unnamed.AppFlags.isPro = true; // attachments are a paid feature
        openSection(main, 6);
        click(inRow(main, R.id.recyclerview_accounts, "Bank", R.id.imageview_item_account_list_transfer));
        ((CurrencyFormattedEditText) main.findViewById(R.id.customedittext_new_transfer_value)).setValue(20);
        // The attach button starts an activity for a result. The test answers that intent with
        // RESULT_OK and the URI of a small file written to the cache directory.
        click(main, R.id.button_account_transfer_attach_file);
        java.io.File pdf = new java.io.File(ctx.getCacheDir(), "ticket.pdf");
        java.nio.file.Files.write(pdf.toPath(), "%PDF-1.4 ticket".getBytes());
        org.robolectric.Shadows.shadowOf(main).receiveResult(org.robolectric.Shadows.shadowOf(main).getNextStartedActivityForResult().intent,
                android.app.Activity.RESULT_OK, new android.content.Intent().setData(android.net.Uri.fromFile(pdf)));
        settle();
        // The picked file's name is shown on the transfer page before saving.
        assertEquals("ticket.pdf", ((android.widget.TextView) main.findViewById(R.id.textview_account_transfer_pdf_name)).getText().toString());
        AccountsFragment.lastActionTime = -1000;
        click(main, R.id.button_new_transfer_save);
        TransactionsAddTest.ctx = ctx;
        // The stored photo name starts with ticket and ends with .pdf, and a file of that name
        // exists in the photo directory.
        String name = TransactionsAddTest.query("SELECT DISTINCT photo FROM income_or_expense WHERE photo LIKE 'ticket%'");
        assertTrue(name, name.endsWith(".pdf"));
        assertTrue(new java.io.File(unnamed.AppUtils2.getPhotoDirectory(ctx), name).exists());
    }

    /** Whether the window shows text (a message over the screen included). */
    static boolean shows(MainActivity main, int text) {
        // Reads the decor view rather than the fragment container, so a message drawn over the
        // section is found too.
        return StartTest.screenText(main.getWindow().getDecorView()).contains(main.getString(text));
    }

    @Test
    public void scheduledTransferIsWrittenThenBookedOnItsDate() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        BudgetDatabase db = walletAndBank(ctx);
        MainActivity main = start();
        try {
            // Scheduled transfers need the paid state, which unpaid() undoes in the finally block
            // even when an assertion fails.
            ToolsFilesTest.buyPro(main);
            Calendar start = scheduleTransfer(main, 40, 7); // every month, 3 times, starting next week
            TransactionsAddTest.ctx = ctx;
            // The stored next_date is 06:00:00.000 of the start day, so the returned Calendar,
            // which keeps the current time of day, is cut to that time.
            start.set(Calendar.HOUR_OF_DAY, 6);
            start.set(Calendar.MINUTE, 0);
            start.set(Calendar.SECOND, 0);
            start.set(Calendar.MILLISECOND, 0);
            // Saving only writes the scheduled row: 40 from Wallet to Bank, repeating every 1, 3
            // times. The empty query result on the next check shows that no transaction has been
            // booked yet.
            assertEquals("2|40|Wallet|Bank|1|2|3|" + start.getTimeInMillis(), TransactionsAddTest.query("SELECT i_e, value, account, from_or_to, repeat_every,"
                    + " period, number_of_repeat, next_date FROM scheduled_transaction WHERE category = 'Transfer between accounts'"));
            assertEquals("", TransactionsAddTest.query("SELECT _id FROM income_or_expense"));
            TransactionsScheduledTest.openScheduled(main);
            String list = TransactionsAddTest.listText(main, R.id.recyclerview_scheduled_transaction_list);
            assertTrue(list, list.contains(main.getString(R.string.transfer_between_accounts)) && list.contains("40.00"));

            db.openWritableDatabase();
            // Running the worker's update at the start time books the first repeat: Wallet goes to
            // 100 - 40 = 60 and Bank to 50 + 40 = 90.
            com.valrotor.easybudget.workers.DailyDataUpdateWorker.updateScheduledTransactions(ctx, db, start.getTimeInMillis());
            assertEquals(60, db.getAccountByName("Wallet").value, 0.001);
            assertEquals(90, db.getAccountByName("Bank").value, 0.001);
            db.close();
            start.set(Calendar.HOUR_OF_DAY, 4); // booked at 04:00 of its day
            // Two rows are booked, type 0 leaving Wallet for Bank and type 1 arriving in Bank from
            // Wallet, with the same date. The query joins columns with | and rows with ;.
            assertEquals("0|40|Wallet|Bank|" + start.getTimeInMillis() + ";1|40|Bank|Wallet|" + start.getTimeInMillis(), TransactionsAddTest.query(
                    "SELECT i_e, value, account, from_or_to, date FROM income_or_expense WHERE category = 'Transfer between accounts' ORDER BY i_e"));
            // One booking uses one repeat, so 3 becomes 2.
            assertEquals("2", TransactionsAddTest.query("SELECT number_of_repeat FROM scheduled_transaction"));
            // 20 from today is booked at once, leaving 2 of its 3 months; 20 from yesterday shows the past page.
            for (int day = 0; day >= -1; day--) {
                // Day 0 books 20 at once, giving Wallet 60 - 20 = 40 and Bank 90 + 20 = 110, and
                // stores a second schedule with 3 - 1 = 2 repeats. Day -1 leaves balances and
                // schedules as they were, so the results still read 2;2.
                scheduleTransfer(main, 20, day);
                assertEquals(day < 0, shows(main, R.string.scheduled_transaction_past));
                assertEquals("Bank|110;Wallet|40", TransactionsAddTest.query("SELECT name, value FROM account ORDER BY name"));
                assertEquals("2;2", TransactionsAddTest.query("SELECT number_of_repeat FROM scheduled_transaction"));
            }
        } finally {
            // A new instance is needed because unpaid() is an instance method of ToolsFilesTest.
            new ToolsFilesTest().unpaid();
        }
    }

    /** Fills the Wallet's transfer page: a scheduled transfer of the value to Bank, monthly, 3 times, from today plus the days; saves it. */
    private static Calendar scheduleTransfer(MainActivity main, double value, int days) {
        openSection(main, 6);
        // Always Wallet's transfer page; Bank is the only other account in the tests that call
        // this.
        click(inRow(main, R.id.recyclerview_accounts, "Wallet", R.id.imageview_item_account_list_transfer));
        ((CurrencyFormattedEditText) main.findViewById(R.id.customedittext_new_transfer_value)).setValue(value);
        click(main, R.id.switch_transfer_is_scheduled);
        ((TextInputLayout) main.findViewById(R.id.textinputlayout_transfer_repeat_every)).getEditText().setText("1");
        ((TextInputLayout) main.findViewById(R.id.textinputlayout_transfer_number_of_repeat)).getEditText().setText("3");
        // Calendar.add rolls across month and year ends, so a start a week away may fall in the
        // next month.
        Calendar start = Calendar.getInstance();
        start.add(Calendar.DAY_OF_MONTH, days);
        click(main, R.id.textview_account_transfer_date);
        // The date field opens a DatePickerDialog, which Robolectric's ShadowDialog hands back as
        // the latest dialog. Its positive button confirms the date.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH));
        click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
        click(main, R.id.button_new_transfer_save);
        return start;
    }

    /** Pro bought through the store lifts the limits: a fifth account, a second card, automatic rates, scheduled transfers; unpaid, each shows its limit page. */
    @Test
    public void proPurchaseLiftsTheAccountAndCardLimits() throws Exception {
        BudgetDatabase db = new BudgetDatabase(RuntimeEnvironment.getApplication());
        db.openWritableDatabase();
        // Four accounts and one card, so a further account or card needs the paid state.
        for (String name : new String[]{"Wallet", "Bank", "Cash", "Safe"}) {
            db.insertAccount(name, 10, "", "USD - $", 1, 0); // the main currency: no rate to fetch
        }
        // The card's payment account is Wallet, one of the four above.
        db.insertCreditCard("Visa", "Wallet", 500, 0, 0, 0, 1, -1, 0, "USD - $", "", 1);
        db.close();
        MainActivity main = start();
        try {
            // First pass unpaid: each of the four actions ends on a ConfirmationFragment. Second
            // pass after buyPro: none of them do.
            for (boolean pro : new boolean[]{false, true}) {
                if (pro) {
                    ToolsFilesTest.buyPro(main);
                }
                openSection(main, 6);
                click(main, R.id.fab_menu_add_expense);
                assertEquals(!pro, TransactionsAddTest.top(main) instanceof unnamed.ConfirmationFragment);
                openSection(main, 7);
                click(main, R.id.fab_credit_cards_new);
                assertEquals(!pro, TransactionsAddTest.top(main) instanceof unnamed.ConfirmationFragment);
                openSection(main, 6);
                click(inRow(main, R.id.recyclerview_accounts, "Wallet", R.id.linearlayout_item_account_list));
                click(main, R.id.linearlayout_account_options_edit);
                click(main, R.id.switchmaterial_account_new_auto_exchange_rate);
                assertEquals(!pro, TransactionsAddTest.top(main) instanceof unnamed.ConfirmationFragment);
                openSection(main, 6);
                click(inRow(main, R.id.recyclerview_accounts, "Wallet", R.id.imageview_item_account_list_transfer));
                click(main, R.id.switch_transfer_is_scheduled);
                assertEquals(!pro, TransactionsAddTest.top(main) instanceof unnamed.ConfirmationFragment);
            }
            // In the paid pass the scheduled switch stays on instead of being turned back.
            assertTrue(((android.widget.Checkable) main.findViewById(R.id.switch_transfer_is_scheduled)).isChecked());
            openSection(main, 6);
            click(main, R.id.fab_menu_add_expense);
            ((EditText) main.findViewById(R.id.edittext_account_new_name)).setText("Fifth");
            click(main, R.id.button_account_new_save);
            openSection(main, 7);
            click(main, R.id.fab_credit_cards_new);
            ((EditText) main.findViewById(R.id.edittext_credit_card_new_name)).setText("Amex");
            ((CurrencyFormattedEditText) main.findViewById(R.id.customedittext_credit_card_new_limit_amount)).setValue(300);
            click(main, R.id.button_credit_card_new_save);
            db.openWritableDatabase();
            assertNotNull(db.getAccountByName("Fifth"));
            assertNotNull(db.getCreditCardByName("Amex"));
            db.close();
        } finally {
            new ToolsFilesTest().unpaid();
        }
    }

    @Test
    public void accountInAnotherCurrencyTakesTransfersAtItsRate() {
        BudgetDatabase db = new BudgetDatabase(RuntimeEnvironment.getApplication());
        db.openWritableDatabase();
        db.insertAccount("Wallet", 100, "", "EUR - \u20ac", 1, 0);
        db.close();
        // The main currency is EUR here.
        AppContext.appPrefs.getSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("pref_currency", "EUR - \u20ac").commit();
        // The formatter caches preferences, so it is reloaded after the main currency changes.
        unnamed.CurrencyFormatter.loadPreferences(RuntimeEnvironment.getApplication());
        MainActivity main = start();
        openSection(main, 6);
        click(main, R.id.fab_menu_add_expense);
        ((EditText) main.findViewById(R.id.edittext_account_new_name)).setText("Dollars");
        click(main, R.id.textview_account_new_currency_selected);
        ((EditText) main.findViewById(R.id.textinputedittext_list_item_search)).setText("USD");
        settle();
        // Id 0 taps the USD row itself in the searchable list.
        click(inRow(main, R.id.recyclerview_list_items, "USD", 0));
        // USD has more than one sign: the first is picked.
        ((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        settle();
        // The rate field is only shown because USD differs from the main currency.
        assertEquals(View.VISIBLE, main.findViewById(R.id.linearlayout_account_new_currency_exchange_rate).getVisibility());
        ((CurrencyFormattedEditText) main.findViewById(R.id.customedittext_account_new_currency_exchange_rate)).setValue(1.1);
        ((CurrencyFormattedEditText) main.findViewById(R.id.customedittext_account_new_initial_value)).setValue(50);
        click(main, R.id.button_account_new_save);
        // The total is in the main currency: 100 + 50 / 1.1.
        String screen = StartTest.screenText(main.findViewById(R.id.fragment_container_internal));
        // The total is in euros: 100 + 50 / 1.1 = 100 + 45.4545… ≈ 145.45.
        assertTrue(screen, screen.contains("Dollars") && screen.contains("145.45"));

        // The transfer of 20 euros from Wallet reaches Dollars at the rate: 50 + 20 × 1.1 = 72,
        // while Wallet falls to 80.
        click(inRow(main, R.id.recyclerview_accounts, "Wallet", R.id.imageview_item_account_list_transfer));
        ((CurrencyFormattedEditText) main.findViewById(R.id.customedittext_new_transfer_value)).setValue(20);
        click(main, R.id.button_new_transfer_save);
        db.openWritableDatabase();
        AccountData dollars = db.getAccountByName("Dollars");
        assertEquals(80, db.getAccountByName("Wallet").value, 0.001);
        db.close();
        assertTrue(dollars.currency, dollars.currency.startsWith("USD"));
        assertEquals(1.1, dollars.exchangeRate, 0.0001);
        assertEquals(72, dollars.value, 0.001);
        // The preference is removed and the formatter reloaded, so its cached currency no longer
        // reads EUR.
        AppContext.appPrefs.getSharedPreferences(RuntimeEnvironment.getApplication()).edit().remove("pref_currency").commit();
        unnamed.CurrencyFormatter.loadPreferences(RuntimeEnvironment.getApplication());
    }

    @Test
    public void createDebtFromDrawer() {
        Context ctx = RuntimeEnvironment.getApplication();
        BudgetDatabase db = new BudgetDatabase(ctx);
        db.openWritableDatabase();
        db.insertAccount("Wallet", 100, "", "EUR - \u20ac", 1, 0);
        db.close();
        MainActivity main = start();
        openSection(main, 9);
        // Section 9's FAB opens the new debt form.
        main.findViewById(R.id.fab_menu_add_expense).performClick();
        settle();
        ((CurrencyFormattedEditText) main.findViewById(R.id.customedittext_debts_new_value)).setValue(100);
        ((EditText) main.findViewById(R.id.autocompletetextview_debt_new_from_to)).setText("Anna");
        main.findViewById(R.id.button_debts_new_save).performClick();
        settle();

        db.openWritableDatabase();
        Cursor c = db.queryDebts(0);
        assertEquals(1, c.getCount());
        c.moveToFirst();
        assertEquals(100, c.getDouble(c.getColumnIndexOrThrow("value")), 0.001);
        assertEquals("Anna", c.getString(c.getColumnIndexOrThrow("from_to")));
        // The debt's account is Wallet, the only account seeded here.
        assertEquals("Wallet", c.getString(c.getColumnIndexOrThrow("account")));
        c.close();
        db.close();
        String screen = StartTest.screenText(main.findViewById(R.id.fragment_container_internal));
        assertTrue(screen, screen.contains("Anna"));
    }
}
