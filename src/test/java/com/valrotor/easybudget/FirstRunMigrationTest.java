/*
 * Checks that a start after an app update runs the migration from the stored version. The
 * preferences hold version 170 while the package reports 531, and one transaction carries the
 * translated debt category. After MainActivity starts and the posted step has run, the stored
 * version must be 531 and the category must read _debt_.
 */
package com.valrotor.easybudget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import unnamed.AppUtils2;
import unnamed.BudgetDatabase;
import unnamed.TransactionData;

/** App-version migration: a start after an update runs the upgrade steps from the stored version on. */
@RunWith(RobolectricTestRunner.class)
public class FirstRunMigrationTest {

    @Test
    public void startAfterUpdateRenamesLegacyDebtCategory() {
        Context ctx = RuntimeEnvironment.getApplication();
        AppUtils2.getPrefs(ctx).edit().putInt("app_init_state", 2).putInt("ads_consent", 1).putBoolean("overview_initial_tutorial_shown", true).commit();
        // Stored version 170 and package versionCode 531 make this start an update, so the steps
        // from 170 on run.
        AppContext.appPrefs.getSharedPreferences(ctx).edit().putInt("pref_version", 170).commit();
        shadowOf(ctx.getPackageManager()).getInternalMutablePackageInfo(ctx.getPackageName()).versionCode = 531;
        BudgetDatabase db = new BudgetDatabase(ctx);
        db.openWritableDatabase();
        long now = System.currentTimeMillis();
        // Uses the translated debt label, which is the form the migration rewrites.
        db.insertTransaction(new TransactionData(null, 0, 0, 30, ctx.getString(R.string.debt), "", "Wallet", now, now, "", "", false, false, "", "", 0));
        db.close();

        Robolectric.buildActivity(MainActivity.class).setup().visible();
        FirstRunTest.settle();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS); // the category step is posted 2 s later
        FirstRunTest.settle();

        assertEquals(531, AppContext.appPrefs.getSharedPreferences(ctx).getInt("pref_version", 0));
        db.openWritableDatabase();
        // Only one transaction exists, so the first row is the one inserted above.
        try (Cursor c = db.readableDatabase.rawQuery("SELECT category FROM income_or_expense", null)) {
            c.moveToFirst();
            assertEquals("_debt_", c.getString(0));
        }
        db.close();
    }
}
