/*
 * Robolectric tests cover preference pages that save as they are left, and the ads consent screen
 * under Settings. The back helper pops the fragment back stack and settles, which is how each page
 * is left. The values are then read from the app's preferences, and one page is reopened to show
 * it reads them back.
 */
package com.valrotor.easybudget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import unnamed.AppUtils2;

/** Preferences › Transactions, Calendar and Budgets: what is set on a page is kept when the page is left; Settings › Privacy › ads consent. */
@RunWith(RobolectricTestRunner.class)
public class SettingsPreferencePagesTest {

    private static void back(MainActivity main) {
        // Popping the back stack is what leaves the page; the pages have no save button, so their
        // values must be written at this point.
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
        // The currency switch is on by default; the test turns it off so that a change can be
        // seen.
        assertTrue(currency.isChecked());
        currency.setChecked(false);
        ((CompoundButton) main.findViewById(R.id.switch_preferences_calendar_day_border)).setChecked(true);
        back(main);
        // Each read uses a default opposite to the expected value, so a missing key fails the
        // check.
        assertFalse(prefs.getBoolean("calendar_total_show_currency", true));
        assertTrue(prefs.getBoolean("calendar_show_divider_between_days", false));

        CategoriesTest.click(main, R.id.linearlayout_preferences_budgets);
        ((Spinner) main.findViewById(R.id.spinner_preferences_budgets_item_view)).setSelection(1);
        back(main);
        assertEquals(1, prefs.getInt("pref_budget_item_view", 0));
        // opened again, the page shows what was kept
        CategoriesTest.click(main, R.id.linearlayout_preferences_calendar);
        // Reopened, the calendar page loads the kept value into its switch.
        assertFalse(((CompoundButton) main.findViewById(R.id.switch_preferences_calendar_show_currency)).isChecked());
    }

    @Test
    public void adsConsentChosenInPrivacyIsRecorded() {
        MainActivity main = CategoriesTest.start();
        CategoriesTest.openSection(main, 51);
        CategoriesTest.click(main, R.id.linearlayout_settings_privacy);
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1); // advertisement
        // Item 1 of the privacy dialog opens the advertisement consent screen.
        CategoriesTest.settle();
        ((RadioButton) main.findViewById(R.id.radiobutton_ads_consent_not_personalized)).setChecked(true);
        CategoriesTest.click(main, R.id.button_ads_consent_save);
        // The not-personalized choice is stored as 2 under ads_consent.
        assertEquals(2, AppUtils2.getPrefs(main).getInt("ads_consent", 0));
        // Saving returns to the Settings fragment in the inner container.
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragment_container_internal) instanceof SettingsFragment);
    }
}
