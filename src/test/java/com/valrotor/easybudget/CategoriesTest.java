/*
 * Robolectric tests drive the Preferences categories pages through a MainActivity built over a
 * seeded database, then check both the stored rows and the list on screen. seed writes one
 * account, a main category Food with subcategories Snacks and Dinner, and one expense filed under
 * Snacks. seed runs before start so the first screen reads that data. start, openSection, click
 * and tapRow each settle after acting, so the next step sees the page the action produced. Each
 * check opens its own BudgetDatabase and closes it afterwards, so it reads what the UI has just
 * written.
 */
package com.valrotor.easybudget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.AppUtils2;
import unnamed.BudgetDatabase;

/** Preferences (drawer 50) › Categories: new, rename (also in transactions), delete, reorder. */
@RunWith(RobolectricTestRunner.class)
public class CategoriesTest {

    /**
     * Builds a fresh, visible MainActivity with static state reset and the startup preferences
     * already stored, so no first-run or consent page covers the drawer.
     */
    static MainActivity start() {
        StartTest.freshStatics();
        // commit() writes synchronously, so both values are stored before the activity below reads
        // them on creation.
        AppUtils2.getPrefs(RuntimeEnvironment.getApplication()).edit().putInt("app_init_state", 2).putInt("ads_consent", 1).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        // Runs the work that setup() posted, so the returned activity already shows its first
        // page.
        settle();
        return main;
    }

    static void settle() {
        StartTest.settle(0);
    }

    static void openSection(MainActivity main, int section) {
        StartTest.tapDrawer(main, section);
        settle();
    }

    /** A tap, after the pages' shared 300 ms tap guard. */
    static void click(MainActivity main, int id) {
        // Both guards get a last tap time of -1000, so any current time lies more than 300 ms
        // after it and taps made back to back in a test still go through.
        PreferencesFragments.lastClickTime = -1000;
        SettingsFragment.lastClickTime = -1000;
        main.findViewById(id).performClick();
        settle();
    }

    static String screen(MainActivity main) {
        // Reads only the inner fragment container, so text from the drawer or toolbar never
        // satisfies a contains() check.
        return StartTest.screenText(main.findViewById(R.id.fragment_container_internal));
    }

    private static void seed() {
        BudgetDatabase db = new BudgetDatabase(RuntimeEnvironment.getApplication());
        db.openWritableDatabase();
        db.insertAccount("Wallet", 100, "", "EUR - \u20ac", 1, 0);
        // insertCategory returns the new row's id, which the next two inserts pass as their parent
        // to make Snacks and Dinner children of Food.
        int food = db.insertCategory(0, "Food", 0, "ic_bank", true, false);
        db.insertCategory(0, "Snacks", food, "ic_bank", true, false);
        db.insertCategory(0, "Dinner", food, "ic_bank", true, false);
        // The transaction names its category by the text 'Snacks', not by id, which is what the
        // rename test relies on to see the new name reach transactions.
        db.readableDatabase.execSQL("INSERT INTO income_or_expense (i_e, value, category, account, date) VALUES (0, 5, 'Snacks', 'Wallet', 1)");
        db.close();
    }

    /** Opens Preferences › Categories, expands Food and taps the row named name: its options page. */
    private static void openOptions(MainActivity main, String name) {
        openSection(main, 50);
        click(main, R.id.linearlayout_preferences_categories);
        RecyclerView list = main.findViewById(R.id.recyclerview_preferences_categories);
        // Food has to be tapped first so that its subcategory rows exist in the list for the
        // second tapRow to find.
        tapRow(list, "Food");
        tapRow(list, name);
    }

    /** The rows of the categories list, laid out. */
    private static String rows(MainActivity main) {
        RecyclerView list = main.findViewById(R.id.recyclerview_preferences_categories);
        // A measure and a layout pass with a tall 4000 px frame make the RecyclerView bind a child
        // view for every row, so the text read below covers the whole list.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        return StartTest.screenText(list);
    }

