/*
 * Robolectric tests drive the sync page of the user screen against the Firebase realtime database,
 * with each test starting from UserAuthTest.fresh. The static helpers here are also used by
 * SyncOptionsTest: they write a subscription record, register the device, confirm dialogs, make
 * the same app look like another phone, read database paths and wait on background syncs. The
 * multi-device tests run in a set order: lunchOnline brings the first phone's data online,
 * otherDevice wipes local data and settings, then a new sign-in plays the second phone against the
 * same online tree.
 */
package com.valrotor.easybudget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;


import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.valrotor.easybudget.userAndSync.UserActivity;
import com.valrotor.easybudget.userAndSync.onlineDataModels.Device;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import unnamed.BudgetDatabase;
import unnamed.TransactionData;

/** Synchronisation: open the sync page, register this device, first sync, two devices through the shared tree file. */
@RunWith(RobolectricTestRunner.class)
public class SyncDevicesTest {
    /**
     * Handed to UserAuthTest.fresh before each test, so every test gets its own temporary folder.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void cloud() {
        UserAuthTest.fresh(tmp);
    }

    @After
    public void done() {
        // Runs after every test, even a failed one, so no guard set up during the test carries
        // over to the next.
        UserAuthTest.guardsCleared();
    }

    /** The purchase record that the billing backend writes for an active subscription. */
    static void subscribed(String uid) {
        // The purchases node holds an active flag, a three-device limit and an expiry 30 days
        // ahead: 86400000 ms × 30 = 2,592,000,000 ms after now.
        Map<String, Object> p = new HashMap<>();
        p.put("isSubsActive", true);
        p.put("subsMaxDevices", 3);
        p.put("subsExpirationDate", System.currentTimeMillis() + 86400000L * 30);
        // setValue replaces the whole purchases node, so a test that later sets subsMaxDevices on
        // its own must do so after this call.
        FirebaseDatabase.getInstance("https://budget-db.example/").getReference("users/usersInformation/" + uid + "/purchases").setValue(p);
    }

    /** Registers this device on the sync page of a signed-in user (the name the app offers is kept). */
    static void registerDevice(UserActivity user) {
        // Opens the sync page first, because the device form and its save button are only found
        // once that page is showing.
        user.findViewById(R.id.linearlayout_user_settings_sync).performClick();
        UserAuthTest.settle();
        user.findViewById(R.id.button_user_device_save).performClick();
        UserAuthTest.settle();
    }

