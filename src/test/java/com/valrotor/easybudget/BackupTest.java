/*
 * Drives the Settings backup page under Robolectric, from the drawer through export and import.
 * start() resets shared statics and the click debounce times, stores two preferences, builds a
 * visible MainActivity and settles it. Every helper that taps something calls settle() afterwards,
 * so each step sees the work of the one before. One test seeds an account, saves a backup named
 * "mine", deletes the account's row straight from the database and restores it through the file
 * list and its confirmation. The other test checks the empty file list and the required-name
 * error. hasAccount opens a database connection of its own for each check.
 */
package com.valrotor.easybudget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;
import com.valrotor.easybudget.earningsAndTracking.StoreFragment;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.AppUtils2;
import unnamed.ArrayUtils;
import unnamed.BudgetDatabase;

/** Settings › Backup: a manual backup written to a file and restored from the list of local files. */
@RunWith(RobolectricTestRunner.class)
public class BackupTest {

    /**
     * Static so other tests can start the app the same way. StartTest.freshStatics runs before
     * anything else, before the debounce reset, the preferences or the activity.
     */
    static MainActivity start() {
        StartTest.freshStatics();
        // the pages' click debounce compares with the clock, which starts again with each test
        SettingsFragment.lastClickTime = Fragment_Tools.lastClickTime = StoreFragment.lastClickTime = -1000;
        // commit() writes synchronously, unlike apply(), so both values are stored before the next
        // line builds the activity.
        AppUtils2.getPrefs(RuntimeEnvironment.getApplication()).edit().putInt("app_init_state", 2).putInt("ads_consent", 1).commit();
        // setup() takes the activity through create, start and resume, and visible() attaches its
        // window, so views can be found, laid out and clicked.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        settle();
        return main;
    }

    /** Lets background tasks finish and the main looper (and its clock) run on for 1.5 s. */
    static void settle() {
        StartTest.settle(1500);
    }

    static void openSection(MainActivity main, int section) {
        StartTest.tapDrawer(main, section);
        settle();
    }

    static void click(MainActivity main, int id) {
        // performClick calls the listener directly, with no touch event. The settle() after it
        // lets whatever the click queued run to its end.
        main.findViewById(id).performClick();
        settle();
    }

    private static boolean hasAccount(Context ctx, String name) {
        // Each call opens its own connection and closes it before returning, so every check is a
        // fresh read of the stored rows.
        BudgetDatabase db = new BudgetDatabase(ctx);
        db.openWritableDatabase();
        boolean found = db.getAccountByName(name) != null;
        db.close();
        return found;
    }

    @Test
    public void backupThenRestoreBringsBackADeletedAccount() {
        Context ctx = RuntimeEnvironment.getApplication();
        BudgetDatabase db = new BudgetDatabase(ctx);
        db.openWritableDatabase();
        // Seeded before start(), so the account is already in the database when the activity is
        // built.
        db.insertAccount("Bank", 50, "", "EUR - \u20ac", 1, 0);
        db.close();
        MainActivity main = start();
        openSection(main, 51);
        click(main, R.id.linearlayout_settings_backup);
        click(main, R.id.button_settings_export_database);
        ((TextInputLayout) main.findViewById(R.id.textinputlayout_settings_backup_name)).getEditText().setText("mine");
        click(main, R.id.button_settings_backup_path_ok);
        // The getBackupDirectory(ctx, false) here is the same directory the second test lists.
        assertTrue(new File(ArrayUtils.getBackupDirectory(ctx, false), "mine.bak").exists());

        db.openWritableDatabase();
        // The account is removed directly, bypassing the app, so only the restore below can bring
        // it back.
        db.readableDatabase.delete("account", "name = ?", new String[] {"Bank"});
        db.close();
        assertTrue(!hasAccount(ctx, "Bank"));

        click(main, R.id.button_settings_import_database);
        Spinner files = main.findViewById(R.id.spinner_settings_backup_name_list);
        // The import list holds the one backup just written, already selected.
        assertEquals("mine.bak", files.getSelectedItem());
        click(main, R.id.button_settings_backup_path_ok);
        // The restore waits for this confirmation. Only after the positive button is the account
        // expected back.
        click(main, R.id.button_confirmation_positive_button);
        assertTrue(hasAccount(ctx, "Bank"));
    }

    @Test
    public void backupNeedsANameAndRestoreListsNoFileWhenThereIsNone() {
        MainActivity main = start();
        openSection(main, 51);
        click(main, R.id.linearlayout_settings_backup);
        click(main, R.id.button_settings_import_database);
        // With no backup file, the import page shows this text view in place of a list.
        assertEquals(View.VISIBLE, main.findViewById(R.id.textview_settings_backup_no_item).getVisibility());
        assertEquals(main.getString(R.string.no_files_found), ((TextView) main.findViewById(R.id.textview_settings_backup_no_item)).getText().toString());
        click(main, R.id.button_settings_backup_path_ok); // no file: the page closes
        click(main, R.id.button_settings_export_database);
        // The save is tapped with the name field left empty.
        click(main, R.id.button_settings_backup_path_ok);
        TextInputLayout name = main.findViewById(R.id.textinputlayout_settings_backup_name);
        assertEquals(main.getString(R.string.field_required), String.valueOf(name.getError()));
        // File.list() returns null when the path is not an existing directory, so this shows no
        // backup directory, and so no backup file, was made.
        assertEquals(null, new File(ArrayUtils.getBackupDirectory(main, false)).list());
    }
}
