/*
 * Drives the user page through Robolectric against a local backend server and the Firebase client,
 * covering two-factor enrolment and sign-in, e-mail change and verification, the plan line, and
 * data deletion. Before each test, cloud resets the shared process state through
 * UserAuthTest.fresh, starts the backend and registers one user. After each test, done stops the
 * server and clears the tap guards again. The helpers build on each other: click taps a view and
 * settles, enableTwoFactor and planChecked are made of clicks, and claims reads the signed-in
 * user's ID token so a test can see what the server recorded.
 */
package com.valrotor.easybudget;

import static com.valrotor.easybudget.UserAuthTest.settle;
import static com.valrotor.easybudget.UserAuthTest.shown;
import static com.valrotor.easybudget.UserAuthTest.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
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
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import loopback.BackendServer;
import loopback.TwoFactor;
import unnamed.AppFlags;
import unnamed.AppUtils2;
import unnamed.DeleteDataHelper;

/** The signed-in user's account: two-factor sign-in, e-mail change and verification, deletion, the plan line. */
@RunWith(RobolectricTestRunner.class)
public class UserAccountTest {
    /**
     * JUnit gives each test an empty folder and removes it afterwards; fresh points the
     * firebase.stub.dir property at it.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private BackendServer server;

    @Before
    public void cloud() throws Exception {
        UserAuthTest.fresh(tmp);
        server = UserAuthTest.backend();
        UserAuthTest.registered("ann@example.com", "good-pass-1");
    }

    @After
    public void done() {
        // @After runs even when the test failed, so the server that backend() started for this
        // test is always stopped before the next one starts its own.
        server.stop();
        UserAuthTest.guardsCleared();
    }

    private static FirebaseAuth auth() {
        return FirebaseAuth.getInstance(FirebaseApp.getInstance());
    }

    private static Map<String, Object> claims() {
        // Task.getResult is read at once and throws if the task has not completed, so this relies
        // on the token task being finished when called; flags such as 2fa_enrolled come from the
        // token's claims.
        return auth().getCurrentUser().getIdToken(false).getResult().getClaims();
    }

    private static void click(UserActivity user, int id) {
        // Every tap is followed by settle so the screen it leads to is in place before the next
        // lookup by id.
        user.findViewById(id).performClick();
        settle();
    }

    /** Turns two-factor authentication on from the account page with the authenticator's code for the key shown. */
    private static String enableTwoFactor(UserActivity user) {
        click(user, R.id.linearlayout_user_settings_account);
        click(user, R.id.linearlayout_user_settings_2fa);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        // Reads the manual key from the setup screen and computes the current code from it with
        // TwoFactor.code, as an authenticator app would.
        String key = ((TextView) user.findViewById(R.id.textview_two_fa_manual_key)).getText().toString();
        ((EditText) user.findViewById(R.id.edittext_two_fa_setup_code)).setText(TwoFactor.code(key));
        click(user, R.id.button_two_fa_setup_confirm);
        // The toast text is the only success signal checked here; the key is returned so callers
        // can compute later codes.
        assertEquals(user.getString(R.string.two_factor_enabled_success), ShadowToast.getTextOfLatestToast());
        return key;
    }

