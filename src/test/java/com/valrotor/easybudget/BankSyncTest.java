/*
 * Tests the bank-sync page with a local backend. connect() registers a user with a subscription
 * and the bank-sync purchase, signs in, checks that the page shows no connection, and makes one
 * through the confirmation dialog. The tests then check the consent intent and the listed
 * connection, revoke it and read its state at the backend, or show the page with nobody signed in.
 * The backend is started and stopped inside each test that needs it, in a finally block.
 */
package com.valrotor.easybudget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.google.firebase.database.FirebaseDatabase;
import com.valrotor.easybudget.userAndSync.UserActivity;
import com.valrotor.easybudget.userAndSync.bankSync.ConnectionData;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import loopback.BackendServer;

/** Bank sync: with the plan that includes it, a new connection is made at the bank-sync backend and listed. */
@RunWith(RobolectricTestRunner.class)
public class BankSyncTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void cloud() {
        // Uses the temporary folder created for this test.
        UserAuthTest.fresh(tmp);
    }

    @After
    public void done() {
        UserAuthTest.guardsCleared();
    }

    /**
     * Set by connect() and used to build backend paths.
     */
    private String uid;

    /** A subscriber with bank sync signs in, finds no connection on the bank-sync page, and makes a new one. */
    private UserActivity connect() {
        uid = UserAuthTest.registered("cy@example.com", "good-pass-1");
        SyncDevicesTest.subscribed(uid);
        FirebaseDatabase.getInstance("https://budget-db.example/").getReference("users/usersInformation/" + uid + "/purchases/bankSync").setValue(true);
        UserActivity user = UserAuthTest.signIn("cy@example.com", "good-pass-1");
        user.findViewById(R.id.linearlayout_user_settings_bank_sync).performClick();
        UserAuthTest.settle();
        // Takes the page's text before the new connection is made, so the empty-list message can
        // be checked.
        String screen = StartTest.screenText(user.findViewById(R.id.fragment_container_internal));
        assertTrue(screen, screen.contains(user.getString(R.string.no_consents_found)));
        user.findViewById(R.id.button_user_bs_new_connection).performClick();
        UserAuthTest.settle();
        user.findViewById(R.id.button_confirmation_positive_button).performClick();
        UserAuthTest.settle();
        return user;
    }

    @Test
    public void withNoUserThePageStopsLoading() {
        UserActivity user = UserAuthTest.openUserPage(); // nobody signed in
        // Puts the bank-sync fragment in place directly, because with nobody signed in the page is
        // not reached through the user menu.
        user.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container_internal, new unnamed.BankSyncFragment()).commitNow();
        String screen = StartTest.screenText(user.findViewById(R.id.fragment_container_internal));
        assertTrue(screen, screen.contains(user.getString(R.string.user_not_found)));
        // The progress bar ends up GONE, so the page does not stay in a loading state.
        assertEquals(android.view.View.GONE, user.findViewById(R.id.progressbar_user_bs).getVisibility());
    }

    @Test
    public void newConnectionIsMadeAndListed() throws Exception {
        // The backend is stopped in finally, even when an assertion fails.
        BackendServer server = UserAuthTest.backend();
        try {
            UserActivity user = connect();
            Intent consent = shadowOf(user).getNextStartedActivity();
            // Making a connection starts an ACTION_VIEW intent whose link contains "/connect/".
            assertEquals(Intent.ACTION_VIEW, consent.getAction());
            assertTrue(consent.getDataString(), consent.getDataString().contains("/connect/"));
            ListView list = user.findViewById(R.id.listview_user_bs_connections);
            // Exactly one connection is listed, and its row shows the demo bank's name.
            assertEquals(1, list.getAdapter().getCount());
            assertTrue(StartTest.screenText(list.getAdapter().getView(0, null, list)).contains("Demo Bank"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void deletedConnectionIsDestroyedAtTheBackend() throws Exception {
        BackendServer server = UserAuthTest.backend();
        try {
            UserActivity user = connect();
            ListView list = user.findViewById(R.id.listview_user_bs_connections);
            // Taps the revoke icon on the first row, which is built straight from the adapter.
            list.getAdapter().getView(0, null, list).findViewById(R.id.imageview_item_bs_revoke).performClick();
            UserAuthTest.settle();
            user.findViewById(R.id.button_confirmation_positive_button).performClick();
            UserAuthTest.settle();
            // The id is read from the adapter's first item after the revoke has been confirmed.
            String id = ((ConnectionData) list.getAdapter().getItem(0)).getId();
            // Expects the value 9 in the connection's state node at the backend.
            assertEquals(Integer.valueOf(9), SyncDevicesTest.online("bank/saltedge/connections/" + uid + "/" + id + "/state").getValue(Integer.class));
        } finally {
            server.stop();
        }
    }
}
