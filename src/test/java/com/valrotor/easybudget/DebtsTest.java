/*
 * Drives the Debts screen end to end under Robolectric: each test writes debts straight into
 * BudgetDatabase, starts MainActivity through the AccountsTest helpers, opens drawer section 9 and
 * clicks rows, dialogs and buttons. It then checks both the stored DebtRecord and the text
 * gathered from the internal fragment container. The database helpers open and close their own
 * BudgetDatabase on each call, so every check rereads what the UI wrote. The scheduled pay-back
 * test changes static premium flags and billing test purchases, and puts them back in a finally
 * block because those statics outlive a single test.
 */
package com.valrotor.easybudget;

import static com.valrotor.easybudget.AccountsTest.click;
import static com.valrotor.easybudget.AccountsTest.inRow;
import static com.valrotor.easybudget.AccountsTest.openSection;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.DatabaseUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.github.mikephil.charting.charts.LineChart;
import com.google.android.material.chip.Chip;
import com.valrotor.easybudget.earningsAndTracking.StoreActivity;

import com.valrotor.easybudget.util.customKeyboardAndEditText.CurrencyFormattedEditText;

import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import unnamed.AppFlags;
import unnamed.BudgetDatabase;
import unnamed.DebtRecord;
import unnamed.RecyclerSwipeCallback;

/** Debts (drawer 9): pay back (a payment, and a scheduled one for the pro version), details, transactions, search, order, drag, edit, delete, archive and restore. */
@RunWith(RobolectricTestRunner.class)
public class DebtsTest {
    /**
     * Application context shared by the database helpers; each helper builds a fresh
     * BudgetDatabase on it.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();

    /**
     * Inserts a Wallet account holding 100 and one debt of 100 to Anna on it, dated one day back
     * (now minus 86,400,000 ms) and due in 30 days. repaid is the amount already paid back. It
     * returns the row as read back, so its id is the one the database assigned.
     */
    private DebtRecord seed(double repaid) {
        BudgetDatabase db = new BudgetDatabase(ctx);
        db.openWritableDatabase();
        db.insertAccount("Wallet", 100, "", "EUR - \u20ac", 1, 0);
        long now = System.currentTimeMillis();
        int id = db.insertDebt(new DebtRecord(0, 0, 100, repaid, "Wallet", now - 86400000L, now + 30L * 86400000L, "Anna", "", "", 1));
        DebtRecord d = db.getDebtById(id);
        db.close();
        return d;
    }

    /**
     * Rereads a debt by id to see what the UI saved; it gives null once the debt has been deleted.
     */
    private DebtRecord debt(int id) {
        BudgetDatabase db = new BudgetDatabase(ctx);
        db.openWritableDatabase();
        DebtRecord d = db.getDebtById(id);
        db.close();
        return d;
    }

    /**
     * Collects the text of the current section's views, so assertions can look for names and
     * amounts without knowing the layout.
     */
    private static String screen(MainActivity main) {
        return StartTest.screenText(main.findViewById(R.id.fragment_container_internal));
    }

    @Test
    public void payBackPartOfADebtLeavesTheResidual() {
        DebtRecord d = seed(0);
        MainActivity main = AccountsTest.start();
        openSection(main, 9);
        // The pay-back icon opens a chooser dialog; item 0 takes the plain payment path, and item
        // 1, in the next test, takes the scheduled one.
        click(inRow(main, R.id.recyclerview_debts_list, "Anna", R.id.imageview_debt_item_payback));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getListView().performItemClick(null, 0, 0);
        AccountsTest.settle();
        ((CurrencyFormattedEditText) main.findViewById(R.id.customedittext_item_addtransaction_value)).setValue(40);
        click(main, R.id.button_addtransaction_save);
        // Paying 40 of 100 stores 40 as repaid; the list is reopened so it binds again and shows
        // the residual 100 − 40 = 60.
        assertEquals(40, debt(d.id).repaidAmount, 0.001);
        openSection(main, 9);
        assertTrue(screen(main), screen(main).contains("60"));
    }

