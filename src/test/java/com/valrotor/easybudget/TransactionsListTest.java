/*
 * Robolectric tests for the Transactions section (drawer 2): a row's details and checked state,
 * its options (edit, duplicate, delete, refund), and the account period start under a moved first
 * day of month. They also cover the calendar's day totals and paging, and browsing by period with
 * filter and search. setUp reuses TransactionsAddTest.setUp for prefs, accounts and categories,
 * then adds one 30 Restaurant expense noted "lunch" on Wallet. It recalculates balances so Wallet
 * holds 70, starts the activity and opens the list. The view helpers from TransactionsAddTest find
 * rows and views by text. balance reads Wallet's value from the database afresh on each call, so
 * it shows what each action saved.
 */
package com.valrotor.easybudget;

import static com.valrotor.easybudget.TransactionsAddTest.query;
import static com.valrotor.easybudget.TransactionsAddTest.screen;
import static com.valrotor.easybudget.TransactionsAddTest.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.valrotor.easybudget.util.customKeyboardAndEditText.CurrencyFormattedEditText;

import unnamed.BudgetAppUtils;
import unnamed.BudgetDatabase;
import unnamed.TransactionData;

/** Transactions (drawer 2): a row's details, checked state and options (edit, duplicate, delete, refund). */
@RunWith(RobolectricTestRunner.class)
public class TransactionsListTest {
    /**
     * A fresh activity for each test, built by setUp.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        // Runs on a new instance, which sets the static ctx and moves the clock on just as it does
        // for that class's own tests.
        new TransactionsAddTest().setUp();
        BudgetDatabase db = new BudgetDatabase(TransactionsAddTest.ctx);
        db.openWritableDatabase();
        long now = System.currentTimeMillis();
        db.insertTransaction(new TransactionData(null, 0, 0, 30, "Restaurant", "", "Wallet", now, now, "", "lunch", false, false, "", "", 0));
        db.close();
        // Recomputes the accounts from the rows, so Wallet is 100 − 30 = 70. This is the balance
        // that delete, edit and refund are checked against.
        BudgetAppUtils.recalculateAllBalances(TransactionsAddTest.ctx, false);
        main = TransactionsAddTest.start();
        openSection(main, 2);
    }

    static void openSection(MainActivity main, int section) {
        StartTest.tapDrawer(main, section);
        settle();
    }

    static double balance() {
        BudgetDatabase db = new BudgetDatabase(TransactionsAddTest.ctx);
        db.openWritableDatabase();
        double v = db.getAccountByName("Wallet").value;
        db.close();
        return v;
    }

    /** From the list: the row's details, then its options sheet. */
    private void openOptions() {
        TransactionsAddTest.tapRow(main, R.id.recyclerview_transaction_list, "Restaurant");
        // The options button on the details screen opens the options sheet.
        main.findViewById(R.id.fab_transaction_details_options).performClick();
        settle();
    }

    @Test
    public void listShowsRowAndDetailsMarkChecked() {
        assertTrue(screen(main), screen(main).contains("Restaurant") && screen(main).contains("-30.00"));
        TransactionsAddTest.tapRow(main, R.id.recyclerview_transaction_list, "Restaurant");
        assertTrue(TransactionsAddTest.top(main) instanceof unnamed.TransactionDetailsFragment);
        // A snapshot of the flag, so the check after the tap only needs to see that it changed,
        // whatever it is stored as.
        String before = query("SELECT checked FROM income_or_expense");
        assertTrue(main.findViewById(R.id.button_transaction_details_checked).isShown());
        main.findViewById(R.id.button_transaction_details_checked).performClick();
        settle();
        assertTrue(!before.equals(query("SELECT checked FROM income_or_expense")));
        // A checked row's details offer no "checked" button.
        TransactionsAddTest.tapRow(main, R.id.recyclerview_transaction_list, "Restaurant");
        assertTrue(!TransactionsAddTest.top(main).requireView().findViewById(R.id.button_transaction_details_checked).isShown());
    }

    @Test
    public void incomeOptionsFromItsDetails() {
        BudgetDatabase db = new BudgetDatabase(TransactionsAddTest.ctx);
        db.openWritableDatabase();
        long now = System.currentTimeMillis();
        // A second row, an income of 20 in Salary with a plain set of flags.
        db.insertTransaction(new TransactionData(null, 0, 1, 20, "Salary", "", "Wallet", now, now, "", "", false, false, "", "", 0));
        db.close();
        // Opens the section again so the list picks up the row inserted after setUp.
        openSection(main, 2);
        TransactionsAddTest.tapRow(main, R.id.recyclerview_transaction_list, "Salary");
        main.findViewById(R.id.fab_transaction_details_options).performClick();
        settle();
        assertTrue(TransactionsAddTest.top(main) instanceof TransactionOptionsFragment);
        assertTrue(main.findViewById(R.id.linearlayout_options_transaction_edit).isShown() && main.findViewById(R.id.linearlayout_options_transaction_duplicate).isShown()
                && main.findViewById(R.id.linearlayout_options_transaction_delete).isShown());
        // For this plain income, the refund row and both repetition rows stay hidden.
        for (int row : new int[]{R.id.linearlayout_options_transaction_refund, R.id.linearlayout_options_transaction_anticipate_repetition, R.id.linearlayout_options_transaction_skip_repetition})
            assertTrue(!main.findViewById(row).isShown());
    }

