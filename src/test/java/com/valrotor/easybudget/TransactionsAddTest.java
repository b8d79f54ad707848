/*
 * Robolectric tests for adding transactions, plus helpers that TransactionsListTest and others
 * reuse: start, settle, top, query, screen, listText, tapRow, tapText and clickable. setUp moves
 * the main looper's clock on, writes prefs that skip the first-use flows and clears the tutorial
 * statics. It also seeds two EUR accounts (Wallet 100, Bank 50) and a few categories. The view
 * helpers find views by their text inside the fragment container rather than by position, and they
 * lay lists out by hand so that rows exist. query reads through the static ctx, so setUp must have
 * run before it is called. The tests add an expense that goes over a budget, keep an income across
 * an activity recreate, and save and then apply a template.
 */
package com.valrotor.easybudget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import com.valrotor.easybudget.util.customKeyboardAndEditText.CurrencyFormattedEditText;

import unnamed.AppUtils2;
import unnamed.BudgetDatabase;

/** Transactions: add an expense from the Overview's button, picking its category in the list. */
@RunWith(RobolectricTestRunner.class)
public class TransactionsAddTest {
    /**
     * Set by each setUp. query, balance in TransactionsListTest and the other helpers open the
     * database through it.
     */
    static Context ctx;
    /**
     * Static, so it keeps counting across every setUp in the JVM, including those that
     * TransactionsListTest runs. The n-th call moves the looper clock on by n hours.
     */
    static int tests;

    @Before
    public void setUp() {
        ctx = RuntimeEnvironment.getApplication();
        // The clock starts again with each test while the screens' tap guards (statics) keep the
        // last test's times: the clock moves past them.
        ShadowLooper.idleMainLooper(++tests, java.util.concurrent.TimeUnit.HOURS);
        // Started and past the first-use tutorials.
        AppUtils2.getPrefs(ctx).edit().putInt("app_init_state", 2).putInt("ads_consent", 1).putBoolean("add_transaction_initial_tutorial_shown", true)
                .putBoolean("transactions_initial_tutorial_shown", true).commit();
        // These statics live across tests in one JVM, so they are cleared here together with the
        // prefs written above.
        unnamed.BaseTutorial.addTransactionTutorialShown = null;
        unnamed.BaseTutorial.transactionsTutorialShown = null;
        BudgetDatabase db = new BudgetDatabase(ctx);
        db.openWritableDatabase();
        // The opening balances behind later checks: Wallet 100 − 12.50 = 87.50, and Bank 50 + 20 =
        // 70.
        db.insertAccount("Wallet", 100, "", "EUR - \u20ac", 1, 0);
        db.insertAccount("Bank", 50, "", "EUR - \u20ac", 1, 0);
        // The returned id becomes the parent of the next two categories, so Food has a child of
        // the same name as well as Restaurant. Salary is inserted with parent 0.
        int food = db.insertCategory(0, "Food", 0, "ic_bank", false, false);
        db.insertCategory(0, "Food", food, "ic_bank", false, false);
        db.insertCategory(0, "Restaurant", food, "ic_bank", false, false);
        db.insertCategory(1, "Salary", 0, "ic_bank", false, false);
        db.close();
    }

    static MainActivity start() {
        // setup runs create, start and resume, and visible attaches the window so that isShown can
        // be true.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        settle();
        return main;
    }

    static void settle() {
        StartTest.settle(1500);
    }

