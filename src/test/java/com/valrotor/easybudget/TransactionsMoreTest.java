/*
 * Robolectric tests of the transaction screens, driven by taps on MainActivity's views and checked
 * against the database through query. Each test seeds rows straight into BudgetDatabase with the
 * helpers expense, bankSynced, debt or schedule, then starts the activity so the screens read
 * them. It then acts through the views, calls settle after each step so the queued work runs, and
 * asserts on the stored rows, the on-screen text or the Wallet balance. Every test first runs
 * TransactionsAddTest's setup, so ctx and the starting data come from there; the balance checks
 * show that Wallet starts at 100.
 */
package com.valrotor.easybudget;

import static com.valrotor.easybudget.TransactionsAddTest.ctx;
import static com.valrotor.easybudget.TransactionsAddTest.query;
import static com.valrotor.easybudget.TransactionsAddTest.settle;
import static com.valrotor.easybudget.TransactionsAddTest.tapRow;
import static com.valrotor.easybudget.TransactionsAddTest.tapText;
import static com.valrotor.easybudget.TransactionsAddTest.top;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.valrotor.easybudget.util.customKeyboardAndEditText.CurrencyFormattedEditText;

import java.io.File;
import java.nio.file.Files;

import loopback.BackendServer;
import unnamed.AppUtils2;
import unnamed.BudgetAppUtils;
import unnamed.BudgetDatabase;
import unnamed.DebtRecord;
import unnamed.RecyclerSwipeCallback;
import unnamed.ScheduledTransactionData;
import unnamed.TransactionData;

/** Transactions: attachments, bank-synced duplicates and transforms, paybacks, swipes, the scheduled list's filters. */
@RunWith(RobolectricTestRunner.class)
public class TransactionsMoreTest {
    /**
     * One day in milliseconds, used to place debt and schedule dates relative to now.
     */
    private static final long DAY = 86400000L;

    /**
     * A fresh folder per test, holding the PDF handed to the file picker and the files
     * UserAuthTest.fresh sets up.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void setUp() {
        // Reuses the shared setup so each test starts from the same data; the swipe test relies on
        // it by expecting Wallet back at 100 once its only expense is deleted.
        new TransactionsAddTest().setUp();
    }

    /** A stored expense of Wallet; a bank-synced one carries the bank's id. */
    static int expense(double value, long date, String bankId) {
        // Writes through its own connection and closes it before the activity starts, so nothing
        // here is shared with the UI.
        BudgetDatabase db = new BudgetDatabase(ctx);
        db.openWritableDatabase();
        int id = (int) db.insertTransaction(new TransactionData(null, 0, 0, value, "Restaurant", "", "Wallet", date, date, "", "", false, false, "", "", 0));
        // The bank id is set by a separate UPDATE on the new row's _id; a null bankId leaves the
        // column null, which marks the unsynced twin in the duplicate test.
        db.readableDatabase.execSQL("UPDATE income_or_expense SET bank_sync_id = ? WHERE _id = ?", new Object[] {bankId, id});
        db.close();
        // Balances are recomputed after the insert so Wallet's balance already counts the expense
        // when a screen opens; for example, the swipe test sees 100 - 35 = 65 after an edit.
        BudgetAppUtils.recalculateAllBalances(ctx, false);
        return id;
    }

    /** Wallet linked to a bank connection. */
    private static void bankSynced() {
        BudgetDatabase db = new BudgetDatabase(ctx);
        db.openWritableDatabase();
        // Gives Wallet's account a bank id and a connection id; only the duplicate test needs this
        // link.
        db.editAccountBankSyncState(db.getAccountByName("Wallet").id, "bank-1", "conn-1");
        db.close();
    }

    /**
     * Inserts a debt of 100 with Anna that started a day ago and is due in 30 days; repaid sets
     * how much is already paid back. The tests use type 0 as a debt and type 1 as a credit.
     */
    private static int debt(int type, double repaid) {
        BudgetDatabase db = new BudgetDatabase(ctx);
        db.openWritableDatabase();
        long now = System.currentTimeMillis();
        int id = db.insertDebt(new DebtRecord(0, type, 100, repaid, "Wallet", now - DAY, now + 30 * DAY, "Anna", "", "", 1));
        db.close();
        return id;
    }

    /** From the Transactions list: the details of the last row of Restaurant, then its options. */
    private static MainActivity options() {
        MainActivity main = TransactionsAddTest.start();
        TransactionsListTest.openSection(main, 2);
        tapRow(main, R.id.recyclerview_transaction_list, "Restaurant");
        // Depends on tapRow having already opened the details screen, which carries the options
        // button.
        main.findViewById(R.id.fab_transaction_details_options).performClick();
        settle();
        return main;
    }