    @Test
    public void deleteFromOptionsRestoresBalance() {
        openOptions();
        main.findViewById(R.id.linearlayout_options_transaction_delete).performClick();
        settle();
        main.findViewById(R.id.button_confirmation_positive_button).performClick();
        settle();
        assertEquals("", query("SELECT _id FROM income_or_expense"));
        // Deleting the expense gives back its 30: 70 + 30 = 100.
        assertEquals(100, balance(), 1e-9);
    }

    @Test
    public void editThenDuplicateFromOptions() {
        openOptions();
        main.findViewById(R.id.linearlayout_options_transaction_edit).performClick();
        settle();
        ((CurrencyFormattedEditText) main.findViewById(R.id.customedittext_item_addtransaction_value)).setValue(40);
        main.findViewById(R.id.button_addtransaction_save).performClick();
        settle();
        // The edit keeps the notes and changes only the amount, leaving 100 − 40 = 60.
        assertEquals("40|lunch", query("SELECT value, notes FROM income_or_expense"));
        assertEquals(60, balance(), 1e-9);

        // Goes back to the list, since the edit save left another screen on top.
        openSection(main, 2);
        openOptions();
        main.findViewById(R.id.linearlayout_options_transaction_duplicate).performClick();
        settle();
        main.findViewById(R.id.button_addtransaction_save).performClick();
        settle();
        // The duplicate copies value and notes, and takes another 40: 60 − 40 = 20.
        assertEquals("40|lunch;40|lunch", query("SELECT value, notes FROM income_or_expense"));
        assertEquals(20, balance(), 1e-9);
    }

    @Test
    public void refundFromOptionsIsAnIncomeInTheCategory() {
        openOptions();
        assertTrue(main.findViewById(R.id.linearlayout_options_transaction_refund).isShown());
        main.findViewById(R.id.linearlayout_options_transaction_refund).performClick();
        settle();
        main.findViewById(R.id.button_addtransaction_save).performClick();
        settle();
        // The refund is stored as an income of the same 30 in the expense's category, with
        // is_refund set.
        assertEquals("30|Restaurant|1", query("SELECT value, category, is_refund FROM income_or_expense WHERE i_e = 1"));
        // 70 + 30 = 100.
        assertEquals(100, balance(), 1e-9);
    }

    @Test
    public void accountYearStartsInJanuaryOnTheFirstDayOfMonth() {
        java.util.Calendar start = java.util.Calendar.getInstance();
        // The day after today, capped at 28 so every month has it. For example, on the 14th it is
        // 15, and on the 30th it is 28.
        int first = Math.min(start.get(java.util.Calendar.DAY_OF_MONTH) + 1, 28); // a day still to come this month
        // A static, so the finally block puts it back to 1 for the tests that follow.
        unnamed.AppUtils2.firstDayOfMonth = first;
        try {
            AccountsTest.openSection(main, 6);
            // Tapping the account's card opens the TransactionsFragment whose period start is
            // checked.
            AccountsTest.click(AccountsTest.inRow(main, R.id.recyclerview_accounts, "Wallet", R.id.cardview_item_account_list));
            start.set(start.get(java.util.Calendar.YEAR), java.util.Calendar.JANUARY, first, 0, 0, 0);
            start.set(java.util.Calendar.MILLISECOND, 0);
            // The start is January's chosen day at midnight. If that lies ahead, for example on
            // January 5 with first day 6, the start moves back to the previous year.
            if (start.getTimeInMillis() > System.currentTimeMillis()) start.add(java.util.Calendar.YEAR, -1);
            assertEquals(start.getTimeInMillis(), ((TransactionsFragment) TransactionsAddTest.top(main)).periodStart);
        } finally {
            unnamed.AppUtils2.firstDayOfMonth = 1;
        }
    }

    /** The calendar's month title and its day totals. */
    private String calendar() {
        // Hidden cells add an empty total, and every cell adds a trailing space. Equal strings
        // therefore mean both the same totals and the same cells shown.
        StringBuilder totals = new StringBuilder(((android.widget.TextView) main.findViewById(R.id.textview_month_year_title_calendar)).getText() + ":");
        for (int[] week : unnamed.CalendarFragment.calendarDayTotalIds) {
            for (int id : week) {
                android.widget.TextView total = main.findViewById(id);
                totals.append(total.isShown() ? total.getText() : "").append(' ');
            }
        }
        return totals.toString();
    }