    static Fragment top(MainActivity main) {
        // The fragment currently in the internal container, which is the screen every helper below
        // treats as "on top".
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment_container_internal);
    }

    /** The rows of a query, "a|b" each, joined with ";". */
    static String query(String sql) {
        BudgetDatabase db = new BudgetDatabase(ctx);
        db.openWritableDatabase();
        StringBuilder out = new StringBuilder();
        // try-with-resources closes the cursor before db.close runs.
        try (Cursor c = db.readableDatabase.rawQuery(sql, null)) {
            while (c.moveToNext()) {
                for (int i = 0; i < c.getColumnCount(); i++) {
                    // The first column of a row gets ";" unless nothing has been written yet, and
                    // every later column gets "|". For example, two rows (40, lunch) give
                    // "40|lunch;40|lunch", and no rows give "".
                    out.append(i > 0 ? "|" : out.length() > 0 ? ";" : "").append(c.getString(i));
                }
            }
        }
        db.close();
        return out.toString();
    }

    static String screen(MainActivity main) {
        return StartTest.screenText(main.findViewById(R.id.fragment_container_internal));
    }

    /** The texts of a list of the screen on top, laid out. */
    static String listText(MainActivity main, int listId) {
        RecyclerView list = top(main).getView().findViewById(listId);
        // A RecyclerView makes no child rows until it is measured and laid out. The 1000×5000 box
        // decides how many rows exist to be read.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 5000);
        return StartTest.screenText(list);
    }

    /** Taps the last row of the shown list whose text holds name. */
    static void tapRow(MainActivity main, int listId, String name) {
        RecyclerView list = top(main).getView().findViewById(listId);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 5000);
        // Scans from the last child down, so when several rows hold the name (such as Food and its
        // Food child), the lowest one is tapped.
        for (int i = list.getChildCount() - 1; i >= 0; i--) {
            View row = list.getChildAt(i);
            if (StartTest.screenText(row).contains(name)) {
                clickable(row).performClick();
                settle();
                return;
            }
        }
        // Fails with the list's text, so a missed name shows what was there.
        throw new AssertionError(name + " not in " + StartTest.screenText(list));
    }

    /** Taps the innermost view that takes clicks and shows text under the shown screen. */
    static void tapText(MainActivity main, String text) {
        View found = innermost(main.findViewById(R.id.fragment_container_internal), text);
        if (found == null) {
            throw new AssertionError(text + " not in " + screen(main));
        }
        found.performClick();
        settle();
    }

    private static View innermost(View v, String text) {
        // Children are searched before the view itself, so the deepest matching clickable view
        // wins over clickable ancestors that contain the same text. The instanceof check ends the
        // loop at once for leaf views.
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            View found = innermost(((android.view.ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        // A view matches only if it has a click listener, is shown, and its text holds the string.
        return v.hasOnClickListeners() && v.isShown() && StartTest.screenText(v).contains(text) ? v : null;
    }

    /** The first view under v, depth first, that takes clicks. */
    static View clickable(View v) {
        // Checks the view itself before its children, unlike innermost, so the outermost clickable
        // view is returned.
        if (v.hasOnClickListeners()) {
            return v;
        }
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            View found = clickable(((android.view.ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void addExpenseFromOverviewIsSavedAndListed() {
        MainActivity main = start();
        main.findViewById(R.id.fab_menu_add_expense).performClick();
        settle();
        // The add screen opens the category list at once. Its "New subcategory" saves once a main category is picked.
        tapRow(main, R.id.recyclerview_list_items, main.getString(R.string.new_subcategory));
        ((EditText) main.findViewById(R.id.edittext_preferences_category_new_name)).setText("Snacks");
        ListView icons = main.findViewById(R.id.listview_preferences_category_new_icons);
        icons.measure(0, 0);
        icons.layout(0, 0, 1000, 2000);
        // Lays out the icon list so that its first row exists, then taps that row's second icon.
        icons.getChildAt(0).findViewById(R.id.imageview_item_icons_row_2).performClick();
        // The main category spinner is still unset, so this save must show the "Main category"
        // error.
        main.findViewById(R.id.button_preferences_category_new_save).performClick();
        settle();
        assertTrue(StartTest.screenText(main.getWindow().getDecorView()).contains("Error: Main category"));
        ((Spinner) main.findViewById(R.id.spinner_preferences_category_new_main_category)).setSelection(1);
        main.findViewById(R.id.button_preferences_category_new_save).performClick();
        settle();
        // The new subcategory now appears under Food, so Food is opened first.
        tapRow(main, R.id.recyclerview_list_items, "Food");
        // A main category shows its subcategories.
        tapRow(main, R.id.recyclerview_list_items, "Snacks");
        // Then the account, from the same list.
        tapRow(main, R.id.recyclerview_list_items, "Wallet");
        assertTrue(top(main) instanceof AddTransactionFragment);
        // The save button reads as a word, not as its view id.
        assertEquals("Save", ((android.widget.Button) main.findViewById(R.id.button_addtransaction_save)).getText().toString());
        CurrencyFormattedEditText amount = main.findViewById(R.id.customedittext_item_addtransaction_value);
        // No amount: the field says so and nothing is saved.
        main.findViewById(R.id.button_addtransaction_save).performClick();
        settle();
        assertEquals(main.getString(R.string.error_field_required), String.valueOf(amount.getError()));
        assertEquals("", query("SELECT _id FROM income_or_expense"));
        // The amount, typed on the app's keypad that a touch on the field opens.
        amount.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 0, 0, 0));
        settle();
        // Keys 1, 2, decimal separator, 5, then done, give 12.5.
        for (int key : new int[] {R.id.textview_keyboard_one, R.id.textview_keyboard_two, R.id.textview_keyboard_decimal_separator,
                R.id.textview_keyboard_five, R.id.imagebutton_keyboard_done}) {
            main.findViewById(key).performClick();
        }
        settle();
        assertEquals(12.5, amount.getValue(), 1e-9);
        // A monthly budget of 10 on Snacks, which this expense takes 2.50 over.
        BudgetDatabase budgets = new BudgetDatabase(ctx);
        budgets.openWritableDatabase();
        // A budget of 10 on Snacks, whose period string ends in today's date as yyyyMMdd. The
        // 12.50 expense goes over it by 12.50 − 10 = 2.50.
        budgets.insertBudget(10, "Snacks", "", 1, "0:10!" + new java.text.SimpleDateFormat("yyyyMMdd", java.util.Locale.US).format(new java.util.Date()));
        budgets.close();
        ((EditText) main.findViewById(R.id.edittext_addtransaction_notes)).setText("lunch");
        main.findViewById(R.id.button_addtransaction_save).performClick();
        settle();
        // The budget's page names it, the amount over and its period.
        String exceeded = ((android.widget.TextView) main.findViewById(R.id.textview_message_text)).getText().toString();
        assertTrue(exceeded, exceeded.contains("Snacks") && exceeded.contains("2.50") && exceeded.contains(main.getString(R.string.monthly_budget)));

        BudgetDatabase db = new BudgetDatabase(ctx);
        db.openWritableDatabase();
        // A single row must hold every field, which shows the failed save earlier wrote nothing.
        Cursor c = db.readableDatabase.rawQuery("SELECT value, category, account, i_e, notes FROM income_or_expense", null);
        assertEquals(1, c.getCount());
        c.moveToFirst();
        assertEquals(12.5, c.getDouble(0), 1e-9);
        assertEquals("Snacks", c.getString(1));
        assertEquals("Wallet", c.getString(2));
        assertEquals("lunch", c.getString(4));
        c.close();
        // 100 − 12.50 = 87.50.
        assertEquals(87.5, db.getAccountByName("Wallet").value, 1e-9);
        db.close();

        // The Transactions list shows it; its button adds an income.
        TransactionsListTest.openSection(main, 2);
        assertTrue(listText(main, R.id.recyclerview_transaction_list).contains("-12.50"));
        main.findViewById(R.id.fab_menu_add_income).performClick();
        settle();
        // As with Food and then Snacks, the first tap picks the main category and the second picks
        // the row in the list it shows.
        tapRow(main, R.id.recyclerview_list_items, "Salary");
        tapRow(main, R.id.recyclerview_list_items, "Salary");
        tapRow(main, R.id.recyclerview_list_items, "Bank");
        // Typed on the keypad, which is still open at Save: the list comes back.
        top(main).getView().findViewById(R.id.customedittext_item_addtransaction_value).dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 0, 0, 0));
        settle();
        // Keys 2 and 0 give 20, and Save is pressed without closing the keypad first.
        main.findViewById(R.id.textview_keyboard_two).performClick();
        main.findViewById(R.id.textview_keyboard_zero).performClick();
        main.findViewById(R.id.button_addtransaction_save).performClick();
        settle();
        assertTrue(top(main) instanceof TransactionsFragment);
        // Only the income row is selected, so the earlier expense does not affect the result.
        assertEquals("20|Salary|Bank", query("SELECT value, category, account FROM income_or_expense WHERE i_e = 1"));
        String list = listText(main, R.id.recyclerview_transaction_list);
        assertTrue(list, list.contains("-12.50") && list.contains("20.00"));
    }

    @Test
    public void incomeTypedBeforeARestartIsSavedAsIncome() {
        // The controller is kept so the activity can be recreated later.
        org.robolectric.android.controller.ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup().visible();
        settle();
        app.get().findViewById(R.id.fab_menu_add_income).performClick();
        settle();
        tapRow(app.get(), R.id.recyclerview_list_items, "Salary");
        tapRow(app.get(), R.id.recyclerview_list_items, "Salary");
        tapRow(app.get(), R.id.recyclerview_list_items, "Bank");
        ((CurrencyFormattedEditText) app.get().findViewById(R.id.customedittext_item_addtransaction_value)).setValue(20);
        // The app's process ends in the background: its statics start again.
        AddTransactionFragment.transactionKind = 0;
        // Destroys and rebuilds the activity with its saved state, after the static kind was reset
        // above.
        app.recreate();
        settle();
        app.get().findViewById(R.id.button_addtransaction_save).performClick();
        settle();
        // Joins on the account name: an income (i_e 1) of 20 on Bank, whose value is 50 + 20 = 70.
        assertEquals("20|Salary|1|70", query("SELECT e.value, category, i_e, a.value FROM income_or_expense e, account a WHERE a.name = e.account"));
    }

    @Test
    public void templateSavedThenAppliedOnAddScreen() {
        MainActivity main = start();
        main.findViewById(R.id.fab_menu_add_expense).performClick();
        settle();
        main.getOnBackPressedDispatcher().onBackPressed(); // the category list that opens first
        settle();
        org.robolectric.Shadows.shadowOf(main).clickMenuItem(R.id.action_addtransaction_show_templates);
        settle();
        // Save one: the list's "new template" row opens the template page.
        tapRow(main, R.id.recyclerview_list_items, main.getString(R.string.new_expense_template));
        ((EditText) main.findViewById(R.id.edittext_preferences_tr_template_new_name)).setText("Lunch");
        ((EditText) main.findViewById(R.id.edittext_preferences_tr_template_new_notes)).setText("canteen");
        // Opens the same category list from the template page, where Food then Restaurant are
        // picked.
        top(main).getView().findViewById(R.id.textview_item_addtransaction_category).performClick();
        settle();
        tapRow(main, R.id.recyclerview_list_items, "Food");
        tapRow(main, R.id.recyclerview_list_items, "Restaurant");
        top(main).getView().findViewById(R.id.textview_preferences_tr_template_new_account).performClick();
        settle();
        tapRow(main, R.id.recyclerview_list_items, "Wallet");
        // The amount, from the row's calculator: 1 + 7 =.
        top(main).getView().findViewById(R.id.imageview_item_addtransaction_calculator).performClick();
        settle();
        for (int key : new int[] {R.id.button_one, R.id.button_plus, R.id.button_seven, R.id.button_equals, R.id.button_calculator_done}) {
            main.findViewById(key).performClick();
        }
        settle();
        main.findViewById(R.id.button_preferences_tr_template_new_save).performClick();
        settle();
        assertEquals("Lunch|8|Restaurant|canteen", query("SELECT name, value, category, notes FROM recurrent_income_or_expense"));

        // Apply it on the add screen, then save.
        if (!(top(main) instanceof AddTransactionFragment)) {
            main.getOnBackPressedDispatcher().onBackPressed();
            settle();
        }
        org.robolectric.Shadows.shadowOf(main).clickMenuItem(R.id.action_addtransaction_show_templates);
        settle();
        // Tapping the template fills the add screen, so Save needs no further input.
        tapRow(main, R.id.recyclerview_list_items, "Lunch");
        main.findViewById(R.id.button_addtransaction_save).performClick();
        settle();
        assertEquals("8|Restaurant|canteen", query("SELECT value, category, notes FROM income_or_expense"));
    }
}
