/*
 * Tests of scheduled transactions: creating one from the scheduled list, repeating it now,
 * skipping and deleting it, and confirming the pending rows that the daily worker makes.
 * openScheduled opens the list through the drawer entry whose group id is 3, and schedule seeds a
 * monthly Salary income of 40 for Wallet. The pending tests run
 * DailyDataUpdateWorker.updateScheduledTransactions on a date that has already passed. This fills
 * pending_conf_trs, which the Overview then shows for confirmation. Each step is followed by
 * settle and checked with query, where "|" joins columns and ";" joins rows.
 */
package com.valrotor.easybudget;

import static com.valrotor.easybudget.TransactionsAddTest.query;
import static com.valrotor.easybudget.TransactionsAddTest.screen;
import static com.valrotor.easybudget.TransactionsAddTest.settle;
import static com.valrotor.easybudget.TransactionsAddTest.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ExpandableListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.valrotor.easybudget.util.customKeyboardAndEditText.CurrencyFormattedEditText;
import com.valrotor.easybudget.workers.DailyDataUpdateWorker;

import unnamed.BudgetDatabase;
import unnamed.DrawerItem;
import unnamed.ScheduledTransactionData;

/** Scheduled transactions (drawer 3 -> 4): create, repeat now, skip, delete; a pending one confirmed. */
@RunWith(RobolectricTestRunner.class)
public class TransactionsScheduledTest {
    /**
     * One day in milliseconds, used to place schedule dates before or after now.
     */
    private static final long DAY = 86400000L;

    @Before
    public void setUp() {
        // Starts each test from the shared setup, including a Wallet account with the Salary
        // category.
        new TransactionsAddTest().setUp();
    }

    /**
     * The creationPolicy argument is stored in repeatCount: with 1 and a past date the worker
     * files a pending row, and with 0 the row can be repeated or skipped from its options.
     */
    static void schedule(long date, int creationPolicy) {
        BudgetDatabase db = new BudgetDatabase(TransactionsAddTest.ctx);
        db.openWritableDatabase();
        ScheduledTransactionData s = new ScheduledTransactionData();
        s.kind = 1;
        s.amount = 40;
        s.note = "Salary";
        s.symbol = "Wallet";
        s.priority = 2; // monthly
        s.sortOrder = 1;
        s.flags = 0; // forever
        s.repeatCount = creationPolicy;
        s.date = date;
        db.insertScheduledTransaction(s);
        db.close();
    }

    static MainActivity openScheduled() {
        return openScheduled(TransactionsAddTest.start());
    }

    /**
     * Scans every drawer group, since the group's position may differ from its id; the group with
     * id 3 is expanded and its first child clicked.
     */
    static MainActivity openScheduled(MainActivity main) {
        ExpandableListView drawer = main.findViewById(R.id.expandablelistview_navigationview);
        for (int i = 0; i < drawer.getExpandableListAdapter().getGroupCount(); i++) {
            if (((DrawerItem) drawer.getExpandableListAdapter().getGroup(i)).id == 3) {
                // Expanding comes first because a child only has a flat position while its group
                // is open.
                drawer.expandGroup(i);
                // performItemClick takes a flat index, so the packed group/child position is
                // converted with getFlatListPosition.
                drawer.performItemClick(null, drawer.getFlatListPosition(ExpandableListView.getPackedPositionForChild(i, 0)), 0);
            }
        }
        settle();
        return main;
    }

    @Test
    public void createScheduledIncomeFromScheduledList() {
        MainActivity main = openScheduled();
        main.findViewById(R.id.fab_menu_add_income).performClick();
        settle();
        tapRow(main, R.id.recyclerview_list_items, "Salary");
        // Picks Salary at both levels of the list, as Food then Restaurant does in the other
        // tests.
        tapRow(main, R.id.recyclerview_list_items, "Salary");
        tapRow(main, R.id.recyclerview_list_items, "Wallet");
        ((CurrencyFormattedEditText) main.findViewById(R.id.customedittext_item_addtransaction_value)).setValue(40);
        ((EditText) main.findViewById(R.id.edittext_addtransaction_repeat_every)).setText("2");
        ((EditText) main.findViewById(R.id.edittext_addtransaction_number_of_repetitions)).setText("2");
        ((android.widget.CompoundButton) main.findViewById(R.id.switch_addtransaction_creation_policy)).setChecked(false);
        main.findViewById(R.id.button_addtransaction_save).performClick();
        settle();
        // Starting today: today's income is booked and the schedule moves on, 1 time left.
        assertEquals("40|Salary|Wallet|1", query("SELECT value, category, account, i_e FROM income_or_expense"));
        // Two repetitions with one booked today leave 1; the interval stays 2.
        assertEquals("1|1|2", query("SELECT number_of_repeat, creation_policy, repeat_every FROM scheduled_transaction"));
        String next = query("SELECT next_date FROM scheduled_transaction WHERE category = 'Salary' AND value = 40");
        assertTrue(next, Long.parseLong(next) > System.currentTimeMillis());
        // The list shows it: its row opens the details, whose options edit it with both shown again.
        tapRow(main, R.id.recyclerview_scheduled_transaction_list, "Salary");
        assertTrue(TransactionsAddTest.top(main) instanceof ScheduledTransactionsFragment.TransactionDetailsFragment);
        main.findViewById(R.id.fab_transaction_details_options).performClick();
        settle();
        // Once the schedule has moved past today, "repeat now" is offered and "skip" is hidden.
        assertTrue(main.findViewById(R.id.linearlayout_options_transaction_anticipate_repetition).isShown() && !main.findViewById(R.id.linearlayout_options_transaction_skip_repetition).isShown());
        main.findViewById(R.id.linearlayout_options_transaction_edit).performClick();
        settle();
        assertEquals("1", ((EditText) main.findViewById(R.id.edittext_addtransaction_number_of_repetitions)).getText().toString());
        // The edit screen shows the 1 repetition left and the switch still off.
        assertTrue(!((android.widget.CompoundButton) main.findViewById(R.id.switch_addtransaction_creation_policy)).isChecked());
    }

