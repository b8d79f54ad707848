/*
 * Robolectric tests for the sync page's other jobs: editing and removing devices, which data the
 * first sync keeps, the settings that travel with it, the sync options and the ads consent read at
 * sign-in. Most tests start from subscribedUser, register the device and complete a first sync
 * with firstSyncKeeping, which clicks a choice, confirms its dialog and waits until the
 * "firebase_database_synchronized_first_time" preference is true. Database writes go straight
 * through BudgetDatabase or through Firebase references, and the results are checked by reading
 * the online tree with the SyncDevicesTest helpers or by reading local tables and preferences.
 */
package com.valrotor.easybudget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.FirebaseDatabase;
import com.valrotor.easybudget.userAndSync.UserActivity;
import com.valrotor.easybudget.userAndSync.onlineDataModels.Device;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.AppUtils2;
import unnamed.BudgetDatabase;
import unnamed.TransactionData;

/** The sync page's jobs: device names, removing a device, the first sync's choice of data with the settings, the sync options, automatic sync and the consent kept online. */
@RunWith(RobolectricTestRunner.class)
public class SyncOptionsTest {
    /**
     * Handed to UserAuthTest.fresh, which gives each test its own temporary folder.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void cloud() {
        UserAuthTest.fresh(tmp);
    }

    @After
    public void done() {
        // Runs after every test, pass or fail.
        UserAuthTest.guardsCleared();
    }

    /** A subscribed user signed in on the user page. */
    static UserActivity subscribedUser() {
        // The account must exist before signIn, and the subscription record can only be written
        // once the signed-in user's uid is known.
        UserAuthTest.registered("eve@example.com", "good-pass-1");
        UserActivity user = UserAuthTest.signIn("eve@example.com", "good-pass-1");
        SyncDevicesTest.subscribed(uid(user));
        return user;
    }

    static String uid(UserActivity user) {
        return AppContext.appPrefs.getFirebaseUser(user).getUid();
    }

    static void addTransaction(UserActivity user, String note) {
        // Each call inserts a "Wallet" account and then one 12.5 transaction on it carrying the
        // given note, which the tests use to spot where the transaction ends up.
        BudgetDatabase db = new BudgetDatabase(user);
        db.openWritableDatabase();
        long now = System.currentTimeMillis();
        db.insertAccount("Wallet", 100, "", "EUR - \u20ac", 1, 0);
        db.insertTransaction(new TransactionData(null, 0, 0, 12.5, "Food", "", "Wallet", now, now, "", note, false, false, "", "", 0));
        db.close();
    }