    /**
     * Presses the positive button of whichever dialog was shown last, so the dialog to confirm
     * must be the latest one open.
     */
    static void confirmDialog() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        UserAuthTest.settle();
    }

    /** Another phone: this app's local data and settings are gone, and the phone model differs. */
    static void otherDevice(Context ctx, String model) {
        AppContext.appPrefs.logoutUser(ctx, false);
        // Deletes every database of the app, so the next sign-in starts with no transactions, as
        // asserted right after otherDevice.
        for (String name : ctx.databaseList()) ctx.deleteDatabase(name);
        for (String f : new File(ctx.getApplicationInfo().dataDir, "shared_prefs").list()) {
            // Each shared-preferences file name without ".xml" is the name getSharedPreferences
            // takes, and commit clears it at once rather than in the background.
            ctx.getSharedPreferences(f.replace(".xml", ""), 0).edit().clear().commit();
        }
        // From here on Build.MODEL reports the given model.
        ShadowBuild.setModel(model);
    }

    static DataSnapshot online(String path) {
        // Reads getResult straight from the get task, so this helper gives a snapshot only when
        // that read has already completed.
        return FirebaseDatabase.getInstance("https://budget-db.example/").getReference(path).get().getResult();
    }

    /** Background syncs take a while: waits up to about 40 s. */
    static void waitFor(BooleanSupplier done) {
        // At most 20 rounds of about 2 s each, which gives the 40 s in the comment above, and it
        // stops as soon as the condition holds.
        for (int i = 0; i < 20 && !done.getAsBoolean(); i++) {
            UserAuthTest.settle();
            // The app's own times (of a sync, its retries) are the machine's: up to 2 s of them
            for (long end = System.currentTimeMillis() + 2000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
                // Pauses 10 ms, that is 10,000,000 ns, between checks, so the app's own clock
                // moves on toward its sync and retry times.
                java.util.concurrent.locks.LockSupport.parkNanos(10000000);
                StartTest.settle(0);
            }
        }
    }

    static String notes(Context ctx) {
        BudgetDatabase db = new BudgetDatabase(ctx);
        db.openWritableDatabase();
        StringBuilder out = new StringBuilder();
        // Sorting by notes keeps the result the same whatever the insert order; each note is
        // followed by ";", and an empty table gives "".
        Cursor c = db.readableDatabase.query("income_or_expense", new String[]{"notes"}, null, null, null, null, "notes");
        while (c.moveToNext()) out.append(c.getString(0)).append(';');
        c.close();
        db.close();
        return out.toString();
    }

    /** The first phone of a subscribed user: its transaction "Lunch A" is kept and goes online. */
    static UserActivity lunchOnline() {
        UserAuthTest.registered("bob@example.com", "good-pass-1");
        UserActivity first = UserAuthTest.signIn("bob@example.com", "good-pass-1");
        // The subscription is written under the uid of the user just signed in, so the sync page
        // treats that account as subscribed.
        subscribed(AppContext.appPrefs.getFirebaseUser(first).getUid());
        BudgetDatabase db = new BudgetDatabase(first);
        db.openWritableDatabase();
        long now = System.currentTimeMillis();
        // The account is inserted before the transaction that names "Wallet" as its account.
        db.insertAccount("Wallet", 100, "", "EUR - \u20ac", 1, 0);
        db.insertTransaction(new TransactionData(null, 0, 0, 12.5, "Food", "", "Wallet", now, now, "", "Lunch A", false, false, "", "", 0));
        db.close();
        registerDevice(first);
        // Online and on this device: the user keeps the device data, which goes online.
        first.findViewById(R.id.linearlayout_user_sync_keep_device_data).performClick();
        UserAuthTest.settle();
        confirmDialog();
        String uid = AppContext.appPrefs.getFirebaseUser(first).getUid();
        // String.valueOf turns a missing node into "null", so the check stays false rather than
        // throwing until the upload has landed.
        waitFor(() -> String.valueOf(online("usersDatabase/" + uid + "/transactions").getValue()).contains("Lunch A"));
        return first;
    }

    @Test
    public void transactionOfFirstDeviceReachesTheSecond() {
        UserActivity first = lunchOnline();
        String uid = AppContext.appPrefs.getFirebaseUser(first).getUid();

        otherDevice(first, "Second phone");
        UserActivity second = UserAuthTest.signIn("bob@example.com", "good-pass-1");
        // otherDevice left no local transactions, so the second phone starts empty.
        assertEquals("", notes(second));
        registerDevice(second);
        waitFor(() -> !notes(second).isEmpty());
        assertEquals("Lunch A;", notes(second));
        // Both phones are now registered under the uid, the first from lunchOnline and the second
        // just above.
        assertEquals(2, online("users/usersDevices/" + uid).getChildrenCount());
    }

    @Test
    public void newDeviceWhoseBackupCannotBeMadeKeepsItsData() throws Exception {
        UserActivity first = lunchOnline();
        long now = System.currentTimeMillis();

        otherDevice(first, "Second phone");
        UserActivity second = UserAuthTest.signIn("bob@example.com", "good-pass-1");
        BudgetDatabase db = new BudgetDatabase(second);
        db.openWritableDatabase();
        db.insertTransaction(new TransactionData(null, 0, 0, 3, "Food", "", "Wallet", now, now, "", "Coffee B", false, false, "", "", 0));
        db.close();
        // A file stands where the backups' folder goes (the first phone's backups gone), so no backup can be written
        File backups = unnamed.BackupUtils.getAutoBackupDirectory(second);
        // Empties the backups folder so that delete can then remove it, and a plain file of the
        // same path takes its place.
        for (File f : backups.listFiles()) f.delete();
        assertTrue(backups.delete() && backups.createNewFile());
        registerDevice(second);
        // The user keeps the online data: this device's data is to be backed up and replaced
        second.findViewById(R.id.linearlayout_user_sync_keep_data_online).performClick();
        UserAuthTest.settle();
        confirmDialog();
        String failed = second.getString(R.string.error_execute_a_backup);
        // Stops either when the online data has replaced this device's data or when the backup
        // error shows in the latest dialog.
        waitFor(() -> notes(second).contains("Lunch A") || StartTest.screenText(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(failed));
        // The local data is still just this device's own transaction, so the replace was not
        // carried out.
        assertEquals("Coffee B;", notes(second));
        assertTrue(StartTest.screenText(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(failed));
    }

    @Test
    public void deviceOverThePlansLimitSeesTheLimitAndTheDevices() {
        UserActivity user = SyncOptionsTest.subscribedUser();
        String uid = SyncOptionsTest.uid(user);
        DatabaseReference users = FirebaseDatabase.getInstance("https://budget-db.example/").getReference("users");
        // A limit of 2 with the two devices pushed below means this device's one is over the
        // limit.
        users.child("usersInformation/" + uid + "/purchases/subsMaxDevices").setValue(2);
        users.child("usersDevices/" + uid).push().setValue(new Device(1, "phone-a-id", "Phone A", "", 1700000000000L, 0));
        users.child("usersDevices/" + uid).push().setValue(new Device(1, "phone-b-id", "Phone B", "", 1700000000000L, 0));
        user.findViewById(R.id.linearlayout_user_settings_sync).performClick();
        UserAuthTest.settle();
        String message = user.getString(R.string.max_devices_reached);
        assertEquals(message, ((TextView) user.findViewById(R.id.textview_user_remaining_devices)).getText().toString());
        assertEquals("2", ((TextView) user.findViewById(R.id.textview_user_devices_count)).getText().toString());
        // Removing one copy of the message still leaves another on screen, so it appears both in
        // the remaining-devices text and in the message bar.
        assertTrue(StartTest.screenText(user.getWindow().getDecorView()).replaceFirst(message, "").contains(message)); // and the message bar
        SyncOptionsTest.deviceRow(user, "Phone A");
        SyncOptionsTest.deviceRow(user, "Phone B");
        // Only the two pushed devices are online, so opening the page registered nothing for this
        // one.
        assertEquals("Phone A;Phone B;", SyncOptionsTest.deviceNames(uid)); // nothing new online
    }
}
