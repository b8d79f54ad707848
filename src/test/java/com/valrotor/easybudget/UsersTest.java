/*
 * Tests the drawer header's account spinner with more than one user on the device, under
 * Robolectric with Firebase. start stores the start-up preferences, creates and signs in a fresh
 * user on the default Firebase app, builds MainActivity and waits for the overview's first load.
 * otherUser adds a second user with its own Firebase app, preferences file and row in the shared
 * users_table, and pick selects a spinner entry. The first three tests restore AppContext.appPrefs
 * in finally, and all four sign the default user out there.
 */
package com.valrotor.easybudget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Spinner;

import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.AppUtils2;
import unnamed.BudgetDatabase;
import unnamed.CommonDatabaseHelper;
import unnamed.ConfirmationFragment;

/** Several users: the drawer header's account spinner switches to another user's data; adding one needs a plan. */
@RunWith(RobolectricTestRunner.class)
public class UsersTest {
    /**
     * JUnit builds a new instance for each test, so this holds the application of the test that is
     * running.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();

    private MainActivity start(boolean twoUsers) {
        AppUtils2.getPrefs(ctx).edit().putInt("app_init_state", 2).putInt("ads_consent", 1).putBoolean("overview_initial_tutorial_shown", true)
                .putBoolean("are_multiple_user_accounts_present", twoUsers).commit();
        // A unique address per call keeps the creation from colliding with a user made by an
        // earlier test.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("first" + System.nanoTime() + "@example.com", "good-pass-1");
        AppContext.appPrefs.getSharedPreferences(ctx).edit().putLong("pp_tos_latest_check_ms", System.currentTimeMillis()).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        FirstRunTest.settle();
        // The overview is found by its tag so the loop below can watch its loadTask.
        OverviewFragment overview = (OverviewFragment) main.getSupportFragmentManager().findFragmentByTag("fragment_overview");
        for (int i = 0; i < 10 && !overview.loadTask.stopped; i++) FirstRunTest.settle(); // a refresh during a load starts no second one
        return main;
    }

    private static void pick(MainActivity main, int position) {
        Spinner spinner = main.findViewById(R.id.spinner_navview_header_user_account);
        spinner.setSelection(position);
        FirstRunTest.settle();
    }

    /** A further user signed in on its own Firebase app, listed in users_table; its preferences keep storedId as firebase_user_id. */
    private String otherUser(String instance, String storedId) {
        // A separately named FirebaseApp holds its own auth session, so two users can be signed in
        // at once.
        FirebaseApp app2 = FirebaseApp.initializeApp(ctx, FirebaseApp.getInstance().getOptions(), instance);
        FirebaseAuth.getInstance(app2).createUserWithEmailAndPassword(instance + "@example.com", "good-pass-1");
        String uid2 = FirebaseAuth.getInstance(app2).getUid();
        // A null storedId stores the real uid; any other value makes the stored id differ from the
        // signed-in user, which is what the logout test needs.
        ctx.getSharedPreferences("com.valrotor.easybudget.prefs_" + uid2, Context.MODE_PRIVATE).edit().putString("firebase_user_id", storedId == null ? uid2 : storedId).commit();
        // The row links the instance name to the uid, the database file DB_<uid>.db, the
        // preferences file and the e-mail shown in the spinner.
        SQLiteDatabase common = new CommonDatabaseHelper(ctx, "fast_budget_common_db.db", null, 1).getWritableDatabase();
        ContentValues row = new ContentValues();
        row.put("firebase_instance", instance);
        row.put("firebase_id", uid2);
        row.put("database_name", "DB_" + uid2 + ".db");
        row.put("shared_pref_name", "com.valrotor.easybudget.prefs_" + uid2);
        row.put("user_name", instance + "@example.com");
        common.insert("users_table", null, row);
        common.close();
        return uid2;
    }

    @Test
    public void headerSpinnerSwitchesToTheOtherUsersData() {
        String instance = "user_" + System.nanoTime();
        String uid2 = otherUser(instance, null);
        // The Savings account (value 70) goes only into the other user's database, so seeing it on
        // the overview proves the switch loaded that file.
        BudgetDatabase db2 = new BudgetDatabase(ctx, "DB_" + uid2 + ".db");
        db2.openWritableDatabase();
        db2.insertAccount("Savings", 70, "", "EUR - €", 1, 0);
        db2.close();
        UserAuthTest.online();
        try {
            MainActivity main = start(true);
            Spinner spinner = main.findViewById(R.id.spinner_navview_header_user_account);
            assertEquals(3, spinner.getCount()); // this user, the other one, the add entry: by e-mail
            assertEquals(AppContext.appPrefs.getFirebaseUser(ctx).getEmail(), spinner.getItemAtPosition(0));
            assertEquals(instance + "@example.com", spinner.getItemAtPosition(1));
            assertEquals(main.getString(R.string.connect_another_user_account), spinner.getItemAtPosition(2));
            // Picking position 1 stores the instance name as active_user and points the database
            // name at the other user's file.
            pick(main, 1);
            assertEquals(instance, AppUtils2.getPrefs(ctx).getString("active_user", null));
            assertEquals("DB_" + uid2 + ".db", AppContext.appPrefs.getDatabaseName(ctx));
            String overview = "";
            for (int i = 0; i < 10 && !overview.contains("Savings"); i++) { // the Overview reloads in the background
                FirstRunTest.settle();
                overview = StartTest.screenText(main.findViewById(R.id.fragment_container_internal));
            }
            assertTrue(overview, overview.contains("Savings"));
        } finally {
            // A new AppUserContext replaces the user context the switch changed, so later tests
            // start on the default user.
            AppContext.appPrefs = new unnamed.AppUserContext(ctx);
            FirebaseAuth.getInstance().signOut();
        }
    }

