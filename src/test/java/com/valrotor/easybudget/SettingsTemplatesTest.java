/*
 * Robolectric tests for the transaction templates page under Preferences. seed writes an account,
 * expense categories and templates to the database before the start; template reads one back by
 * name; rows lays out the list to read its text. openOptions and tapText find a row by its text
 * and click it, and the click-time fields are set to -1000 before taps so that the page's
 * repeated-tap check lets them through. The tests cover the tabs by type, editing, creating a
 * template with a picked category and the keypad, the free version's refusal of one more expense
 * template, reordering and deleting.
 */
package com.valrotor.easybudget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.valrotor.easybudget.util.customKeyboardAndEditText.CurrencyFormattedEditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.BudgetDatabase;
import unnamed.Template;

/** Preferences › Transaction templates: listed by type, edited, deleted; the free version's limit on their count. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTemplatesTest {

    /**
     * Adds an account, the expense category Food with its child Snacks, expenseTemplates expense
     * templates named Lunch, T1, T2 and so on, and one income template named Pay. For example,
     * seed(4) gives Lunch, T1, T2 and T3.
     */
    private static void seed(int expenseTemplates) {
        BudgetDatabase db = new BudgetDatabase(RuntimeEnvironment.getApplication());
        db.openWritableDatabase();
        db.insertAccount("Wallet", 100, "", "EUR - \u20ac", 1, 0);
        int food = db.insertCategory(0, "Food", 0, "ic_bank", true, false);
        db.insertCategory(0, "Snacks", food, "ic_bank", true, false);
        for (int i = 0; i < expenseTemplates; i++)
            db.insertRecurrentTransaction(0, i == 0 ? "Lunch" : "T" + i, 12, "Snacks", "", "Wallet", "", "");
        db.insertRecurrentTransaction(1, "Pay", 900, "Salary", "", "Wallet", "", "");
        db.close();
    }

    private static Template template(String name) {
        BudgetDatabase db = new BudgetDatabase(RuntimeEnvironment.getApplication());
        db.openWritableDatabase();
        // Gives null when no template has the name, which the delete checks rely on.
        Template t = db.getRecurrentTransactionByName(name);
        db.close();
        return t;
    }

    private static String rows(MainActivity main) {
        RecyclerView list = main.findViewById(R.id.recyclerview_preferences_templates);
        list.measure(0, 0);
        // Measuring and laying out makes the RecyclerView bind its rows; without this there would
        // be no text to read.
        list.layout(0, 0, 1000, 4000);
        return StartTest.screenText(list);
    }

    /** Taps the template's row, then the options button of its details. */
    private static void openOptions(MainActivity main, String name) {
        RecyclerView list = main.findViewById(R.id.recyclerview_preferences_templates);
        // Lays out the list so that getChildAt finds its rows.
        rows(main);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (StartTest.screenText(row).contains(name)) {
                // Set far in the past so the tap is not refused as coming too soon after an
                // earlier click.
                PreferencesFragments.lastClickTime = -1000;
                row.findViewById(R.id.linearlayout_item_template).performClick();
                CategoriesTest.settle();
                CategoriesTest.click(main, R.id.fab_transaction_details_options);
                return;
            }
        }
        // Shows which rows exist when the name is missing.
        throw new AssertionError(name + " not in" + rows(main));
    }

    private static MainActivity openTemplates() {
        MainActivity main = CategoriesTest.start();
        CategoriesTest.openSection(main, 50);
        CategoriesTest.click(main, R.id.linearlayout_preferences_transaction_templates);
        return main;
    }

    @Test
    public void listedByTypeAndEdited() {
        seed(1);
        MainActivity main = openTemplates();
        String expenses = rows(main);
        // The page opens on expenses: Lunch is there and the income Pay is not.
        assertTrue(expenses, expenses.contains("Lunch") && !expenses.contains("Pay"));
        TabLayout tabs = main.findViewById(R.id.tablayout_preferences_categ_temp);
        PreferencesFragments.lastClickTime = -1000;
        // Tab 0 holds incomes, so Pay appears; tab 1 below then returns to expenses, where Lunch
        // is.
        tabs.getTabAt(0).select();
        CategoriesTest.settle();
        assertTrue(rows(main).contains("Pay"));
        PreferencesFragments.lastClickTime = -1000;
        tabs.getTabAt(1).select();
        CategoriesTest.settle();

        openOptions(main, "Lunch");
        CategoriesTest.click(main, R.id.button_preferences_categ_temp_options_edit);
        EditText name = main.findViewById(R.id.edittext_preferences_tr_template_new_name);
        assertEquals("Lunch", name.getText().toString());
        name.setText("Lunch out");
        ((CurrencyFormattedEditText) main.findViewById(R.id.customedittext_item_addtransaction_value)).setValue(15);
        // The category and account were not touched in the edit, so they must stay Snacks and
        // Wallet.
        CategoriesTest.click(main, R.id.button_preferences_tr_template_new_save);

        Template edited = template("Lunch out");
        assertEquals(15, edited.value, 0.001);
        assertEquals("Snacks", edited.category);
        assertEquals("Wallet", edited.account);
        // back on the template's details, now showing the edit
        assertEquals("Lunch out", String.valueOf(((androidx.appcompat.widget.Toolbar) main.findViewById(R.id.toolbar)).getTitle()));
        // After saving, the details screen shows the new name as its title and the new value.
        assertTrue(CategoriesTest.screen(main).contains("15"));
    }

    /** Taps the clickable row that shows text, in the screen on top. */
    private static void tapText(MainActivity main, String text) {
        View top = main.getSupportFragmentManager().findFragmentById(R.id.fragment_container_internal).requireView();
        top.measure(0, 0);
        top.layout(0, 0, 1000, 4000);
        // The first TextView whose text matches exactly, searched depth first in child order.
        View v = find(top, text);
        if (v == null)
            throw new AssertionError(text + " not in" + StartTest.screenText(top) + main.getSupportFragmentManager().getFragments());
        // Climbs from the text to the nearest ancestor with a click listener, which is the row
        // itself.
        while (v != null && !v.hasOnClickListeners())
            v = (View) v.getParent();
        v.performClick();
        CategoriesTest.settle();
    }

    private static View find(View v, String text) {
        // contentEquals compares against any CharSequence by content, including styled text.
        if (v instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) v).getText()))
            return v;
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                View found = find(((android.view.ViewGroup) v).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        return null;
    }

    @Test
    public void newTemplateWithTheCategoryPickedFromTheList() {
        seed(1);
        BudgetDatabase db = new BudgetDatabase(RuntimeEnvironment.getApplication());
        db.openWritableDatabase();
        // Adds the income category Work with Salary under it, so picking Salary needs Work to be
        // opened first.
        db.insertCategory(1, "Salary", db.insertCategory(1, "Work", 0, "ic_bank", true, false), "ic_bank", true, false);
        db.close();
        MainActivity main = openTemplates();
        CategoriesTest.click(main, R.id.fab_preferences_templates_new_income);
        ((EditText) main.findViewById(R.id.edittext_preferences_tr_template_new_name)).setText("Bus");
        ((android.widget.TextView) main.findViewById(R.id.textview_preferences_tr_template_new_account)).setText("Wallet");
        ((PreferencesFragments.TemplateEditFragment) main.getSupportFragmentManager().findFragmentByTag("f_pref_transaction_template_new")).categoryRows.lastClickTime = -1000;
        // Opens the category list; the row guard was reset just before, so the tap is not ignored.
        main.findViewById(R.id.textview_item_addtransaction_category).performClick();
        CategoriesTest.settle();
        // Tapping the parent shows its children, and the child is then picked.
        tapText(main, "Work");
        tapText(main, "Salary");
        // The value typed on the app's keypad, which is still open at Save.
        main.findViewById(R.id.customedittext_item_addtransaction_value).dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 0, 0, 0));
        // The touch on the value field opens the app's keypad, which the next click types into.
        CategoriesTest.settle();
        // The single key 3 gives the value 3.
        CategoriesTest.click(main, R.id.textview_keyboard_three);
        CategoriesTest.click(main, R.id.button_preferences_tr_template_new_save);

        Template saved = template("Bus");
        assertEquals(3, saved.value, 0.001);
        assertEquals("Salary", saved.category);
        // Type 1 is income, the same type as the seeded Pay.
        assertEquals(1, saved.type);
        // The list comes back on the incomes, with it; its edit and delete work.
        assertTrue(rows(main).contains("Bus"));
        openOptions(main, "Bus");
        CategoriesTest.click(main, R.id.button_preferences_categ_temp_options_edit);
        ((EditText) main.findViewById(R.id.edittext_preferences_tr_template_new_name)).setText("Bus pass");
        CategoriesTest.click(main, R.id.button_preferences_tr_template_new_save);
        // Renaming keeps the value typed earlier.
        assertEquals(3, template("Bus pass").value, 0.001);
        CategoriesTest.click(main, R.id.fab_transaction_details_options);
        CategoriesTest.click(main, R.id.button_preferences_categ_temp_options_delete);
        CategoriesTest.click(main, R.id.button_confirmation_positive_button);
        // Deleting after the confirmation removes the template, so the lookup by name gives null.
        assertEquals(null, template("Bus pass"));
    }

    @Test
    public void freeVersionLimitReorderAndDelete() {
        // Four expense templates and one income template.
        seed(4);
        MainActivity main = openTemplates();
        CategoriesTest.click(main, R.id.fab_preferences_templates_new_expense);
        ((EditText) main.findViewById(R.id.edittext_preferences_tr_template_new_name)).setText("Extra");
        CategoriesTest.click(main, R.id.button_preferences_tr_template_new_save);
        // The fifth expense template is refused with the pro-version message and is not saved.
        assertTrue(CategoriesTest.screen(main).contains(main.getString(R.string.pro_version_remove_limit)));
        assertEquals(null, template("Extra"));

        // Leaves the refused new-template screen.
        main.getSupportFragmentManager().popBackStack();
        CategoriesTest.settle();
        openOptions(main, "T3");
        CategoriesTest.click(main, R.id.button_preferences_categ_temp_options_reorder);
        ((android.widget.Spinner) main.findViewById(R.id.spinner_preferences_categ_temp_reorder_list)).setSelection(0);
        // Choosing position 0 in the reorder list moves T3 to the top.
        CategoriesTest.click(main, R.id.button_preferences_categ_temp_reorder_save);
        assertEquals(0, template("T3").position);
        // Lunch, which was first, moves down to position 1.
        assertEquals(1, template("Lunch").position);

        openOptions(main, "Lunch");
        CategoriesTest.click(main, R.id.button_preferences_categ_temp_options_delete);
        CategoriesTest.click(main, R.id.button_confirmation_positive_button);
        assertEquals(null, template("Lunch"));
        // The list no longer shows the deleted template.
        assertFalse(rows(main).contains("Lunch"));
    }
}