    @Test
    public void calendarShowsTheDayTotal() {
        // 0.50 on each other day of this month: none of it stays on the next month's cells of this month.
        java.time.LocalDate today = java.time.LocalDate.now();
        // 0.50 on every day except today, so today's cell holds only the 30 expense from setUp.
        for (int day = 1; day <= today.lengthOfMonth(); day++) {
            if (day != today.getDayOfMonth()) {
                TransactionsMoreTest.expense(0.5, today.withDayOfMonth(day).atTime(12, 0).atZone(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli(), null);
            }
        }
        openSection(main, 20);
        String month = calendar();
        assertTrue(month, month.contains("30"));
        assertTrue(screen(main), screen(main).contains("Restaurant"));
        // Next and previous month, the month picker and "go to today".
        main.findViewById(R.id.linearlayout_calendar_next_month).performClick();
        settle();
        // The next month must show neither figure, and its arrow must still accept taps.
        assertTrue(calendar(), !calendar().contains("30") && !calendar().contains("0.50") && main.findViewById(R.id.linearlayout_calendar_next_month).isClickable());
        main.findViewById(R.id.linearlayout_calendar_previous_month).performClick();
        settle();
        assertEquals(month, calendar());
        main.findViewById(R.id.textview_month_year_title_calendar).performClick();
        android.app.AlertDialog picker = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // The month NumberPicker is the first child of the first child of the dialog's custom
        // view.
        android.widget.NumberPicker months = (android.widget.NumberPicker) ((android.view.ViewGroup) ((android.view.ViewGroup) picker
                .findViewById(android.R.id.custom)).getChildAt(0)).getChildAt(0);
        // Moves one month on, with 11 wrapping to 0.
        months.setValue((months.getValue() + 1) % 12);
        picker.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertTrue(calendar(), !calendar().contains("30") && !calendar().contains("0.50"));
        org.robolectric.Shadows.shadowOf(main).clickMenuItem(R.id.action_calendar_go_to_today);
        settle();
        // "Go to today" must bring back exactly the string read at the start.
        assertEquals(month, calendar());
    }

    @Test
    public void browseByPeriodFilterAndSearch() {
        java.util.Calendar lastYear = java.util.Calendar.getInstance();
        // One year before now, so the 5 expense falls in the previous yearly period.
        lastYear.add(java.util.Calendar.YEAR, -1);
        long now = System.currentTimeMillis();
        BudgetDatabase db = new BudgetDatabase(TransactionsAddTest.ctx);
        db.openWritableDatabase();
        db.insertTransaction(new TransactionData(null, 0, 0, 7, "Food", "", "Wallet", now, now, "", "taxi", false, false, "", "", 0));
        db.insertTransaction(new TransactionData(null, 0, 1, 20, "Salary", "", "Wallet", now, now, "", "", false, false, "", "", 0));
        db.insertTransaction(new TransactionData(null, 0, 0, 5, "Food", "", "Wallet", lastYear.getTimeInMillis(), now, "", "", false, false, "", "", 0));
        db.close();
        openSection(main, 2);
        int list = R.id.recyclerview_transaction_list;
        // The period shown (a year unless the filter says otherwise), stepped with the arrows.
        String shown = TransactionsAddTest.listText(main, list);
        // The current period shows this year's three rows but not last year's 5.
        assertTrue(shown, shown.contains("-30.00") && shown.contains("-7.00") && shown.contains("20.00") && !shown.contains("-5.00"));
        main.findViewById(R.id.linearlayout_transactions_list_previous_period).performClick();
        settle();
        assertEquals(String.valueOf(lastYear.get(java.util.Calendar.YEAR)),
                ((android.widget.TextView) main.findViewById(R.id.textview_transactions_list_period_title)).getText().toString());
        shown = TransactionsAddTest.listText(main, list);
        assertTrue(shown, shown.contains("-5.00") && !shown.contains("-30.00"));
        // Returns to the current period before the filter is applied.
        main.findViewById(R.id.linearlayout_transactions_list_next_period).performClick();
        settle();

        // Filter: incomes only.
        org.robolectric.Shadows.shadowOf(main).clickMenuItem(R.id.action_transactions_filter);
        settle();
        ((android.widget.CompoundButton) main.findViewById(R.id.chip_transaction_filter_expenses)).setChecked(false);
        main.findViewById(R.id.button_transaction_filter_save).performClick();
        settle();
        shown = TransactionsAddTest.listText(main, list);
        assertTrue(shown, shown.contains("20.00") && !shown.contains("-30.00") && !shown.contains("-7.00"));
        org.robolectric.Shadows.shadowOf(main).clickMenuItem(R.id.action_transactions_filter);
        settle();
        ((android.widget.CompoundButton) main.findViewById(R.id.chip_transaction_filter_expenses)).setChecked(true);
        main.findViewById(R.id.button_transaction_filter_save).performClick();
        settle();

        // Search by notes.
        org.robolectric.Shadows.shadowOf(main).clickMenuItem(R.id.action_transactions_search);
        settle();
        // The checkbox turns on the notes field. "lunch" matches only the 30 row from setUp.
        main.findViewById(R.id.checkbox_transaction_search_notes).performClick();
        ((android.widget.EditText) main.findViewById(R.id.autocompletetextview_transaction_search_notes)).setText("lunch");
        main.findViewById(R.id.button_transaction_search_save).performClick();
        settle();
        shown = TransactionsAddTest.listText(main, list);
        assertTrue(shown, shown.contains("-30.00") && !shown.contains("-7.00") && !shown.contains("20.00"));
    }
}
