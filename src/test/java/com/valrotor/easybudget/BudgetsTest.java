/*
 * Tests the Budgets section, opened from the drawer, on top of a seeded Wallet account and a Food
 * category. start() resets the statics and debounce times, builds a visible MainActivity and keeps
 * its decor view. settle() then re-requests layout when a request was left pending.
 * pickDialogItem, clickText and firstRow work the dialog lists, the text views and the
 * RecyclerViews. seedBudget writes a monthly budget and its spending straight to the database. The
 * tests create, edit, delete and reorder budgets and check the progress figures and the chart.
 * Results are checked both in the budget table and in the text shown on screen.
 */
package com.valrotor.easybudget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.github.mikephil.charting.charts.LineChart;
import com.valrotor.easybudget.util.customKeyboardAndEditText.CurrencyFormattedEditText;

import unnamed.AppUtils2;
import unnamed.BudgetDatabase;

/** Budgets (drawer 8): create a budget, and its progress from the spent amounts. */
@RunWith(RobolectricTestRunner.class)
public class BudgetsTest {
    private Context ctx;

    @Before
    public void setUp() {
        ctx = RuntimeEnvironment.getApplication();
        // Both preferences and the seed rows are written before any activity is built.
        AppUtils2.getPrefs(ctx).edit().putInt("app_init_state", 2).putInt("ads_consent", 1).commit();
        BudgetDatabase db = new BudgetDatabase(ctx);
        db.openWritableDatabase();
        // Wallet is the account that seedBudget's transactions are booked to.
        db.insertAccount("Wallet", 500, "", "EUR - \u20ac", 1, 0);
        db.insertCategory(0, "Food", 0, "ic_food", false, false);
        db.close();
    }

    static MainActivity start() {
        StartTest.freshStatics();
        // Debounce times are static: a later test's clock starts again from zero.
        BudgetsFragment.lastUpdate = unnamed.SummaryFragment.lastClickTime = Fragment_Tools.lastClickTime = -100000;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        // Kept so that settle() can check the current activity's window.
        window = main.getWindow().getDecorView();
        settle();
        return main;
    }

    /** The started activity's window. */
    private static View window;

    static void settle() {
        // Runs background work and the main looper for 2.5 seconds.
        StartTest.settle(2500);
        // Under load the window was seen to keep a layout request that no frame served, so that
        // later requests stopped at its marked views and the lists were never laid out: ask again.
        if (window != null && window.isLayoutRequested()) {
            window.requestLayout();
            AccountsTest.settle();
        }
    }

    static void openSection(MainActivity main, int section) {
        StartTest.tapDrawer(main, section);
        settle();
    }

    static void pickDialogItem(int index) {
        Dialog d = ShadowDialog.getLatestDialog();
        ListView list = ((AlertDialog) d).getListView();
        // performItemClick gets a row view built from the adapter, so the item at index can be
        // chosen without a layout pass.
        list.performItemClick(list.getAdapter().getView(index, null, list), index, index);
        settle();
    }

    /** Clicks the last visible view showing text, or its nearest clickable parent. */
    static void clickText(View root, String text) {
        View c = find(root, text, null);
        // Climbs from the matched view to the nearest clickable ancestor, and stops at the root
        // when no ancestor is clickable. When find returns null this line throws a
        // NullPointerException.
        while (!c.isClickable() && c.getParent() instanceof View) {
            c = (View) c.getParent();
        }
        c.performClick();
        settle();
    }