    @Test
    public void scheduledPayBackIsForTheProVersionThenIsScheduled() throws Exception {
        DebtRecord d = seed(0);
        MainActivity main = AccountsTest.start();
        openSection(main, 9);
        click(inRow(main, R.id.recyclerview_debts_list, "Anna", R.id.imageview_debt_item_payback));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        AccountsTest.settle();
        assertTrue(screen(main), screen(main).contains(main.getString(R.string.only_pro_user)));

        // Registers a subscription purchase with the billing test hook, so the store sees the user
        // as subscribed.
        BillingClient.setTestPurchases(BillingClient.ProductType.SUBS, List.of(
                new Purchase("{\"productId\":\"fast_budget_subs_premium\",\"purchaseState\":0,\"purchaseToken\":\"t\"}", "")));
        try {
            // Section 200 starts another activity. Building that intent as StoreActivity lets it
            // read the test purchase and set the static premium flags, which the finally block
            // resets, before Debts is opened again.
            openSection(main, 200);
            Robolectric.buildActivity(StoreActivity.class, shadowOf(main).getNextStartedActivity()).setup();
            AccountsTest.settle();
            openSection(main, 9);
            click(inRow(main, R.id.recyclerview_debts_list, "Anna", R.id.imageview_debt_item_payback));
            ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
            AccountsTest.settle();
            ((CurrencyFormattedEditText) main.findViewById(R.id.customedittext_item_addtransaction_value)).setValue(40);
            ((EditText) main.findViewById(R.id.edittext_addtransaction_number_of_repetitions)).setText("3");
            click(main, R.id.button_addtransaction_save);
            BudgetDatabase db = new BudgetDatabase(ctx);
            db.openWritableDatabase();
            assertEquals(1, DatabaseUtils.queryNumEntries(db.readableDatabase, "scheduled_transaction", null, null));
            db.close();
        } finally {
            // Clears the purchase and the static flags even if an assertion fails, so later tests
            // start without pro and with ads on.
            BillingClient.setTestPurchases(BillingClient.ProductType.SUBS, Collections.emptyList());
            AppFlags.isPremium = AppFlags.premiumPlanActive = AppFlags.advancedPlanActive = AppFlags.isPro = AppFlags.proFromSubscription = false;
            AppFlags.adsEnabled = true;
        }
    }