    @Test
    public void pdfPickedOnAddScreenIsCopiedOnSave() throws Exception {
        MainActivity main = TransactionsAddTest.start();
        main.findViewById(R.id.fab_menu_add_expense).performClick();
        settle();
        tapRow(main, R.id.recyclerview_list_items, "Food");
        tapRow(main, R.id.recyclerview_list_items, "Restaurant");
        tapRow(main, R.id.recyclerview_list_items, "Wallet");
        ((CurrencyFormattedEditText) main.findViewById(R.id.customedittext_item_addtransaction_value)).setValue(9);
        // The attach button leads to the pro page first, so the picker only opens after the next
        // tap.
        main.findViewById(R.id.button_addtransaction_attach_file).performClick();
        settle();
        // The free version: the pro page still lets a user with few photos add one.
        main.findViewById(R.id.button_confirmation_negative_button).performClick(); // "Add photo" on the pro page
        settle();
        // Captures the picker intent so receiveResult below can answer that exact request.
        Intent picker = shadowOf(main).getNextStartedActivityForResult().intent;
        File pdf = tmp.newFile("receipt.pdf");
        byte[] bytes = "%PDF-1.4 receipt".getBytes();
        Files.write(pdf.toPath(), bytes);
        // Answers the picker with a file URI, as if the user chose receipt.pdf.
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pdf)));
        settle();
        assertEquals("receipt.pdf", ((TextView) main.findViewById(R.id.textview_addtransaction_pdf_name)).getText().toString());
        main.findViewById(R.id.button_addtransaction_save).performClick();
        settle();
        // The stored name keeps the picked file's base name and extension but may differ
        // otherwise, so only its prefix and suffix are checked.
        String name = query("SELECT photo FROM income_or_expense WHERE value = 9");
        assertTrue(name, name.startsWith("receipt") && name.endsWith(".pdf"));
        // Matching bytes in the photo directory prove that a copy was written there, not just a
        // link to the temp file.
        assertArrayEquals(bytes, Files.readAllBytes(new File(AppUtils2.getPhotoDirectory(ctx), name).toPath()));
        // The row's details link to it.
        TransactionsListTest.openSection(main, 2);
        tapRow(main, R.id.recyclerview_transaction_list, "Restaurant");
        // The details screen lists the stored file name among its text.
        assertTrue(TransactionsAddTest.screen(main), TransactionsAddTest.screen(main).contains(name));
    }

    @Test
    public void duplicatedBankTransactionIsReportedThenRemoved() throws Exception {
        // Needs a signed-in user against a local backend, since the duplicate check runs in the
        // background under that account.
        UserAuthTest.fresh(tmp);
        BackendServer server = UserAuthTest.backend();
        try {
            String uid = UserAuthTest.registered("dup@example.com", "good-pass-1");
            FirebaseAuth.getInstance().signInWithEmailAndPassword("dup@example.com", "good-pass-1");
            // Selects bank sync API type 0 and a customer id built from the uid, both read back
            // through the app's preferences.
            AppUtils2.getPrefs(ctx).edit().putInt("bank_sync_api_type", 0).putString("bank_sync_se_cid", "cid-" + uid).commit();
            bankSynced();
            long now = System.currentTimeMillis();
            // Two expenses of 30 an hour apart; only the older one carries a bank id, so they form
            // a synced/unsynced pair.
            expense(30, now - 3600000L, null);
            expense(30, now - 7200000L, "se-tr-2");
            MainActivity main = options();
            // The background check finds the twin and offers the fix in place of delete.
            TextView entry = main.findViewById(R.id.textview_options_transaction_delete);
            // The delete entry is relabelled with the duplicate error text once the twin is found.
            assertEquals(main.getString(R.string.duplicated_transaction_error), entry.getText().toString());
            main.findViewById(R.id.linearlayout_options_transaction_delete).performClick();
            settle();
            main.findViewById(R.id.button_confirmation_positive_button).performClick();
            // Uses UserAuthTest's settle for this step rather than the local one.
            UserAuthTest.settle();
            // The bank-synced copy is the one removed, leaving only the unsynced row of 30.
            assertEquals("", query("SELECT _id FROM income_or_expense WHERE bank_sync_id = 'se-tr-2'"));
            assertEquals("30", query("SELECT value FROM income_or_expense"));
        } finally {
            server.stop();
            UserAuthTest.guardsCleared();
        }
    }

    @Test
    public void bankTransactionTransformedIntoDebtPayback() {
        // A type-0 debt with nothing repaid, plus a bank-synced expense of 30 to turn into its
        // payback.
        int debtId = debt(0, 0);
        int id = expense(30, System.currentTimeMillis(), "se-tr-1");
        MainActivity main = options();
        main.findViewById(R.id.linearlayout_options_transaction_duplicate).performClick(); // relabelled "transform"
        settle();
        assertTrue(top(main) instanceof unnamed.TransactionTransformFragment);
        ((Spinner) main.findViewById(R.id.spinner_transaction_transform_to)).setSelection(1);
        settle();
        main.findViewById(R.id.button_transaction_transform_save).performClick();
        settle();
        assertEquals("_debt_", query("SELECT category FROM income_or_expense"));
        // The query joins columns with "|": repaid goes from 0 to 30 and transaction_ids holds
        // just the expense's id.
        assertEquals("30|" + id, query("SELECT repaid_amount, transaction_ids FROM debts WHERE _id = " + debtId));
    }

    @Test
    public void creditPaidBackFromItsTransactionsList() {
        // A type-1 credit of 100 with 40 already repaid.
        int debtId = debt(1, 40);
        MainActivity main = TransactionsAddTest.start();
        AccountsTest.openSection(main, 9);
        AccountsTest.click(AccountsTest.inRow(main, R.id.recyclerview_debts_list, "Anna", R.id.linearlayout_debt_item));
        main.findViewById(R.id.fab_menu_add_income).performClick();
        settle();
        // The add screen comes filled with what is left to pay.
        assertEquals(60, ((CurrencyFormattedEditText) main.findViewById(R.id.customedittext_item_addtransaction_value)).getValue(), 1e-9);
        main.findViewById(R.id.button_addtransaction_save).performClick();
        settle();
        // Saved as income (i_e 1) under _credit_.
        assertEquals("60|_credit_|1", query("SELECT value, category, i_e FROM income_or_expense"));
        assertEquals("100", query("SELECT repaid_amount FROM debts WHERE _id = " + debtId));
        // Wallet rises from 100 to 160 by the 60 income.
        assertEquals(160, TransactionsListTest.balance(), 1e-9);
    }

    @Test
    public void copiedPaybackStaysWithItsOwnDebt() {
        BudgetDatabase db = new BudgetDatabase(ctx);
        db.openWritableDatabase();
        long now = System.currentTimeMillis();
        int tr = (int) db.insertTransactionValues(0, 15, "_debt_", "", "Wallet", now, "Bob", "", false, false, "", "");
        // Anna's ids are "1" followed by tr's digits; with tr = 5 they read "15", which contains
        // "5" but is not tr's entry.
        db.insertDebt(new DebtRecord(0, 0, 100, 0, "Wallet", now - DAY, now + 30 * DAY, "Anna", "", "1" + tr, 1)); // its ids hold tr's digits
        // Bob's debt already lists tr as a payback of 15.
        int bob = db.insertDebt(new DebtRecord(0, 0, 100, 15, "Wallet", now - DAY, now + 30 * DAY, "Bob", "", String.valueOf(tr), 2));
        db.close();
        MainActivity main = TransactionsAddTest.start();
        TransactionsListTest.openSection(main, 2);
        tapRow(main, R.id.recyclerview_transaction_list, "Debt");
        main.findViewById(R.id.fab_transaction_details_options).performClick();
        settle();
        main.findViewById(R.id.linearlayout_options_transaction_duplicate).performClick();
        settle();
        main.findViewById(R.id.button_addtransaction_save).performClick();
        settle();
        // Rows are joined with ";": Anna's ids stay "1"+tr untouched and Bob's repaid goes from 15
        // to 30, so the copy joined only Bob's debt.
        assertEquals("1" + tr + ";30", query("SELECT transaction_ids FROM debts WHERE from_to = 'Anna' UNION ALL SELECT repaid_amount FROM debts WHERE _id = " + bob));
    }

    @Test
    public void swipeEndEditsAndSwipeStartDeletes() {
        expense(30, System.currentTimeMillis(), null);
        MainActivity main = TransactionsAddTest.start();
        TransactionsListTest.openSection(main, 2);
        // A swipe towards the end opens the edit screen for that row.
        swipe(main, ItemTouchHelper.END);
        ((CurrencyFormattedEditText) main.findViewById(R.id.customedittext_item_addtransaction_value)).setValue(35);
        main.findViewById(R.id.button_addtransaction_save).performClick();
        settle();
        assertEquals("35", query("SELECT value FROM income_or_expense"));
        // 100 - 35 = 65 once the edited value is saved.
        assertEquals(65, TransactionsListTest.balance(), 1e-9);

        // A swipe towards the start asks for confirmation before deleting.
        swipe(main, ItemTouchHelper.START);
        main.findViewById(R.id.button_confirmation_positive_button).performClick();
        settle();
        assertEquals("", query("SELECT _id FROM income_or_expense"));
        assertEquals(100, TransactionsListTest.balance(), 1e-9);
    }

    /** Swipes the Restaurant row of the Transactions list: its touch helper's callback takes the swipe. */
    private static void swipe(MainActivity main, int direction) {
        RecyclerView list = main.findViewById(R.id.recyclerview_transaction_list);
        // Looks up the row's view holder, since onSwiped is called directly here rather than
        // through a touch gesture.
        RecyclerView.ViewHolder row = list.getChildViewHolder(AccountsTest.inRow(main, R.id.recyclerview_transaction_list, "Restaurant", 0));
        // The fragment's lifecycleObserver field holds the swipe callback.
        RecyclerSwipeCallback swipes = ((TransactionsFragment) top(main)).lifecycleObserver;
        // Both directions must be allowed on this row, or the swipe below would not match what a
        // user can do.
        assertEquals(ItemTouchHelper.START | ItemTouchHelper.END, swipes.getSwipeDirs(list, row));
        swipes.onSwiped(row, direction);
        settle();
    }

    /**
     * Inserts a scheduled transaction of the given kind and amount, with note used as its
     * category, for Wallet, due five days from now.
     */
    private static void schedule(int kind, double value, String category) {
        BudgetDatabase db = new BudgetDatabase(ctx);
        db.openWritableDatabase();
        ScheduledTransactionData s = new ScheduledTransactionData();
        s.kind = kind;
        s.amount = value;
        s.note = category;
        s.symbol = "Wallet";
        // Same priority and sortOrder as TransactionsScheduledTest.schedule, which marks priority
        // 2 as monthly.
        s.priority = 2;
        s.sortOrder = 1;
        s.date = System.currentTimeMillis() + 5 * DAY;
        db.insertScheduledTransaction(s);
        db.close();
    }

    /** The rows of the scheduled list as they stand (no removal animations kept on screen). */
    private static String scheduledRows(MainActivity main) {
        ((RecyclerView) top(main).getView().findViewById(R.id.recyclerview_scheduled_transaction_list)).setItemAnimator(null);
        // Reads the list's text right after the animator is removed, so rows that were filtered
        // out are no longer counted.
        return TransactionsAddTest.listText(main, R.id.recyclerview_scheduled_transaction_list);
    }

    @Test
    public void scheduledListFilteredByTypeThenSearchedByCategory() {
        // Kind 1 here is the income of 40; the two kind-0 rows are expenses of 12 and 7.
        schedule(1, 40, "Salary");
        schedule(0, 12, "Restaurant");
        schedule(0, 7, "Food");
        MainActivity main = TransactionsScheduledTest.openScheduled();
        String shown = scheduledRows(main);
        assertTrue(shown, shown.contains("40.00") && shown.contains("12.00") && shown.contains("7.00"));

        shadowOf(main).clickMenuItem(R.id.action_transactions_scheduled_search);
        settle();
        // Tapping the incomes chip drops incomes from the results, so the 40 row goes while 12 and
        // 7 stay.
        main.findViewById(R.id.chip_transaction_filter_incomes).performClick();
        main.findViewById(R.id.button_transaction_search_save).performClick();
        settle();
        shown = scheduledRows(main);
        assertTrue(shown, !shown.contains("40.00") && shown.contains("12.00") && shown.contains("7.00"));

        shadowOf(main).clickMenuItem(R.id.action_transactions_scheduled_search);
        settle();
        // Turns on the category filter before picking one; the filter set in the previous step is
        // assumed to still apply.
        main.findViewById(R.id.checkbox_transaction_search_category).performClick();
        main.findViewById(R.id.textview_transaction_search_category).performClick();
        settle();
        tapRow(main, R.id.recyclerview_list_items, "Food");
        // Food then Restaurant picks the Restaurant subcategory, so only the 12 row matches.
        tapRow(main, R.id.recyclerview_list_items, "Restaurant");
        main.findViewById(R.id.button_transaction_search_save).performClick();
        settle();
        shown = scheduledRows(main);
        assertTrue(shown, shown.contains("12.00") && !shown.contains("7.00") && !shown.contains("40.00"));
    }
}
