/*
 * Tests signing in, registering, signing out, password reset and password change on the user page,
 * and supplies the shared setup that UserAccountTest calls statically. fresh resets per-test
 * process state: cloud folder, tap guards, WorkManager, sync flags and connectivity. guardsCleared
 * resets the tap guards, and backend starts the local server and points the app's settings at it.
 * openUserPage launches MainActivity and follows the drawer to UserActivity; signIn and
 * typeAndSubmit build on it, while shown and error read what the page currently displays.
 */
package com.valrotor.easybudget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.work.Configuration;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.FirebaseAuth;
import com.valrotor.easybudget.userAndSync.UserActivity;
import com.valrotor.easybudget.userAndSync.UserSettingsFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import loopback.BackendServer;
import unnamed.AppUtils2;
import unnamed.BankSyncFragment;
import unnamed.SyncFragment;
import unnamed.SyncHelpers;
import unnamed.SyncWorker;

/** The user account: sign in, register, sign out, from the drawer's "User" section. */
@RunWith(RobolectricTestRunner.class)
public class UserAuthTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void cloud() {
        fresh(tmp);
    }

    /**
     * Each test: its own cloud folder, an online device, and the screens' tap guards cleared (the
     * clock starts again with each test, while the guards keep the last tap's time).
     */
    static void fresh(TemporaryFolder tmp) {
        // Each test's TemporaryFolder root is different, so no cloud data carries over from one
        // test to the next.
        System.setProperty("firebase.stub.dir", tmp.getRoot().getPath());
        guardsCleared();
        // WorkManager is one per process: the tests' earlier applications must not run this one's workers.
        Configuration conf = new Configuration.Builder().build();
        // setDelegate replaces the process-wide instance with one built on the current test's
        // application and a default configuration.
        WorkManagerImpl.setDelegate(new WorkManagerImpl(RuntimeEnvironment.getApplication(), conf, new WorkManagerTaskExecutor(conf.getTaskExecutor())));
        // Clears a running-sync flag that an earlier test may have left set, so this test's syncs
        // are not treated as already running.
        SyncWorker.syncRunning.set(false);
        SyncHelpers.lastAutoSyncTime = -600000; // a new process: the last automatic sync is long past on this test's clock
        online();
    }

    @After
    public void done() {
        guardsCleared();
    }

    /** After each test too: the next test class's clock starts again, and no sync of this test runs on into the next. */
    static void guardsCleared() {
        // After StartTest.settle(0), one chained assignment sets all four guards to -100000, far
        // enough before a restarted clock that the next tap is never taken as a repeat.
        StartTest.settle(0);
        UserActivity.lastActionTime = UserSettingsFragment.lastClickTime = SyncFragment.lastClickTime = BankSyncFragment.lastClickMs = -100000;
    }

    /** The device has internet access. */
    static void online() {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkCapabilities nc = ShadowNetworkCapabilities.newInstance();
        shadowOf(nc).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(nc).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        // Both INTERNET and VALIDATED are set on the active network, so a check for either
        // capability finds a working connection.
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), nc);
    }

    static void settle() {
        // Every UI step in these tests waits with the same 2000 value.
        StartTest.settle(2000);
    }

    /** Starts the app and opens the drawer's "User" section, as a user does. */
    static UserActivity openUserPage() {
        // commit stores the start-up preferences synchronously, so they are in place before
        // MainActivity is built.
        AppUtils2.getPrefs(RuntimeEnvironment.getApplication()).edit().putInt("app_init_state", 2).putInt("ads_consent", 1).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        settle();
        StartTest.tapDrawer(main, 100);
        settle();
        // Under Robolectric the drawer tap only records the intent to start UserActivity; the test
        // checks its target and then builds the activity from that same intent.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(UserActivity.class.getName(), next.getComponent().getClassName());
        UserActivity user = Robolectric.buildActivity(UserActivity.class, next).setup().visible().get();
        settle();
        return user;
    }

    /**
     * Fills the two fields of whichever form is shown and taps its execute button. The
     * change-e-mail and change-password forms reuse these ids, so callers pass values in the order
     * those forms expect.
     */
    static void typeAndSubmit(UserActivity user, String email, String password) {
        ((EditText) user.findViewById(R.id.edittext_user_authentication_email)).setText(email);
        ((EditText) user.findViewById(R.id.edittext_user_authentication_password)).setText(password);
        user.findViewById(R.id.button_user_authentication_execute).performClick();
        settle();
    }

    static Fragment shown(UserActivity user) {
        // The fragment in the inner container tells which page UserActivity is on.
        return user.getSupportFragmentManager().findFragmentById(R.id.fragment_container_internal);
    }

    /** Signs a registered user in through the app's sign-in form. */
    static UserActivity signIn(String email, String password) {
        UserActivity user = openUserPage();
        user.findViewById(R.id.button_user_access_login).performClick();
        settle();
        typeAndSubmit(user, email, password);
        return user;
    }

    /** A user that the sign-in service already knows. */
    static String registered(String email, String password) {
        FirebaseAuth auth = FirebaseAuth.getInstance(FirebaseApp.getInstance());
        // getResult is read at once, so the creation task must be complete here; signing out
        // afterwards leaves each test to sign in through the UI.
        String uid = auth.createUserWithEmailAndPassword(email, password).getResult().getUser().getUid();
        auth.signOut();
        return uid;
    }

    @Test
    public void signInShowsUserPageWithAddress() {
        registered("ann@example.com", "good-pass-1");
        UserActivity user = openUserPage();
        user.findViewById(R.id.button_user_access_login).performClick();
        settle();
        typeAndSubmit(user, "ann@example.com", "wrong-pass");
        // A wrong password puts the authentication error on the password field and leaves the form
        // shown.
        assertEquals(user.getString(R.string.error_authentication), error(user, R.id.textinputlayout_user_authentication_password));

        typeAndSubmit(user, "ann@example.com", "good-pass-1");
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(shown(user) instanceof UserSettingsFragment);
        String screen = StartTest.screenText(user.findViewById(R.id.fragment_container_internal));
        assertTrue(screen, screen.contains("ann@example.com"));
        assertNotNull(FirebaseAuth.getInstance(FirebaseApp.getInstance()).getCurrentUser());
    }

    static String error(UserActivity user, int layout) {
        // String.valueOf turns a missing error into the text "null", so an absent error still
        // compares without a null check.
        return String.valueOf(((TextInputLayout) user.findViewById(layout)).getError());
    }

    /** The app's user and bank-sync backends on a free port, the settings pointed at it. */
    static BackendServer backend() throws Exception {
        // Port 0 lets the system choose a free port; address() then gives the URL stored for both
        // the user and bank-sync backends.
        BackendServer server = BackendServer.start(0);
        AppUtils2.getPrefs(RuntimeEnvironment.getApplication()).edit().putString("user_backend_url", server.address())
                .putString("bank_sync_backend_url", server.address()).commit();
        return server;
    }

    @Test
    public void registerChecksTheFormThenSignsTheNewUserIn() throws Exception {
        BackendServer server = backend();
        try {
            UserActivity user = openUserPage();
            user.findViewById(R.id.button_user_access_registration).performClick();
            settle();
            // Both values fail the form's checks, each error shown on its own field; the
            // short-value message is formatted with "8".
            typeAndSubmit(user, "a@bco", "short");
            assertEquals(user.getString(R.string.error_invalid_email), error(user, R.id.textinputlayout_user_authentication_email));
            assertEquals(String.format(user.getString(R.string.error_short_value), "8"), error(user, R.id.textinputlayout_user_authentication_password));

            // Valid values register the user and sign them in, ending on the settings page.
            typeAndSubmit(user, "a@b.co", "Good-pass-12");
            assertTrue(shown(user) instanceof UserSettingsFragment);
            String screen = StartTest.screenText(user.findViewById(R.id.fragment_container_internal));
            assertTrue(screen, screen.contains("a@b.co"));
            assertEquals("a@b.co", FirebaseAuth.getInstance(FirebaseApp.getInstance()).getCurrentUser().getEmail());
        } finally {
            server.stop();
        }
    }

    /** Under a Turkish device locale a capital I is lowercased to a dotted i, not a dotless one. */
    @Test
    public void registerUnderTurkishLocaleKeepsTheAddress() throws Exception {
        // The default locale is saved here and restored in finally, so later tests run under the
        // original locale.
        java.util.Locale was = java.util.Locale.getDefault();
        java.util.Locale.setDefault(new java.util.Locale("tr", "TR"));
        BackendServer server = backend();
        try {
            UserActivity user = openUserPage();
            user.findViewById(R.id.button_user_access_registration).performClick();
            settle();
            typeAndSubmit(user, "Ivy@b.co", "Good-pass-12");
            assertEquals("ivy@b.co", FirebaseAuth.getInstance(FirebaseApp.getInstance()).getCurrentUser().getEmail());
        } finally {
            server.stop();
            java.util.Locale.setDefault(was);
        }
    }

    @Test
    public void signOutReturnsToTheAccessPage() {
        registered("ann@example.com", "good-pass-1");
        UserActivity user = signIn("ann@example.com", "good-pass-1");
        user.findViewById(R.id.linearlayout_user_settings_account).performClick();
        settle();
        user.findViewById(R.id.linearlayout_user_settings_sign_out).performClick();
        settle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertTrue(shown(user) instanceof UserActivity.UserAccessFragment);
        assertNull(FirebaseAuth.getInstance(FirebaseApp.getInstance()).getCurrentUser());
    }

    @Test
    public void forgotPasswordSendsTheResetMail() {
        registered("ann@example.com", "good-pass-1");
        UserActivity user = openUserPage();
        user.findViewById(R.id.button_user_access_login).performClick();
        settle();
        ((EditText) user.findViewById(R.id.edittext_user_authentication_email)).setText("ann@example.com");
        // The address is typed before tapping the link, which opens a confirmation dialog; after
        // confirming, the latest dialog carries the sent-mail text.
        user.findViewById(R.id.textview_user_authentication_login).performClick();
        settle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        String shown = StartTest.screenText(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(shown, shown.contains(user.getString(R.string.email_sent_long)));
    }

    @Test
    public void changePasswordTakesTheNewOne() {
        registered("ann@example.com", "good-pass-1");
        UserActivity user = signIn("ann@example.com", "good-pass-1");
        user.findViewById(R.id.linearlayout_user_settings_account).performClick();
        settle();
        user.findViewById(R.id.linearlayout_user_settings_change_password).performClick();
        settle();
        // In this form the first field takes the current password and the second the new one.
        typeAndSubmit(user, "good-pass-1", "New-pass-345");
        FirebaseAuth auth = FirebaseAuth.getInstance(FirebaseApp.getInstance());
        // Signing out and back in directly checks the change at the service: the old password
        // fails and the new one succeeds.
        auth.signOut();
        assertFalse(auth.signInWithEmailAndPassword("ann@example.com", "good-pass-1").isSuccessful());
        assertTrue(auth.signInWithEmailAndPassword("ann@example.com", "New-pass-345").isSuccessful());
    }
}