    /** The row of the named device on the sync page. */
    static View deviceRow(UserActivity user, String name) {
        // Goes through the rows in screen order and compares each row's device-name text with the
        // name, so the first row that matches is returned.
        ViewGroup rows = user.findViewById(R.id.linearlayout_user_devices);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (name.equals(((TextView) rows.getChildAt(i).findViewById(R.id.textview_item_device_name)).getText().toString())) return rows.getChildAt(i);
        }
        // Throwing an AssertionError makes a failed lookup fail the test, which is why some
        // callers use this just to check that a row is shown; the message lists what the rows
        // show.
        throw new AssertionError(name + " not among the devices:" + StartTest.screenText(rows));
    }

    static String deviceNames(String uid) {
        StringBuilder out = new StringBuilder();
        // Joins each device's deviceName followed by ";", in the snapshot's child order; the
        // pushed keys follow push order, so two devices pushed A then B give "Phone A;Phone B;".
        for (DataSnapshot d : SyncDevicesTest.online("users/usersDevices/" + uid).getChildren()) out.append(d.child("deviceName").getValue()).append(';');
        return out.toString();
    }

    static String onlineTransactions(String uid) {
        // A missing transactions node becomes "null" here, so contains checks on it are false
        // rather than throwing.
        return String.valueOf(SyncDevicesTest.online("usersDatabase/" + uid + "/transactions").getValue());
    }

    /** The first sync of this device, keeping the online data or the device data, until it ends. */
    static void firstSyncKeeping(UserActivity user, int choice) {
        // choice is the view id of one of the two options, keep device data or keep data online,
        // and the confirmation dialog only appears after that click.
        user.findViewById(choice).performClick();
        UserAuthTest.settle();
        SyncDevicesTest.confirmDialog();
        waitForFirstSync(user);
    }

    static void waitForFirstSync(UserActivity user) {
        // The first-sync flag is read with default false, so the wait holds until the app has set
        // it to true.
        SyncDevicesTest.waitFor(() -> AppContext.appPrefs.getSharedPreferences(user).getBoolean("firebase_database_synchronized_first_time", false));
        UserAuthTest.settle();
    }

    @Test
    public void editedDeviceNameGoesOnline() {
        UserActivity user = subscribedUser();
        BudgetDatabase db = new BudgetDatabase(user);
        db.openWritableDatabase();
        // The inner insertCategory returns the id of "Food", which becomes the parent of the
        // "Snacks, drinks" category.
        db.insertCategory(0, "Snacks, drinks", db.insertCategory(0, "Food", 0, "ic_food", false, false), "ic_food", false, false); // not uploaded, yet the sync ends
        db.close();
        SyncDevicesTest.registerDevice(user);
        firstSyncKeeping(user, R.id.linearlayout_user_sync_keep_device_data);
        assertTrue(AppContext.appPrefs.getSharedPreferences(user).getBoolean("firebase_database_synchronized_first_time", false));
        // Past the page on sharing data, back on the device list.
        user.findViewById(R.id.button_confirmation_positive_button).performClick();
        UserAuthTest.settle();
        // Reads the name the app offered from the first device-name view, which is this device's
        // row, because it is the only device registered.
        String offered = ((TextView) user.findViewById(R.id.textview_item_device_name)).getText().toString();
        deviceRow(user, offered).findViewById(R.id.linearlayout_item_device_edit).performClick();
        UserAuthTest.settle();
        ((EditText) user.findViewById(R.id.edittext_user_device_device_name)).setText("TV");
        user.findViewById(R.id.button_user_device_save).performClick();
        // The two letters of "TV" are refused, and the short-value message is formatted with 3 as
        // the minimum.
        assertEquals(String.format(user.getString(R.string.error_short_value), "3"), UserAuthTest.error(user, R.id.textinputlayout_user_device_device_name));
        ((EditText) user.findViewById(R.id.edittext_user_device_device_name)).setText("Kitchen tablet");
        ((EditText) user.findViewById(R.id.edittext_user_device_user_name)).setText("Eve");
        user.findViewById(R.id.button_user_device_save).performClick();
        UserAuthTest.settle();
        // The save replaced the device's name online rather than adding a second device.
        assertEquals("Kitchen tablet;", deviceNames(uid(user)));
        deviceRow(user, "Kitchen tablet");
    }

    @Test
    public void removedDeviceLeavesTheList() {
        UserActivity user = subscribedUser();
        String uid = uid(user);
        // Another phone of the user, registered earlier.
        FirebaseDatabase.getInstance("https://budget-db.example/").getReference("users/usersDevices/" + uid).push()
                .setValue(new Device(1, "other-phone-id", "Old tablet", "", 1700000000000L, 0));
        // The other device is pushed before registering, so the device list shows both rows.
        SyncDevicesTest.registerDevice(user);
        // No choice is clicked here, and the test goes on only after the first-sync flag is set.
        waitForFirstSync(user);
        deviceRow(user, "Old tablet").findViewById(R.id.linearlayout_item_device_delete).performClick();
        UserAuthTest.settle();
        user.findViewById(R.id.button_confirmation_positive_button).performClick();
        UserAuthTest.settle();
        // Only this device is left online, and its name is the one kept in the
        // "firebase_device_name" preference.
        assertEquals(AppContext.appPrefs.getSharedPreferences(user).getString("firebase_device_name", null) + ";", deviceNames(uid));
    }

    /** Also the settings that the first device uploaded come with the online data. */
    @Test
    public void newDeviceKeepingTheOnlineDataTakesItWithTheSettings() {
        UserActivity first = subscribedUser();
        addTransaction(first, "Lunch A");
        // commit writes the setting at once, so the first sync uploads 2 as the first day of the
        // week, which the second device must get back.
        AppContext.appPrefs.getSharedPreferences(first).edit().putInt("pref_first_day_of_week", 2).commit();
        SyncDevicesTest.registerDevice(first);
        firstSyncKeeping(first, R.id.linearlayout_user_sync_keep_device_data);
        String uid = uid(first);
        SyncDevicesTest.waitFor(() -> onlineTransactions(uid).contains("Lunch A"));
        // Written straight under trsPendingConf, so it reaches the second device only through the
        // online data, where the check below finds it by its note "Pay".
        FirebaseDatabase.getInstance("https://budget-db.example/").getReference("usersDatabase/" + uid + "/trsPendingConf").push() // an income awaiting confirmation
                .setValue(new com.valrotor.easybudget.userAndSync.onlineDataModels.PendingConfTrOnlineData(0, null, null, null, 1, 40, 1700000000000L, "Salary", "", false, "Wallet", "", "Pay", ""));

        SyncDevicesTest.otherDevice(first, "Second phone");
        UserActivity second = UserAuthTest.signIn("eve@example.com", "good-pass-1");
        // This device's own "Dinner B" is made before the first sync, and keeping the online data
        // must drop it.
        addTransaction(second, "Dinner B");
        SyncDevicesTest.registerDevice(second);
        firstSyncKeeping(second, R.id.linearlayout_user_sync_keep_data_online);
        // Only the first device's transaction is left here.
        assertEquals("Lunch A;", SyncDevicesTest.notes(second));
        assertEquals(2, AppContext.appPrefs.getSharedPreferences(second).getInt("pref_first_day_of_week", 0));
        BudgetDatabase db = new BudgetDatabase(second);
        db.openWritableDatabase();
        // longForQuery returns the first column of the first row, the type of the pending
        // transaction whose note is "Pay".
        assertEquals(1, android.database.DatabaseUtils.longForQuery(db.readableDatabase, "SELECT type FROM pending_conf_trs WHERE notes='Pay'", null));
        db.close();
    }

    /** A setting changed here, after another device changed the currency, keeps that currency online and brings it here. */
    @Test
    public void settingChangedHereKeepsTheNewerOnlineSettings() {
        UserActivity user = subscribedUser();
        String uid = uid(user);
        SyncDevicesTest.registerDevice(user);
        firstSyncKeeping(user, R.id.linearlayout_user_sync_keep_device_data);
        Map<String, Object> other = new HashMap<>();
        other.put("defCurAndSign", "EUR - \u20ac");
        // The timestamp is set 60,000 ms, one minute, ahead of now, so the online settings count
        // as newer than the change made on this device.
        other.put("ts", System.currentTimeMillis() + 60000);
        FirebaseDatabase.getInstance("https://budget-db.example/").getReference("usersSettings/" + uid).updateChildren(other);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        UserAuthTest.settle();
        CategoriesTest.openSection(main, 51);
        CategoriesTest.click(main, R.id.linearlayout_settings_date);
        ((Spinner) main.findViewById(R.id.spinner_settings_general_date_first_day_of_month)).setSelection(14);
        CategoriesTest.settle();
        CategoriesTest.click(main, R.id.button_settings_date_save);
        // Waits until the currency from the online settings has reached this device's preferences.
        SyncDevicesTest.waitFor(() -> "EUR - \u20ac".equals(AppContext.appPrefs.getSharedPreferences(main).getString("pref_currency", null)));
        assertEquals("EUR - \u20ac", SyncDevicesTest.online("usersSettings/" + uid + "/defCurAndSign").getValue());
        // The date setting changed here is also online, next to the currency, so merging kept
        // both.
        assertEquals(15L, SyncDevicesTest.online("usersSettings/" + uid + "/firstDayMonth").getValue());
        assertEquals("EUR - \u20ac", AppContext.appPrefs.getSharedPreferences(main).getString("pref_currency", null));
    }

    /** The sync options page, from the user page. */
    static void openOptions(UserActivity user) {
        // The sync options are reached through the account settings page, so that page must be
        // opened first.
        user.findViewById(R.id.linearlayout_user_settings_account).performClick();
        UserAuthTest.settle();
        user.findViewById(R.id.linearlayout_user_settings_sync_options).performClick();
        UserAuthTest.settle();
    }

    static void back(UserActivity user, int times) {
        // Every back press is queued before one settle, so times pages are closed in a row.
        for (int i = 0; i < times; i++) user.getOnBackPressedDispatcher().onBackPressed();
        UserAuthTest.settle();
    }

    @Test
    public void budgetsOffKeepsThemOffline() {
        UserActivity user = subscribedUser();
        String uid = uid(user);
        openOptions(user);
        // Budget sync is turned off before the first sync, so no budget is uploaded at any point.
        user.findViewById(R.id.switch_user_pref_sync_budgets).performClick();
        // Two back presses leave the options and the account settings pages.
        back(user, 2);
        addTransaction(user, "Lunch A");
        BudgetDatabase db = new BudgetDatabase(user);
        db.openWritableDatabase();
        db.insertBudget(200, "Food", "", 1, "0:200!20260101");
        db.close();
        SyncDevicesTest.registerDevice(user);
        firstSyncKeeping(user, R.id.linearlayout_user_sync_keep_device_data);

        // A later sync, asked for on the Overview, downloads and uploads the rest.
        addTransaction(user, "Dinner B");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        UserAuthTest.settle();
        // The sync asked for from the Overview's menu uploads "Dinner B" while budgets stay off.
        shadowOf(main).clickMenuItem(R.id.action_overview_sync);
        SyncDevicesTest.waitFor(() -> onlineTransactions(uid).contains("Dinner B"));
        assertTrue(onlineTransactions(uid).contains("Dinner B"));
        // The budgets node was never created online.
        assertFalse(SyncDevicesTest.online("usersDatabase/" + uid + "/budgets").exists());
    }

    @Test
    public void autoSyncSwitchSchedulesThePeriodicSync() throws Exception {
        UserActivity user = subscribedUser();
        String uid = uid(user);
        SyncDevicesTest.registerDevice(user);
        firstSyncKeeping(user, R.id.linearlayout_user_sync_keep_device_data);
        back(user, 2);
        addTransaction(user, "Dinner B");
        // Six hours later.
        AppContext.appPrefs.getSharedPreferences(user).edit().putLong("firebase_last_sync_with_download_time", System.currentTimeMillis() - 6 * 3600000L).commit();
        openOptions(user);
        SwitchCompat auto = user.findViewById(R.id.switch_user_pref_auto_sync);
        // The first click turns automatic sync off, as the assertion below shows.
        auto.performClick();
        UserAuthTest.settle();
        assertFalse(auto.isChecked());
        // With automatic sync off, the unique periodic work is either gone or cancelled.
        assertTrue(periodic(user).isEmpty() || periodic(user).get(0).getState() == WorkInfo.State.CANCELLED);
        // Turning it back on starts a sync that uploads "Dinner B".
        auto.performClick();
        SyncDevicesTest.waitFor(() -> onlineTransactions(uid).contains("Dinner B"));
        assertTrue(onlineTransactions(uid).contains("Dinner B"));
        // The periodic work is now enqueued or running rather than finished.
        assertFalse(periodic(user).get(0).getState().isFinished());
    }

    static List<WorkInfo> periodic(UserActivity user) throws Exception {
        // get blocks until WorkManager returns the infos for the unique work
        // "sync_periodic_worker".
        return WorkManager.getInstance(user).getWorkInfosForUniqueWork("sync_periodic_worker").get();
    }

    /** The ads consent that the user gave on another device comes with the sign-in. */
    @Test
    public void signInTakesTheConsentKeptOnline() {
        // registered returns the new account's uid, so consent can be written online before the
        // first sign-in.
        String uid = UserAuthTest.registered("eve@example.com", "good-pass-1");
        FirebaseDatabase.getInstance("https://budget-db.example/").getReference("users/usersConsent/" + uid + "/other/ads").setValue(1);
        UserActivity user = UserAuthTest.signIn("eve@example.com", "good-pass-1");
        // The preference reads 0 when absent, so 1 means the value came from the consent kept
        // online.
        assertEquals(1, AppUtils2.getPrefs(user).getInt("ads_consent", 0));
    }
}