    @Test
    public void twoFactorTurnsOnWithTheAuthenticatorsCodeAndOffAgain() {
        UserActivity user = signIn("ann@example.com", "good-pass-1");
        String key = enableTwoFactor(user);
        // Enrolment shows up as the 2fa_enrolled claim in the user's ID token.
        assertEquals(Boolean.TRUE, claims().get("2fa_enrolled"));

        // With two-factor on, the same row opens a dialog asking for a current code before turning
        // it off.
        click(user, R.id.linearlayout_user_settings_2fa);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edittext_user_two_fa_code)).setText(TwoFactor.code(key));
        dialog.findViewById(R.id.button_user_two_fa_verify).performClick();
        settle();
        assertEquals(user.getString(R.string.two_factor_disabled_success), ShadowToast.getTextOfLatestToast());
        // After turning off, the claim is absent rather than set to false.
        assertNull(claims().get("2fa_enrolled"));
    }

    @Test
    public void signInAsksForTheSecondFactorEachTime() {
        String key = enableTwoFactor(signIn("ann@example.com", "good-pass-1"));
        // Signing out and back in with the right password must still stop at the code screen.
        auth().signOut();
        UserActivity user = signIn("ann@example.com", "good-pass-1");
        assertTrue(shown(user) instanceof UserActivity.TwoFactorAuthFragment);

        ((EditText) user.findViewById(R.id.edittext_user_two_fa_code)).setText("12345");
        click(user, R.id.button_user_two_fa_verify);
        assertTrue(shown(user) instanceof UserActivity.TwoFactorAuthFragment);

        ((EditText) user.findViewById(R.id.edittext_user_two_fa_code)).setText(TwoFactor.code(key));
        click(user, R.id.button_user_two_fa_verify);
        assertTrue(shown(user) instanceof UserSettingsFragment);
    }

    @Test
    public void changeEmailTakesTheNewAddress() {
        UserActivity user = signIn("ann@example.com", "good-pass-1");
        click(user, R.id.linearlayout_user_settings_account);
        click(user, R.id.linearlayout_user_settings_change_email);
        // The change form uses the authentication form's two fields: the new address goes into the
        // e-mail field and the current password into the password field.
        UserAuthTest.typeAndSubmit(user, "ann.new@example.com", "good-pass-1");
        // Both the confirmation dialog's text and the signed-in user's e-mail must show the new
        // address.
        String shownText = StartTest.screenText(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(shownText, shownText.contains("ann.new@example.com"));
        assertEquals("ann.new@example.com", auth().getCurrentUser().getEmail());
    }

    @Test
    public void verifyEmailSendsTheMail() {
        UserActivity user = signIn("ann@example.com", "good-pass-1");
        View verify = user.findViewById(R.id.button_user_settings_verify_email);
        // The new account starts unverified, so the verify button is visible before the tap and
        // gone after it.
        assertEquals(View.VISIBLE, verify.getVisibility());
        click(user, R.id.button_user_settings_verify_email);
        String shownText = StartTest.screenText(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(shownText, shownText.contains("ann@example.com"));
        assertEquals(View.GONE, verify.getVisibility());
        assertTrue(auth().getCurrentUser().isEmailVerified());
    }

    @Test
    public void verifyEmailFailureShowsTheError() {
        UserActivity user = signIn("ann@example.com", "good-pass-1");
        // A second Firebase app with the same options and a unique name acts as another device: it
        // signs the same user in separately and deletes the account, leaving this page's session
        // on a removed user.
        FirebaseApp other = FirebaseApp.initializeApp(RuntimeEnvironment.getApplication(), FirebaseApp.getInstance().getOptions(), "other" + System.nanoTime());
        FirebaseAuth.getInstance(other).signInWithEmailAndPassword("ann@example.com", "good-pass-1").getResult().getUser().delete(); // deleted on another device
        click(user, R.id.button_user_settings_verify_email);
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        // The failure dialog's message is the generic error string.
        assertEquals(user.getString(R.string.error), message.getText().toString());
    }

    /** The plan line after the rules row's forced plan check, back on the user page. */
    private static String planChecked(UserActivity user) {
        click(user, R.id.linearlayout_user_settings_rules);
        user.getOnBackPressedDispatcher().onBackPressed();
        settle();
        return ((TextView) user.findViewById(R.id.textview_user_settings_plan)).getText().toString();
    }

    @Test
    public void planLineReadsFreeVersionActiveOrExpired() {
        StartTest.freshStatics(); // the page reads the purchases again, not an earlier test's plan
        UserActivity user = signIn("ann@example.com", "good-pass-1");
        // Before any purchase is stored, the plan line reads the free-version text.
        assertEquals(user.getString(R.string.free_version), ((TextView) user.findViewById(R.id.textview_user_settings_plan)).getText().toString());
        // After SyncDevicesTest.subscribed for this uid, the forced check on the rules row reports
        // the plan active.
        SyncDevicesTest.subscribed(auth().getUid());
        assertEquals(user.getString(R.string.subscription_active), planChecked(user));
        // Moving the stored expiry one day (86400000 ms) into the past makes the next forced check
        // report the plan expired.
        FirebaseDatabase.getInstance("https://budget-db.example/").getReference("users/usersInformation/" + auth().getUid() + "/purchases/subsExpirationDate")
                .setValue(System.currentTimeMillis() - 86400000L);
        assertEquals(user.getString(R.string.subscription_expired), planChecked(user));
    }

    /** Deletes through the account page's delete-data page, confirming with the password. */
    private static void deleteOnline(int button) {
        UserActivity user = signIn("ann@example.com", "good-pass-1");
        // One record is written under the user's online data so the final check proves the
        // deletion removed something that existed.
        DatabaseReference online = FirebaseDatabase.getInstance(FirebaseApp.getInstance(), "https://budget-db.example/")
                .getReference("usersDatabase/" + auth().getUid());
        online.child("accounts/a1/name").setValue("Wallet");
        click(user, R.id.linearlayout_user_settings_account);
        click(user, R.id.linearlayout_user_settings_delete_data);
        // The tap guards keep the last tap's time, while the clock starts again with each test.
        SettingsFragment.lastClickTime = DeleteDataHelper.lastTapTime = -1000;
        // The button picks the scope, online data only or all data; both then ask for the password
        // on the same page.
        click(user, button);
        ((EditText) user.findViewById(R.id.edittext_settings_delete_all_password)).setText("good-pass-1");
        click(user, R.id.button_settings_delete_all_execute);
        // get() reads the node back from the database; after deletion the node must no longer
        // exist.
        assertFalse(online.get().getResult().exists());
    }

    @Test
    public void deleteOnlineDataKeepsTheUser() {
        deleteOnline(R.id.button_settings_delete_data_online_only);
        // Online-only deletion leaves the sign-in account in place.
        assertNotNull(auth().getCurrentUser());
    }

    @Test
    public void deleteAllDataDeletesTheUser() {
        deleteOnline(R.id.button_settings_delete_data_all);
        // Deleting all data also removes the account: no one is signed in, and the old password no
        // longer signs in.
        assertNull(auth().getCurrentUser());
        assertFalse(auth().signInWithEmailAndPassword("ann@example.com", "good-pass-1").isSuccessful());
    }

    /** A plan that ends within 7 days: the start reads the store's purchases again and checks the plan online once more. */
    @Test
    public void planNearItsEndIsCheckedAgainAtStart() throws Exception {
        StartTest.freshStatics();
        // The same start-up preferences the other tests store, written before MainActivity is
        // built.
        AppUtils2.getPrefs(RuntimeEnvironment.getApplication()).edit().putInt("app_init_state", 2).putInt("ads_consent", 1).commit();
        // Signs in directly through Firebase rather than the UI, since the check under test runs
        // when MainActivity starts.
        String uid = auth().signInWithEmailAndPassword("ann@example.com", "good-pass-1").getResult().getUser().getUid();
        SyncDevicesTest.subscribed(uid);
        // Three days (3 × 86400000 ms) ahead, inside the 7-day window that triggers the extra
        // check.
        long expiry = System.currentTimeMillis() + 3 * 86400000L;
        DatabaseReference info = FirebaseDatabase.getInstance("https://budget-db.example/").getReference("users/usersInformation/" + uid);
        info.child("purchases/subsExpirationDate").setValue(expiry);
        // setTestPurchases gives the billing client one subscription purchase for the start to
        // read again.
        BillingClient.setTestPurchases(BillingClient.ProductType.SUBS, List.of(new Purchase("{\"productId\":\"fast_budget_subs_premium\",\"purchaseState\":0,\"purchaseToken\":\"t\"}", "")));
        List<Object> checks = new ArrayList<>();
        // A value listener fires once with the current value and again on each change, so the
        // list's size counts the initial value plus each write to info/lau.
        ValueEventListener seen = info.child("info/lau").addValueEventListener(new ValueEventListener() {
            public void onDataChange(DataSnapshot s) { checks.add(s.getValue()); }
            public void onCancelled(DatabaseError e) { }
        });
        try {
            Robolectric.buildActivity(MainActivity.class).setup().visible();
            StartTest.settle(1500);
            assertEquals(3, checks.size()); // none yet, the start's check, the forced one
            assertTrue(AppFlags.isSubsActive && AppFlags.isPremium);
            assertTrue(AppFlags.premiumPlanActive); // the store's plan, read again
            assertEquals(expiry, AppFlags.subscriptionExpiration);
        } finally {
            // Removing the listener and resetting the statics in finally keeps later tests from
            // seeing this test's listener or plan even when an assertion fails.
            info.child("info/lau").removeEventListener(seen);
            StartTest.freshStatics();
        }
    }
}
