package com.valrotor.easybudget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import com.valrotor.easybudget.userAndSync.UserActivity;

import unnamed.AppUtils2;
import unnamed.BudgetDatabase;
import unnamed.InitialSettingsFragment;

/** First run: a fresh install opens the first-run flow; skip leads to the initial settings; Save finishes the setup. */
@RunWith(RobolectricTestRunner.class)
public class FirstRunTest {

    /** Starts fresh, follows MainActivity to UserActivity and clicks skip; returns the first-run UserActivity. */
    private static UserActivity skipToInitialSettings() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(UserActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("com.valrotor.easybudget.VARIABLE_1", false));
        UserActivity user = Robolectric.buildActivity(UserActivity.class, next).setup().visible().get();
        ShadowLooper.idleMainLooper();
        assertTrue(user.getSupportFragmentManager().getFragments().get(0) instanceof UserActivity.UserAccessFragment);
        user.findViewById(R.id.button_user_access_skip).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(user.getSupportFragmentManager().findFragmentByTag("fragment_initial_settings") instanceof InitialSettingsFragment);
        return user;
    }

    @Test
    public void freshInstallSkipOpensInitialSettings() {
        skipToInitialSettings();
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

        BudgetDatabase db = new BudgetDatabase(ctx);
        int count = 0;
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
