package com.valrotor.easybudget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.widget.CompoundButton;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Preferences › Transactions, Calendar and Budgets: what is set on a page is kept when the page is left. */
@RunWith(RobolectricTestRunner.class)
public class SettingsPreferencePagesTest {

    private static void back(MainActivity main) {
        main.getSupportFragmentManager().popBackStack();
        CategoriesTest.settle();
    }

    @Test
    public void pagesKeepWhatIsSetOnThem() {
        MainActivity main = CategoriesTest.start();
        SharedPreferences prefs = AppContext.appPrefs.getSharedPreferences(main);
        CategoriesTest.openSection(main, 50);

        CategoriesTest.click(main, R.id.linearlayout_preferences_transactions);
        ((Spinner) main.findViewById(R.id.spinner_preferences_transactions_item_view)).setSelection(1);
        back(main);
        assertEquals(1, prefs.getInt("pref_transaction_item_view", 0));

        CategoriesTest.click(main, R.id.linearlayout_preferences_calendar);
        CompoundButton currency = main.findViewById(R.id.switch_preferences_calendar_show_currency);
        assertTrue(currency.isChecked());
        currency.setChecked(false);
        ((CompoundButton) main.findViewById(R.id.switch_preferences_calendar_day_border)).setChecked(true);
        back(main);
        assertFalse(prefs.getBoolean("calendar_total_show_currency", true));
        assertTrue(prefs.getBoolean("calendar_show_divider_between_days", false));

        CategoriesTest.click(main, R.id.linearlayout_preferences_budgets);
        ((Spinner) main.findViewById(R.id.spinner_preferences_budgets_item_view)).setSelection(1);
        back(main);
        assertEquals(1, prefs.getInt("pref_budget_item_view", 0));
        // opened again, the page shows what was kept
        CategoriesTest.click(main, R.id.linearlayout_preferences_calendar);
        assertFalse(((CompoundButton) main.findViewById(R.id.switch_preferences_calendar_show_currency)).isChecked());
    }
}