    /** Opens the options of the one scheduled row and taps entry, then confirms. */
    private static void option(MainActivity main, int entry) {
        tapRow(main, R.id.recyclerview_scheduled_transaction_list, "Salary");
        main.findViewById(R.id.fab_transaction_details_options).performClick();
        settle();
        // Fails at once if the entry is hidden, rather than clicking a view the user can't reach.
        assertTrue(main.findViewById(entry).isShown());
        main.findViewById(entry).performClick();
        settle();
        main.findViewById(R.id.button_confirmation_positive_button).performClick();
        settle();
    }

    @Test
    public void repeatNowSkipAndDelete() {
        long start = System.currentTimeMillis() + 5 * DAY;
        // Starts five days out with repeatCount 0, so the income is booked only when asked for.
        schedule(start, 0);
        MainActivity main = openScheduled();
        option(main, R.id.linearlayout_options_transaction_anticipate_repetition);
        assertEquals("40|1", query("SELECT value, i_e FROM income_or_expense"));
        long afterRepeat = Long.parseLong(query("SELECT next_date FROM scheduled_transaction"));
        // Repeating books 40 now and moves next_date a month on; any month is at least 28 days, so
        // it lands past start + 20 days.
        assertTrue(afterRepeat > start + 20 * DAY);

        option(main, R.id.linearlayout_options_transaction_skip_repetition);
        // Skipping books nothing new, so the single 40 income is still the only row.
        assertEquals("40|1", query("SELECT value, i_e FROM income_or_expense"));
        // The skip moves next_date another month past afterRepeat.
        assertTrue(Long.parseLong(query("SELECT next_date FROM scheduled_transaction")) > afterRepeat + 20 * DAY);

        option(main, R.id.linearlayout_options_transaction_delete);
        assertEquals("", query("SELECT _id FROM scheduled_transaction"));
    }

    @Test
    public void pendingTransactionIsConfirmedFromItsDetails() {
        // A date one day ago with repeatCount 1, so the worker files a pending row instead of an
        // income.
        schedule(System.currentTimeMillis() - DAY, 1);
        BudgetDatabase db = new BudgetDatabase(TransactionsAddTest.ctx);
        db.openWritableDatabase();
        DailyDataUpdateWorker.updateScheduledTransactions(TransactionsAddTest.ctx, db, System.currentTimeMillis());
        db.close();
        // Nothing is booked yet; the 40 waits in pending_conf_trs.
        assertEquals("", query("SELECT _id FROM income_or_expense"));
        assertEquals("40", query("SELECT value FROM pending_conf_trs"));

        // The Overview's card of transactions waiting for confirmation: a row's details.
        MainActivity main = TransactionsAddTest.start();
        // The pending Salary row is reached from the Overview's card, which is the first screen
        // after start.
        TransactionsAddTest.tapText(main, "Salary");
        main.findViewById(R.id.button_transaction_details_checked).performClick();
        settle();
        // Confirming moves the row into income_or_expense as an income and empties the pending
        // table.
        assertEquals("40|Salary|1", query("SELECT value, category, i_e FROM income_or_expense"));
        assertEquals("", query("SELECT _id FROM pending_conf_trs"));
    }

