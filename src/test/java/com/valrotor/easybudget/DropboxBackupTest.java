/*
 * Tests Dropbox linking, backup and restore in Settings against a local DropboxServer. Its address
 * is written to the dropbox_url preference, so every Dropbox call goes to that server. Setup opens
 * Settings › Backup on a started MainActivity. link() walks the authorization round trip by hand:
 * it starts AuthActivity, requests the authorization page itself and feeds the redirect back. Each
 * test links first and then checks preferences or files on both sides, and the server is stopped
 * after every test.
 */
package com.valrotor.easybudget;

import static com.valrotor.easybudget.BackupTest.click;
import static com.valrotor.easybudget.BackupTest.openSection;
import static com.valrotor.easybudget.BackupTest.settle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Spinner;

import com.dropbox.core.android.AuthActivity;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.textfield.TextInputLayout;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;

import loopback.DropboxServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import unnamed.AppUtils2;
import unnamed.ArrayUtils;
import unnamed.BudgetDatabase;

/** Settings › Backup with Dropbox (the loopback stand-in at dropbox_url): linking, backing up and restoring. */
@RunWith(RobolectricTestRunner.class)
public class DropboxBackupTest {
    /**
     * Local server; its folder() is the Dropbox storage that the tests read and seed.
     */
    private DropboxServer server;
    private ActivityController<MainActivity> main;

    @Before
    public void openBackupSettingsOnline() throws Exception {
        server = new DropboxServer();
        Context ctx = RuntimeEnvironment.getApplication();
        // app_init_state 2, the value saved when first-run setup finishes, lets MainActivity start
        // straight into the app.
        AppUtils2.getPrefs(ctx).edit().putString("dropbox_url", server.address()).putInt("app_init_state", 2).putInt("ads_consent", 1).commit();
        UserAuthTest.online();
        // Resets the Settings click debounce so the backup item click counts.
        SettingsFragment.lastClickTime = -1000;
        main = Robolectric.buildActivity(MainActivity.class).setup().visible();
        settle();
        openSection(main.get(), 51);
        click(main.get(), R.id.linearlayout_settings_backup);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Turns the Dropbox switch on; the stand-in's page approves in the browser and the app comes back to Settings. */
    private void link() throws Exception {
        click(main.get(), R.id.switch_backup_enable_dropbox);
        ActivityController<AuthActivity> auth = Robolectric.buildActivity(AuthActivity.class,
                shadowOf(main.get()).getNextStartedActivity()).setup();
        settle();
        Uri page = shadowOf(auth.get()).getNextStartedActivity().getData();
        // Acts as the browser: it requests the page from the local server with redirects off, so
        // the Location header holding the app's return URI can be read.
        HttpURLConnection browser = (HttpURLConnection) new URL(server.address() + page.getEncodedPath() + "?" + page.getEncodedQuery()).openConnection();
        browser.setInstanceFollowRedirects(false);
        // Delivers that URI to AuthActivity as the browser's return. Pausing and resuming
        // MainActivity then runs its resume path, which takes up the finished authorization.
        auth.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(browser.getHeaderField("Location"))));
        main.pause().resume();
        settle();
    }

    private static boolean hasAccount(String name) {
        BudgetDatabase db = new BudgetDatabase(RuntimeEnvironment.getApplication());
        db.openWritableDatabase();
        boolean found = db.getAccountByName(name) != null;
        db.close();
        return found;
    }

    @Test
    public void linkingStoresTheAccountsTokensAndTurnsDropboxBackupOn() throws Exception {
        link();
        assertTrue(((SwitchMaterial) main.get().findViewById(R.id.switch_backup_enable_dropbox)).isChecked());
        assertTrue(AppContext.appPrefs.getSharedPreferences(main.get()).getBoolean("pref_enable_backup_in_dropbox", false));
        assertNotNull(AppContext.appPrefs.getSharedPreferences(main.get()).getString("dbx_refresh_token", null));
    }

    @Test
    public void backupIsAlsoUploadedToDropbox() throws Exception {
        link();
        click(main.get(), R.id.button_settings_export_database);
        ((SwitchMaterial) main.get().findViewById(R.id.switch_backup_path_use_dropbox)).setChecked(true);
        ((TextInputLayout) main.get().findViewById(R.id.textinputlayout_settings_backup_name)).getEditText().setText("mine");
        click(main.get(), R.id.button_settings_backup_path_ok);
        File uploaded = new File(server.folder(), "Backup/mine.bak");
        assertArrayEquals(Files.readAllBytes(new File(ArrayUtils.getBackupDirectory(main.get(), false), "mine.bak").toPath()),
                Files.readAllBytes(uploaded.toPath()));
    }

    @Test
    public void restoreFromDropboxBringsBackADeletedAccount() throws Exception {
        BudgetDatabase db = new BudgetDatabase(main.get());
        db.openWritableDatabase();
        db.insertAccount("Bank", 50, "", "EUR - \u20ac", 1, 0);
        File dbFile = new File(db.readableDatabase.getPath());
        db.close();
        new File(server.folder(), "Backup").mkdirs();
        // Copies the database with Bank in it to the server as old.bak, then deletes Bank locally,
        // so only the restore can bring it back.
        Files.copy(dbFile.toPath(), new File(server.folder(), "Backup/old.bak").toPath());
        db.openWritableDatabase();
        db.readableDatabase.delete("account", "name = ?", new String[] {"Bank"});
        db.close();

        link();
        click(main.get(), R.id.button_settings_import_database);
        click(main.get(), R.id.switch_backup_path_use_dropbox);
        // Switching the dialog to Dropbox lists the server's Backup folder; old.bak is the only
        // file there, so it is selected.
        assertEquals("old.bak", ((Spinner) main.get().findViewById(R.id.spinner_settings_backup_name_list)).getSelectedItem());
        click(main.get(), R.id.button_settings_backup_path_ok);
        click(main.get(), R.id.button_confirmation_positive_button);
        assertTrue(hasAccount("Bank"));
        // File.list() returns null for a missing directory, so the restore left no local backup
        // folder behind.
        assertNull(new File(ArrayUtils.getBackupDirectory(main.get(), false)).list());
    }
}