    @Test
    public void detailsAndTransactionsOfADebt() {
        DebtRecord d = seed(40);
        MainActivity main = AccountsTest.start();
        openSection(main, 9);
        click(inRow(main, R.id.recyclerview_debts_list, "Anna", R.id.imageview_debt_item_details));
        String details = screen(main);
        // seed(40) on a value of 100 leaves 60.00 to repay and shows 40 / 100 = 40% repaid.
        assertTrue(details, details.contains("Anna") && details.contains("60.00") && details.contains("40%"));
        openSection(main, 9);
        // Tapping the row body rather than an icon opens the debt's transaction list.
        click(inRow(main, R.id.recyclerview_debts_list, "Anna", R.id.linearlayout_debt_item));
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragment_container_internal) instanceof TransactionsFragment);
    }

    @Test
    public void debtTransactionsShowTheDebtChartOnceThereIsSomethingToPlot() {
        DebtRecord d = seed(0);
        BudgetDatabase db = new BudgetDatabase(ctx);
        db.openWritableDatabase();
        // The lent money's own transaction alone: nothing to plot.
        d.transactionIds = String.valueOf(db.insertTransactionValues(1, 100, "_debt_", "", "Wallet", d.date, "Anna", "", false, false, "", ""));
        // Saves the id list on the debt, so its transaction list includes that entry.
        db.updateDebt(d.id, d);
        db.close();
        MainActivity main = AccountsTest.start();
        openSection(main, 9);
        click(inRow(main, R.id.recyclerview_debts_list, "Anna", R.id.linearlayout_debt_item));
        // With only the type 1 entry of 100 linked, the chart row stays hidden.
        assertEquals(View.GONE, BudgetsTest.chartRow(main).itemView.getVisibility());
        db.openWritableDatabase();
        long now = System.currentTimeMillis();
        // Two type 0 entries of 15 and 25 are appended to the "$"-separated id list; the largest
        // plotted value must be their total, 15 + 25 = 40.
        d.transactionIds += "$" + db.insertTransactionValues(0, 15, "_debt_", "", "Wallet", now, "Anna", "", false, false, "", "")
                + "$" + db.insertTransactionValues(0, 25, "_debt_", "", "Wallet", now, "Anna", "", false, false, "", ""); // two paybacks
        db.updateDebt(d.id, d);
        db.close();
        openSection(main, 9);
        click(inRow(main, R.id.recyclerview_debts_list, "Anna", R.id.linearlayout_debt_item));
        LineChart chart = (LineChart) BudgetsTest.chartRow(main).chartContainer.getChildAt(0);
        assertEquals(40, chart.getData().getDataSetByIndex(0).getYMax(), 1e-6);
        // A sync from another device deletes the debt while its list is shown; the summary binds again.
        db.openWritableDatabase();
        // Removes the debt row straight from the table and forces the adapter to bind again.
        // Finding the row with the paid label shows that the summary still binds without its debt.
        db.readableDatabase.delete("debts", "_id = ?", new String[] {String.valueOf(d.id)});
        db.close();
        ((RecyclerView) main.findViewById(R.id.recyclerview_transaction_list)).getAdapter().notifyDataSetChanged();
        inRow(main, R.id.recyclerview_transaction_list, main.getString(R.string.paid), 0);
    }

    @Test
    public void searchKeepsOnlyTheChosenTypeAndDragReorders() {
        seed(0);
        BudgetDatabase db = new BudgetDatabase(ctx);
        db.openWritableDatabase();
        long now = System.currentTimeMillis();
        String[] names = {"Bob", "Carl", "Dora"};
        // Adds three debts: Bob gets 1 as the second constructor argument and Carl and Dora get 0,
        // while the last argument runs from 2 to 4 after Anna's 1.
        for (int i = 0; i < 3; i++) {
            db.insertDebt(new DebtRecord(0, i == 0 ? 1 : 0, 10, 0, "Wallet", now, now + 86400000L, names[i], "", "", i + 2));
        }
        db.close();
        MainActivity main = AccountsTest.start();
        openSection(main, 9);
        // Drag: the first two rows change places.
        RecyclerView list = main.findViewById(R.id.recyclerview_debts_list);
        inRow(main, R.id.recyclerview_debts_list, "Anna", 0);
        // Calls the drag callback directly with the holders at adapter positions 0 and 1, as a
        // drag gesture would. Afterwards the stored position of debt 1 must lie above that of debt
        // 2.
        new RecyclerSwipeCallback(2, main.getSupportFragmentManager().findFragmentByTag("fragment_debts"))
                .onMove(list, list.findViewHolderForAdapterPosition(0), list.findViewHolderForAdapterPosition(1));
        db.openWritableDatabase();
        assertTrue(db.getDebtById(1).position > db.getDebtById(2).position);
        db.close();

        // Sets the static last-click time far back, so the search menu click is not dropped as a
        // repeat.
        DebtsFragment.lastClickTime = -100000;
        shadowOf(main).clickMenuItem(R.id.action_debts_search);
        AccountsTest.settle();
        ((Chip) main.findViewById(R.id.chip_debts_search_type_debt)).setChecked(false);
        click(main, R.id.button_debts_search_save);
        assertTrue(screen(main), screen(main).contains("Bob") && !screen(main).contains("Anna") && !screen(main).contains("Carl"));
    }

    @Test
    public void orderByValueListsTheLargestDebtFirst() {
        BudgetDatabase db = new BudgetDatabase(ctx);
        db.openWritableDatabase();
        db.insertAccount("Wallet", 100, "", "EUR - \u20ac", 1, 0);
        long now = System.currentTimeMillis();
        String[] names = {"Anna", "Bob", "Carl", "Dora"}; // the search is offered from 4 debts
        double[] values = {50, 10, 300, 20};
        // Values 50, 10, 300 and 20 are stored with an increasing last argument, so the stored
        // order differs from the order by value.
        for (int i = 0; i < 4; i++) {
            db.insertDebt(new DebtRecord(0, 0, values[i], 0, "Wallet", now, now + 86400000L, names[i], "", "", i + 1));
        }
        db.close();
        MainActivity main = AccountsTest.start();
        openSection(main, 9);
        DebtsFragment.lastClickTime = -100000;
        shadowOf(main).clickMenuItem(R.id.action_debts_search);
        AccountsTest.settle();
        ((Spinner) main.findViewById(R.id.spinner_debts_search_order_by)).setSelection(3); // value
        click(main, R.id.button_debts_search_save);
        inRow(main, R.id.recyclerview_debts_list, "Bob", 0);
        // Ordering by value must list Carl (300), then Anna (50), Dora (20) and Bob (10); the
        // index checks compare neighbours pairwise.
        String shown = screen(main);
        assertTrue(shown, shown.contains(main.getString(R.string.order_by)) && shown.indexOf("Carl") < shown.indexOf("Anna")
                && shown.indexOf("Anna") < shown.indexOf("Dora") && shown.indexOf("Dora") < shown.indexOf("Bob"));
    }

    @Test
    public void editThenDeleteADebt() {
        DebtRecord d = seed(0);
        MainActivity main = AccountsTest.start();
        openSection(main, 9);
        click(inRow(main, R.id.recyclerview_debts_list, "Anna", R.id.imageview_debt_item_options));
        // Editing opens the new-debt form filled with Anna's debt; the save below updates the same
        // id rather than adding a debt.
        click(main, R.id.linearlayout_debt_options_edit);
        ((EditText) main.findViewById(R.id.autocompletetextview_debt_new_from_to)).setText("Bob");
        ((CurrencyFormattedEditText) main.findViewById(R.id.customedittext_debts_new_value)).setValue(150);
        click(main, R.id.button_debts_new_save);
        assertEquals("Bob", debt(d.id).fromTo);
        assertEquals(150, debt(d.id).value, 0.001);
        assertTrue(screen(main), screen(main).contains("Bob"));

        click(inRow(main, R.id.recyclerview_debts_list, "Bob", R.id.imageview_debt_item_options));
        click(main, R.id.linearlayout_debt_options_delete);
        // Deleting needs the confirmation dialog's positive button; after it the id reads back as
        // null and the name leaves the list.
        click(main, R.id.button_confirmation_positive_button);
        assertEquals(null, debt(d.id));
        assertTrue(screen(main), !screen(main).contains("Bob"));
    }

    @Test
    public void archiveAndRestoreARepaidDebt() {
        // seed(100) makes Anna's debt fully repaid; Bob and Cleo are open debts with the same
        // dates.
        DebtRecord d = seed(100);
        BudgetDatabase db = new BudgetDatabase(ctx);
        db.openWritableDatabase();
        int bob = db.insertDebt(new DebtRecord(0, 0, 10, 0, "Wallet", d.date, d.paybackDate, "Bob", "", "", 0));
        int cleo = db.insertDebt(new DebtRecord(0, 0, 20, 0, "Wallet", d.date, d.paybackDate, "Cleo", "", "", 0));
        db.close();
        MainActivity main = AccountsTest.start();
        openSection(main, 9);
        click(inRow(main, R.id.recyclerview_debts_list, "Anna", R.id.imageview_debt_item_options));
        click(main, R.id.linearlayout_debt_options_archive);
        // Archiving stores a negative position, and the debt leaves the main list.
        assertTrue(debt(d.id).position < 0);
        assertTrue(screen(main), !screen(main).contains("Anna"));
        click(inRow(main, R.id.recyclerview_debts_list, "Bob", R.id.imageview_debt_item_options));
        // Deleting Bob leaves Cleo as the only open debt when Anna is restored.
        click(main, R.id.linearlayout_debt_options_delete);
        click(main, R.id.button_confirmation_positive_button);
        assertEquals(null, debt(bob));
        // The archived-debts row opens the archived list, where the same archive option restores
        // Anna.
        click(inRow(main, R.id.recyclerview_debts_list, main.getString(R.string.archived_debts), 0));
        click(inRow(main, R.id.recyclerview_debts_list, "Anna", R.id.imageview_debt_item_options));
        click(main, R.id.linearlayout_debt_options_archive);
        assertTrue(debt(d.id).position > debt(cleo).position); // the restored debt comes last, on a place of its own
        db.openWritableDatabase();
        int dora = db.insertDebt(new DebtRecord(0, 0, 30, 0, "Wallet", d.date, d.paybackDate, "Dora", "", "", 0));
        db.close();
        assertTrue(debt(dora).position > debt(d.id).position); // so does a new one
    }
}