    @Test
    public void pendingTransactionIsEditedThenConfirmedFromItsOptions() throws java.io.IOException {
        schedule(System.currentTimeMillis() - DAY, 1);
        BudgetDatabase db = new BudgetDatabase(TransactionsAddTest.ctx);
        db.openWritableDatabase();
        DailyDataUpdateWorker.updateScheduledTransactions(TransactionsAddTest.ctx, db, System.currentTimeMillis());
        // Its attachment is kept through both saves.
        db.readableDatabase.execSQL("UPDATE pending_conf_trs SET file_name = 'r.pdf'");
        java.io.File pdf = new java.io.File(unnamed.AppUtils2.getPhotoDirectory(TransactionsAddTest.ctx), "r.pdf");
        // Creates the photo directory if needed, then an empty r.pdf so the attachment has a real
        // file behind it.
        pdf.getParentFile().mkdirs();
        pdf.createNewFile();
        db.close();
        MainActivity main = TransactionsAddTest.start();
        // Runs twice through the same path: the back button saves only, and the save button
        // confirms.
        for (int button : new int[] {R.id.button_addtransaction_back, R.id.button_addtransaction_save}) {
            TransactionsAddTest.tapText(main, "Salary");
            main.findViewById(R.id.fab_transaction_details_options).performClick();
            settle();
            main.findViewById(R.id.linearlayout_options_transaction_edit).performClick();
            settle();
            ((CurrencyFormattedEditText) main.findViewById(R.id.customedittext_item_addtransaction_value)).setValue(button == R.id.button_addtransaction_save ? 50 : 45);
            main.findViewById(button).performClick();
            settle();
            // "Save" keeps it waiting; "Save -> Confirm" books it.
            if (button == R.id.button_addtransaction_back)
                assertEquals("45|r.pdf", query("SELECT value, file_name FROM pending_conf_trs"));
        }
        // After confirming, the booked income carries the last value, 50, and the attachment moves
        // into the photo column.
        assertEquals("50|Salary|1|r.pdf", query("SELECT value, category, i_e, photo FROM income_or_expense"));
        assertEquals("", query("SELECT _id FROM pending_conf_trs"));
    }

    @Test
    public void listReloadedWhileScrolledDownStartsAtItsFirstRow() {
        // One hundred schedules, one per day ahead, so the paged list holds more rows than fit on
        // screen.
        for (int i = 1; i <= 100; i++)
            schedule(System.currentTimeMillis() + i * DAY, 0);
        MainActivity main = openScheduled();
        ScheduledTransactionsFragment list = (ScheduledTransactionsFragment) TransactionsAddTest.top(main);
        androidx.recyclerview.widget.RecyclerView rows = main.findViewById(R.id.recyclerview_scheduled_transaction_list);
        // Each pass scrolls to the last row and lays out a 1000 by 100 viewport, so more pages
        // load as the list reaches its end.
        for (int page = 0; page < 2; page++) { // scrolled to the end, a page at a time
            rows.scrollToPosition(99);
            rows.measure(0, 0);
            rows.layout(0, 0, 1000, 100);
            settle();
        }
        // Invalidating reloads the data while the list sits far from its top.
        list.dataLoader.invalidate(); // reloaded while scrolled down: a nonzero start position
        settle();
        androidx.paging.PagedList shown = list.adapter.getCurrentList();
        assertEquals(100, shown.size());
        // The paged list holds null for rows not yet loaded, so rows 0 and 59 being non-null shows
        // the reload filled the list from its first row.
        assertTrue(shown.get(0) != null && shown.get(59) != null);
    }

    @Test
    public void periodSumsCountTheStartDayInTheCurrentPeriod() {
        // Today's day of the month, capped at 28 below so the setting stays a valid start day.
        int today = java.util.Calendar.getInstance().get(java.util.Calendar.DAY_OF_MONTH);
        // The month starts today (days 2 to 28 test the custom start day)
        AppContext.appPrefs.getSharedPreferences(TransactionsAddTest.ctx).edit().putInt("pref_first_day_of_month", Math.min(today, 28)).commit();
        // Reloads the preferences so the new first day of the month is applied before the list
        // computes its sums.
        unnamed.AppUtils2.loadLocalePreferences(TransactionsAddTest.ctx);
        try {
            // Due tomorrow, so it falls in the period that starts today.
            schedule(System.currentTimeMillis() + DAY, 0);
            MainActivity main = openScheduled();
            // The expected text is the "this period" label followed by the formatted 40.
            String thisPeriod = main.getString(R.string.scheduled_this_period) + ": " + unnamed.CurrencyFormatter.formatDefault(main, 40);
            // The sums' text, which the list's filter state may hide meanwhile
            String sums = ((android.widget.TextView) ((android.view.ViewGroup) main.findViewById(R.id.horizontalscrollview_scheduled_transactions_chip_container)).getChildAt(0)).getText().toString();
            assertTrue(sums, sums.contains(thisPeriod));
        } finally {
            // Resets the static first day to 1 even when the test fails, so later tests use the
            // default month.
            unnamed.AppUtils2.firstDayOfMonth = 1;
        }
    }
}