    private static void tapRow(RecyclerView list, String name) {
        // The list is laid out again before each search because the previous tap may have added or
        // removed rows.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Matches on contains, so the first laid-out row whose text includes name is tapped.
            if (StartTest.screenText(row).contains(name)) {
                // performClick here skips click(), so the guard is reset the same way before the
                // tap.
                PreferencesFragments.lastClickTime = -1000;
                row.findViewById(R.id.linearlayout_item_category).performClick();
                settle();
                return;
            }
        }
        // Reached only when no laid-out row holds the name; the message carries the whole list's
        // text to show what was there.
        throw new AssertionError(name + " not in" + StartTest.screenText(list));
    }

    private static String categoryOf(String account) {
        BudgetDatabase db = new BudgetDatabase(RuntimeEnvironment.getApplication());
        db.openWritableDatabase();
        // Returns the category of the first transaction on the account; it needs at least one such
        // row, as seed provides for Wallet.
        Cursor c = db.readableDatabase.rawQuery("SELECT category FROM income_or_expense WHERE account=?", new String[]{account});
        c.moveToFirst();
        String category = c.getString(0);
        c.close();
        db.close();
        return category;
    }

    @Test
    public void newExpenseCategoryIsSavedWithItsIconAndListed() {
        seed();
        MainActivity main = start();
        openSection(main, 50);
        click(main, R.id.linearlayout_preferences_categories);
        click(main, R.id.fab_preferences_categories_new);

        // Saving with the name still empty must leave the form open and put the required-field
        // error on the name layout.
        click(main, R.id.button_preferences_category_new_save);
        TextInputLayout nameLayout = main.findViewById(R.id.textinputlayout_preferences_category_new_name);
        assertEquals(main.getString(R.string.error_field_required), String.valueOf(nameLayout.getError()));

        ((EditText) main.findViewById(R.id.edittext_preferences_category_new_name)).setText("Pets");
        // The icon grid is laid out by hand for the same reason as the categories list, so its
        // first row's views exist to be tapped.
        ListView icons = main.findViewById(R.id.listview_preferences_category_new_icons);
        icons.measure(0, 0);
        icons.layout(0, 0, 1000, 2000);
        ((ViewGroup) icons.getChildAt(0)).findViewById(R.id.imageview_item_icons_row_2).performClick();
        click(main, R.id.button_preferences_category_new_save);

        BudgetDatabase db = new BudgetDatabase(RuntimeEnvironment.getApplication());
        db.openWritableDatabase();
        unnamed.Category pets = db.getCategoryByName("Pets", true);
        assertNotNull(pets);
        // Type 0 is what seed also passes for its expense categories, and the form kept that type
        // for Pets.
        assertEquals(0, pets.type);
        assertEquals("ic_bank", pets.iconName);
        // The boolean selects a main-category lookup (true) or a subcategory lookup (false), as
        // the assertions here and below use it.
        assertNotNull("a main category holds a first subcategory of its name", db.getCategoryByName("Pets", false));
        db.close();
        String shown = rows(main);
        assertTrue(shown, shown.contains("Pets") && shown.contains("Food"));
    }

    @Test
    public void renamingASubcategoryRenamesItInTransactions() {
        seed();
        MainActivity main = start();
        openOptions(main, "Snacks");
        // Edit reuses the new-category form, filled with the chosen subcategory's current name.
        click(main, R.id.button_preferences_categ_temp_options_edit);
        EditText name = main.findViewById(R.id.edittext_preferences_category_new_name);
        assertEquals("Snacks", name.getText().toString());
        name.setText("Treats");
        click(main, R.id.button_preferences_category_new_save);

        // The Wallet expense, filed under Snacks by seed, must now read Treats.
        assertEquals("Treats", categoryOf("Wallet"));
        BudgetDatabase db = new BudgetDatabase(RuntimeEnvironment.getApplication());
        db.openWritableDatabase();
        assertNull(db.getCategoryByName("Snacks", false));
        // The renamed row keeps Food as its parent.
        assertEquals(db.getCategoryByName("Food", true).id, db.getCategoryByName("Treats", false).parentId);
        db.close();
    }

    @Test
    public void deleteAndReorderFromTheOptionsPage() {
        seed();
        MainActivity main = start();
        openOptions(main, "Dinner");
        click(main, R.id.button_preferences_categ_temp_options_reorder);
        Spinner places = main.findViewById(R.id.spinner_preferences_categ_temp_reorder_list);
        // Index 0 picks the first place among Food's subcategories, ahead of Snacks.
        places.setSelection(0);
        click(main, R.id.button_preferences_categ_temp_reorder_save);
        BudgetDatabase db = new BudgetDatabase(RuntimeEnvironment.getApplication());
        db.openWritableDatabase();
        assertTrue(db.getCategoryByName("Dinner", false).position < db.getCategoryByName("Snacks", false).position);
        db.close();

        // After saving, the app leaves the options page, so the path through the list is taken
        // again to reach Dinner's options.
        openOptions(main, "Dinner");
        click(main, R.id.button_preferences_categ_temp_options_delete);
        // Delete asks for confirmation first. Only the positive button removes the row.
        click(main, R.id.button_confirmation_positive_button);
        db.openWritableDatabase();
        assertNull(db.getCategoryByName("Dinner", false));
        db.close();
        assertFalse(rows(main).contains("Dinner"));
    }

    @Test
    public void draggingASubcategoryKeepsItsSiblingsInOrder() {
        seed();
        BudgetDatabase db = new BudgetDatabase(RuntimeEnvironment.getApplication());
        db.openWritableDatabase();
        int food = db.getCategoryByName("Food", true).id;
        // Lunch is added as a third sibling, so the test can show that a sibling outside the
        // swapped pair keeps its place.
        db.insertCategory(0, "Lunch", food, "ic_bank", true, false);
        db.close();
        MainActivity main = start();
        openSection(main, 50);
        click(main, R.id.linearlayout_preferences_categories);
        RecyclerView list = main.findViewById(R.id.recyclerview_preferences_categories);
        tapRow(list, "Food");
        // Lays the list out again after Food expands, so the Snacks and Dinner rows have view
        // holders.
        rows(main);
        RecyclerView.ViewHolder snacks = null, dinner = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            String text = StartTest.screenText(list.getChildAt(i));
            if (text.contains("Snacks")) snacks = list.getChildViewHolder(list.getChildAt(i));
            if (text.contains("Dinner")) dinner = list.getChildViewHolder(list.getChildAt(i));
        }
        // onMove is called directly, as an ItemTouchHelper would call it during a drag, to move
        // Snacks onto Dinner's place.
        new CategoryDragCallback(androidx.fragment.app.FragmentManager.findFragment(list)).onMove(list, snacks, dinner);
        db.openWritableDatabase();
        // group_concat joins each sibling's name and position in stored order, with _id breaking
        // ties, so a duplicate or a gap in positions would show in the string.
        Cursor c = db.readableDatabase.rawQuery("SELECT group_concat(name || position, ',') FROM (SELECT * FROM categories_table WHERE parent_id=? ORDER BY position, _id)", new String[]{"" + food});
        c.moveToFirst();
        // Snacks and Dinner trade places, and the positions stay 0, 1, 2 with Lunch left third.
        assertEquals("Dinner0,Snacks1,Lunch2", c.getString(0));
        c.close();
        db.close();
    }
}
