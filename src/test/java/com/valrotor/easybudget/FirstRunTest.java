/*
 * Runs the first-run flow from a fresh install: MainActivity hands off to UserActivity, skip opens
 * InitialSettingsFragment, and Save writes currency, language, theme and reminder preferences
 * before starting MainActivity again. skipFlow() is the shared entry point, and pickFromList()
 * drives the searchable list pickers for currency and language. Tests check preferences, alarms,
 * the Wallet and the seeded categories, and what the next MainActivity shows. Statics changed by
 * language and dark mode are reset in a finally block.
 */
package com.valrotor.easybudget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.content.Intent;
import android.database.Cursor;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import com.valrotor.easybudget.userAndSync.UserActivity;

import java.time.Duration;

import unnamed.AppUtils2;
import unnamed.BudgetDatabase;
import unnamed.InitialSettingsFragment;
import unnamed.ThemeHelper;

/** First run: a fresh install opens the first-run flow; skip leads to the initial settings; Save finishes the setup. */
@RunWith(RobolectricTestRunner.class)
public class FirstRunTest {

    /** Starts fresh, follows MainActivity to UserActivity and clicks skip; returns the first-run UserActivity. */
    private static UserActivity skipToInitialSettings() {
        return skipFlow().get();
    }

    /**
     * A MainActivity with no saved state starts UserActivity with the VARIABLE_1 extra set to
     * true. The test builds that activity from the recorded intent and idles until its first
     * fragment appears, then clicks skip and idles again so the initial settings fragment is
     * added.
     */
    private static ActivityController<UserActivity> skipFlow() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(UserActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("com.valrotor.easybudget.VARIABLE_1", false));
        ActivityController<UserActivity> controller = Robolectric.buildActivity(UserActivity.class, next).setup().visible();
        UserActivity user = controller.get();
        ShadowLooper.idleMainLooper();
        assertTrue(user.getSupportFragmentManager().getFragments().get(0) instanceof UserActivity.UserAccessFragment);
        user.findViewById(R.id.button_user_access_skip).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(user.getSupportFragmentManager().findFragmentByTag("fragment_initial_settings") instanceof InitialSettingsFragment);
        return controller;
    }

    /**
     * Shared settle with argument 0; other test classes call it between steps.
     */
    static void settle() {
        StartTest.settle(0);
    }

    /** Types query into the open list's search field and clicks the first row it leaves. */
    static void pickFromList(UserActivity user, String query) {
        settle();
        ((TextView) user.findViewById(R.id.textinputedittext_list_item_search)).setText(query);
        settle();
        RecyclerView list = user.findViewById(R.id.recyclerview_list_items);
        // Measuring and laying out the list in a 1000 × 2000 box makes the RecyclerView create its
        // rows, so getChildAt(0) is the first filtered item.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        list.getChildAt(0).performClick();
        settle();
    }

    @Test
    public void chosenCurrencyPlacementAndReminderAreSaved() {
        Context ctx = RuntimeEnvironment.getApplication();
        UserActivity user = skipToInitialSettings();
        // Moves the clock past the click debounce, so the currency field reacts.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        user.findViewById(R.id.textview_initial_settings_currency).performClick();
        pickFromList(user, "GBP");
        AlertDialog signs = (AlertDialog) ShadowDialog.getLatestDialog(); // GBP has several signs: "£" is the first
        signs.getListView().performItemClick(null, 0, 0);
        settle();
        assertEquals("GBP - £", ((TextView) user.findViewById(R.id.textview_initial_settings_currency)).getText().toString());
        ((Spinner) user.findViewById(R.id.spinner_initial_settings_currency_symbol_placement)).setSelection(2);
        ((CompoundButton) user.findViewById(R.id.switch_initial_settings_reminder)).setChecked(true);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1)); // past the 300 ms debounce
        user.findViewById(R.id.textview_initial_settings_reminder_time_field).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // The 21:15 chosen here appears later in Settings as 9:15 PM.
        picker.updateTime(21, 15);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        user.findViewById(R.id.button_initial_settings_save).performClick();
        settle();

        android.content.SharedPreferences prefs = AppContext.appPrefs.getSharedPreferences(ctx);
        assertEquals("GBP - £", prefs.getString("pref_currency", null));
        // Choosing GBP stores "." as the decimal separator, unlike the "," of the EUR default in
        // the save test.
        assertEquals(".", prefs.getString("pref_currency_decimal_separator", null));
        assertEquals(2, prefs.getInt("pref_currency_symbol_placement", -1));
        // Turning the reminder on schedules exactly one alarm.
        assertEquals(1, shadowOf(ctx.getSystemService(AlarmManager.class)).getScheduledAlarms().size());
        Intent next = shadowOf(user).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        // The Overview opened after the first run makes the Wallet in the currency chosen, and the reminder shows in Settings.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().visible().get();
        CategoriesTest.settle();
        BudgetDatabase db = new BudgetDatabase(ctx);
        db.openWritableDatabase();
        // The name || '|' || currency query packs both columns into one string, so a single
        // comparison checks them together.
        try (Cursor c = db.readableDatabase.rawQuery("SELECT name || '|' || currency FROM account", null)) {
            assertTrue(c.moveToFirst() && c.getCount() == 1);
            assertEquals("Wallet|GBP - £", c.getString(0));
        }
        db.close();
        String overview = CategoriesTest.screen(main);
        assertTrue(overview, overview.contains("£") && !overview.contains("$"));
        // Grants the notification permission before opening the reminder settings, which show the
        // saved time.
        shadowOf(main.getApplication()).grantPermissions(android.Manifest.permission.POST_NOTIFICATIONS);
        CategoriesTest.openSection(main, 51);
        CategoriesTest.click(main, R.id.linearlayout_settings_reminder);
        assertEquals("9:15 PM", ((TextView) main.findViewById(R.id.textview_reminder_time_field_1)).getText().toString());
    }

    @Test
    public void darkModeAndArabicWithItsNumeralsAreSaved() {
        Context ctx = RuntimeEnvironment.getApplication();
        ActivityController<UserActivity> controller = skipFlow();
        try {
            // The numeric-system row stays hidden until a language that has one, Arabic here, is
            // picked.
            assertEquals(View.GONE, controller.get().findViewById(R.id.linearlayout_initial_settings_numeric_system).getVisibility());
            ((CompoundButton) controller.get().findViewById(R.id.switch_initial_settings_page_colors_dark_mode)).setChecked(true);
            settle();
            assertTrue(AppUtils2.getPrefs(ctx).getBoolean("is_dark_mode_enabled", false));
            ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
            controller.get().findViewById(R.id.textview_settings_language).performClick();
            pickFromList(controller.get(), "Arabic"); // the screen is drawn again in the new language
            UserActivity user = controller.get();
            assertEquals("ar", AppContext.appPrefs.getSharedPreferences(ctx).getString("pref_language", null));
            assertEquals(View.VISIBLE, user.findViewById(R.id.linearlayout_initial_settings_numeric_system).getVisibility());
            ((Spinner) user.findViewById(R.id.spinner_initial_settings_numeric_system)).setSelection(0);
            user.findViewById(R.id.button_initial_settings_save).performClick();
            settle();
            assertEquals(0, AppUtils2.getPrefs(ctx).getInt("numeric_system", -1));
            // Save moves app_init_state from 1, set by skip, to 2.
            assertEquals(2, AppUtils2.getPrefs(ctx).getInt("app_init_state", 0));
        } finally {
            // Resets the static language and dark-mode caches, so later tests in the same JVM
            // start in the default language and theme.
            AppUtils2.languageCode = null;
            ThemeHelper.darkModeCache = null;
        }
    }

    @Test
    public void freshInstallSkipOpensInitialSettings() {
        skipToInitialSettings();
        // After skip and before Save, the init state is 1.
        assertEquals(1, AppUtils2.getPrefs(RuntimeEnvironment.getApplication()).getInt("app_init_state", 0));
    }

    @Test
    public void saveWritesSettingsSeedsCategoriesAndOpensMain() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        UserActivity user = skipToInitialSettings();
        ((TextView) user.findViewById(R.id.textview_initial_settings_currency)).setText("");
        user.findViewById(R.id.button_initial_settings_save).performClick();
        ShadowLooper.idleMainLooper();

        android.content.SharedPreferences prefs = AppContext.appPrefs.getSharedPreferences(ctx);
        assertEquals("EUR - €", prefs.getString("pref_currency", null));
        assertEquals(2, prefs.getInt("pref_currency_decimal_places", -1));
        assertEquals(",", prefs.getString("pref_currency_decimal_separator", null));
        assertTrue(prefs.contains("pref_currency_symbol_placement") && prefs.contains("pref_date_format"));
        assertEquals(2, AppUtils2.getPrefs(ctx).getInt("app_init_state", 0));
        Intent next = shadowOf(user).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(user.isFinishing());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get(); // lands on the Overview, no first run again
        ShadowLooper.idleMainLooper();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragment_container_internal) instanceof OverviewFragment);
        // No further activity is started, so the first run does not open again.
        assertEquals(null, shadowOf(main).getNextStartedActivity());

        BudgetDatabase db = new BudgetDatabase(ctx);
        int count = 0;
        // Category seeding finishes after Save returns, so the count is polled: up to 60 tries of
        // 50 ms, about 3 s in all, stopping once all 56 rows exist.
        for (int i = 0; i < 60 && count < 56; i++) {
            Thread.sleep(50);
            db.openWritableDatabase();
            try (Cursor c = db.readableDatabase.rawQuery("SELECT COUNT(*) FROM categories_table", null)) {
                c.moveToFirst();
                count = c.getInt(0);
            }
            db.close();
        }
        assertEquals(56, count);
    }
}