    private static View find(View v, String text, View found) {
        // The match is exact, through contentEquals, and only counts for a view that is itself
        // VISIBLE.
        if (v.getVisibility() == View.VISIBLE && v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            found = v;
        }
        // The search does not enter a group that is not VISIBLE. A later match replaces an earlier
        // one, so the result is the last match in depth-first order.
        if (v.getVisibility() == View.VISIBLE && v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                found = find(((ViewGroup) v).getChildAt(i), text, found);
            }
        }
        return found;
    }

    static String screen(MainActivity main) {
        return StartTest.screenText(main.findViewById(R.id.fragment_container_internal));
    }

    @Test
    public void createMonthlyBudgetFromDrawer() {
        MainActivity main = start();
        openSection(main, 8);
        main.findViewById(R.id.fab_add_new_budget).performClick();
        settle();
        // The single-category type is the first item of the dialog's list.
        pickDialogItem(0); // single category
        ((CurrencyFormattedEditText) main.findViewById(R.id.customedittext_budget_new_value)).setValue(200);
        main.findViewById(R.id.textview_budget_new_category).performClick();
        settle();
        clickText(main.findViewById(R.id.fragment_container_internal), "Food"); // opens the category
        TextView category = main.findViewById(R.id.textview_budget_new_category);
        // Waits up to 10 more settles, until either the field is filled or "Food" appears on the
        // page.
        for (int i = 0; i < 10 && category.length() == 0 && find(main.findViewById(R.id.fragment_container_internal), "Food", null) == null; i++) {
            settle(); // the category's page is still loading
        }
        // When the first tap only opened the category's page, a second tap on "Food" picks it.
        if (category.length() == 0) {
            clickText(main.findViewById(R.id.fragment_container_internal), "Food"); // picks it
        }
        main.findViewById(R.id.button_budget_new_save).performClick();
        settle();

        BudgetDatabase db = new BudgetDatabase(ctx);
        db.openWritableDatabase();
        Cursor c = db.readableDatabase.rawQuery("SELECT value, category, time, account FROM budget", null);
        assertEquals(1, c.getCount());
        c.moveToFirst();
        // The typed 200 is stored as the budget's value.
        assertEquals(200, c.getDouble(0), 1e-9);
        assertEquals("Food", c.getString(1));
        assertEquals(1, c.getInt(2)); // monthly
        c.close();
        db.close();
        String text = screen(main);
        for (int i = 0; i < 10 && !text.contains("Food"); i++) { // the list's rows load after the saved budget
            settle();
            text = screen(main);
        }
        assertTrue(text, text.contains("Food") && text.contains("200"));
    }

    /** A monthly budget of 200 on Food, with its category's transactions of the month. */
    private void seedBudget(String category, double value, double... spent) {
        BudgetDatabase db = new BudgetDatabase(ctx);
        db.openWritableDatabase();
        db.insertBudget(value, category, "", 1, "0:" + (int) value + "!" + new java.text.SimpleDateFormat("yyyyMMdd", java.util.Locale.US).format(new java.util.Date()));
        for (double v : spent) {
            // Each spent amount becomes a transaction in the category, booked to Wallet at the
            // current time.
            db.insertTransactionValues(0, v, category, "", "Wallet", System.currentTimeMillis(), "", "", false, false, "", "");
        }
        db.close();
    }

    private static RecyclerView.ViewHolder firstRow(MainActivity main, int list) {
        RecyclerView rows = main.findViewById(list);
        // Measuring and laying the list out in a 1000 × 3000 box creates its rows, so that the
        // holder at position 0 exists.
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 3000);
        return rows.findViewHolderForAdapterPosition(0);
    }

    @Test
    public void budgetProgressShowsSpentResidualAndPercent() {
        seedBudget("Food", 200, 50, 30);
        MainActivity main = start();
        openSection(main, 8);
        String text = screen(main);
        // 50 + 30 = 80 spent, 200 − 80 = 120 left, and 80 / 200 = 40 %.
        assertTrue(text, text.contains("80.00") && text.contains("120.00") && text.contains("40%"));
    }

    /** The chart row at the top of a list of transactions, once the list is laid out. */
    static unnamed.ChartViewHolder chartRow(MainActivity main) {
        return (unnamed.ChartViewHolder) firstRow(main, R.id.recyclerview_transaction_list);
    }

    @Test
    public void budgetTransactionsShowTheBudgetChart() {
        seedBudget("Fuel", 100, 30, 25);
        MainActivity main = start();
        openOptions(main);
        main.findViewById(R.id.linearlayout_budget_options_show_transaction).performClick();
        settle();
        unnamed.ChartViewHolder row = chartRow(main);
        LineChart chart = (LineChart) row.chartContainer.getChildAt(0);
        // The chart row is shown and its container is enabled.
        assertTrue(row.itemView.isShown() && row.chartContainer.isEnabled());
        // The first data set's highest value is 55, which is the sum of the two Fuel amounts, 30 +
        // 25.
        assertEquals(55, chart.getData().getDataSetByIndex(0).getYMax(), 1e-6);
    }

    private void openOptions(MainActivity main) {
        openSection(main, 8);
        // Tapping the first budget card opens that budget's options.
        firstRow(main, R.id.recyclerview_budgets_card_2).itemView.performClick();
        settle();
    }

    private Cursor budgets(BudgetDatabase db) {
        db.openWritableDatabase();
        // Opens the database for the caller, who must close both the cursor and db. The rows come
        // back in position order.
        return db.readableDatabase.rawQuery("SELECT category, value, position FROM budget ORDER BY position", null);
    }

    @Test
    public void editBudgetAmount() {
        seedBudget("Food", 200);
        MainActivity main = start();
        openOptions(main);
        main.findViewById(R.id.linearlayout_budget_options_edit).performClick();
        settle();
        ((CurrencyFormattedEditText) main.findViewById(R.id.customedittext_budget_new_value)).setValue(250);
        main.findViewById(R.id.button_budget_new_save).performClick();
        settle();
        BudgetDatabase db = new BudgetDatabase(ctx);
        Cursor c = budgets(db);
        c.moveToFirst();
        assertEquals(250, c.getDouble(1), 1e-9);
        c.close();
        db.close();
        assertTrue(screen(main), screen(main).contains("250.00"));
    }

    @Test
    public void saveEditOfABudgetRemovedMeanwhile() {
        seedBudget("Food", 200);
        MainActivity main = start();
        openOptions(main);
        main.findViewById(R.id.linearlayout_budget_options_edit).performClick();
        settle();
        BudgetDatabase db = new BudgetDatabase(ctx);
        db.openWritableDatabase();
        db.readableDatabase.execSQL("DELETE FROM budget"); // as a sync would, while the form is open
        db.close();
        ((CurrencyFormattedEditText) main.findViewById(R.id.customedittext_budget_new_value)).setValue(250);
        main.findViewById(R.id.button_budget_new_save).performClick();
        settle();
        Cursor c = budgets(db);
        // Saving after the row was deleted leaves the table empty.
        assertEquals(0, c.getCount());
        c.close();
        db.close();
    }

    @Test
    public void deleteBudgetAfterConfirmation() {
        seedBudget("Food", 200);
        MainActivity main = start();
        openOptions(main);
        main.findViewById(R.id.linearlayout_budget_options_delete).performClick();
        settle();
        main.findViewById(R.id.button_confirmation_positive_button).performClick();
        settle();
        BudgetDatabase db = new BudgetDatabase(ctx);
        Cursor c = budgets(db);
        assertEquals(0, c.getCount());
        c.close();
        db.close();
        // With no budget left, the page shows its "budget not found" text.
        assertTrue(screen(main), screen(main).contains(main.getString(R.string.budget_not_found)));
    }

    @Test
    public void reorderBudgetsMovesFirstToSecond() {
        seedBudget("Food", 200);
        BudgetDatabase db = new BudgetDatabase(ctx);
        db.openWritableDatabase();
        db.insertCategory(0, "Rent", 0, "ic_home", false, false);
        db.close();
        seedBudget("Rent", 700);
        MainActivity main = start();
        openOptions(main);
        main.findViewById(R.id.linearlayout_budget_options_reorder).performClick();
        settle();
        Spinner target = main.findViewById(R.id.spinner_budget_reorder);
        // Picks the last entry of the reorder spinner as the target position.
        target.setSelection(target.getAdapter().getCount() - 1);
        main.findViewById(R.id.button_budget_reorder_save).performClick();
        settle();
        Cursor c = budgets(db);
        c.moveToFirst();
        // The two budgets have swapped positions, so Rent is now first and Food second.
        assertEquals("Rent", c.getString(0));
        c.moveToNext();
        assertEquals("Food", c.getString(0));
        c.close();
        db.close();
    }
}