    @Test
    public void headerSpinnerLogsOutAUserWhoseStoredIdDiffers() {
        String instance = "user_" + System.nanoTime();
        // The stored id someone-else no longer matches the uid signed in on that instance.
        otherUser(instance, "someone-else");
        UserAuthTest.online();
        try {
            pick(start(true), 1);
            assertEquals(null, FirebaseAuth.getInstance(FirebaseApp.getInstance(instance)).getCurrentUser()); // logged out, not switched to
        } finally {
            AppContext.appPrefs = new unnamed.AppUserContext(ctx);
            FirebaseAuth.getInstance().signOut();
        }
    }

    @Test
    public void addedUserSignsInAndBecomesTheActiveOne() {
        String email = "added" + System.nanoTime() + "@example.com";
        FirebaseApp other = FirebaseApp.initializeApp(ctx, FirebaseApp.getInstance().getOptions(), "reg" + System.nanoTime());
        FirebaseAuth.getInstance(other).createUserWithEmailAndPassword(email, "good-pass-1"); // registered elsewhere
        // Signed out there, so the service knows the account while no session holds it.
        FirebaseAuth.getInstance(other).signOut();
        UserAuthTest.online();
        MainActivity main = start(true); // further user accounts already present: no plan asked
        String first = AppContext.appPrefs.getFirebaseUser(ctx).getEmail();
        try {
            Spinner spinner = main.findViewById(R.id.spinner_navview_header_user_account);
            // The last entry is the add-user entry; with the flag set it opens the sign-in form
            // inside MainActivity.
            pick(main, spinner.getCount() - 1);
            ((android.widget.EditText) main.findViewById(R.id.edittext_user_authentication_email)).setText(email);
            ((android.widget.EditText) main.findViewById(R.id.edittext_user_authentication_password)).setText("good-pass-1");
            org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofSeconds(1)); // past the form's 500 ms debounce
            com.valrotor.easybudget.userAndSync.UserActivity.lastActionTime = -100000; // the clock restarts with each test, the guard keeps an earlier test's tap
            main.findViewById(R.id.button_user_authentication_execute).performClick();
            FirstRunTest.settle();
            FirstRunTest.settle();
            String active = AppUtils2.getPrefs(ctx).getString("active_user", "default_user");
            android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            // The assertion message appends the latest dialog's text, if any, so a failure shows
            // what the app reported instead of switching.
            assertTrue(active + (d == null ? "" : StartTest.screenText(d.getWindow().getDecorView())), active.startsWith("FastBudget_Firebase_"));
            assertEquals(email, AppContext.appPrefs.getFirebaseUser(ctx).getEmail());
            assertEquals(first, ((Spinner) main.findViewById(R.id.spinner_navview_header_user_account)).getItemAtPosition(1)); // users_table keeps the e-mails
        } finally {
            AppContext.appPrefs = new unnamed.AppUserContext(ctx);
            FirebaseAuth.getInstance().signOut();
        }
    }

    @Test
    public void addingAUserNeedsAPlan() {
        MainActivity main = start(false);
        try {
            Spinner spinner = main.findViewById(R.id.spinner_navview_header_user_account);
            pick(main, spinner.getCount() - 1);
            // Without the multiple-accounts flag, the add entry shows a ConfirmationFragment
            // titled with the current user's e-mail and carrying the plan-required text.
            assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragment_container_internal) instanceof ConfirmationFragment);
            assertEquals(AppContext.appPrefs.getFirebaseUser(ctx).getEmail(), ((android.widget.TextView) main.findViewById(R.id.textview_confirmation_title)).getText().toString());
            String shown = StartTest.screenText(main.findViewById(R.id.fragment_container_internal));
            assertTrue(shown, shown.contains(main.getString(R.string.valid_plan_required_new_user)));
        } finally {
            FirebaseAuth.getInstance().signOut();
        }
    }
}
