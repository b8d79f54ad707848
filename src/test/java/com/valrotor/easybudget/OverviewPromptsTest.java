/*
 * Covers the prompts the Overview shows as sessions are counted, the policy acceptance page for a
 * signed-in user, and the first-start tutorial. startAtSession writes a previous session number
 * and a zero last-show time, clears the tutorial flag, and starts MainActivity. The session count
 * then goes up by one on that start. The tests read the fragment container's text, the latest
 * dialog, or the tutorial layout. They also read the stored counters the app writes back.
 */
package com.valrotor.easybudget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import unnamed.AppUtils2;
import unnamed.ShowcaseLayout;
import unnamed.TutorialFlags;

/** The Overview's session prompts and its first-start tutorial. */
@RunWith(RobolectricTestRunner.class)
public class OverviewPromptsTest {
    /**
     * Application context shared by the helpers and assertions of each test.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();

    /**
     * The show time of 0 puts the last Overview far in the past, so this start counts as a new
     * session; previous 5 becomes 6.
     */
    private MainActivity startAtSession(int previous) {
        AppUtils2.getPrefs(ctx).edit().putInt("app_init_state", 2).putInt("ads_consent", 1).putBoolean("overview_initial_tutorial_shown", true)
                .putInt("session_number", previous).putLong("overview_page_show_time_ms", 0).commit();
        // Cleared so the tutorial flag is read again from the stored preference on this start.
        TutorialFlags.overviewShown = null;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        FirstRunTest.settle();
        return main;
    }

    /**
     * All text under the internal fragment container, used both as the assertion message and for
     * the checks.
     */
    private static String screen(MainActivity main) {
        return StartTest.screenText(main.findViewById(R.id.fragment_container_internal));
    }

    @Test
    public void sessionCountBringsItsPrompt() {
        MainActivity main = startAtSession(5);
        // One start raises the stored count from 5 to 6.
        assertEquals(6, AppUtils2.getPrefs(ctx).getInt("session_number", 0));
        assertTrue(screen(main), screen(main).contains(main.getString(R.string.remember_to_set_reminder)));
        // Another Overview within 30 minutes is the same session.
        Robolectric.buildActivity(MainActivity.class).setup().visible();
        FirstRunTest.settle();
        // The first start stored a current show time, so this second start stays in session 6.
        assertEquals(6, AppUtils2.getPrefs(ctx).getInt("session_number", 0));
        // A daily reminder set in Settings › Reminders: no prompt at the 6th session.
        main = CategoriesTest.start();
        // Notification permission is granted before the reminder is set up in Settings.
        org.robolectric.Shadows.shadowOf(main.getApplication()).grantPermissions(android.Manifest.permission.POST_NOTIFICATIONS);
        CategoriesTest.openSection(main, 51);
        CategoriesTest.click(main, R.id.linearlayout_settings_reminder);
        SettingsRemindersTest.pickTime(main, R.id.textview_reminder_time_field_1, 8, 30);
        CategoriesTest.click(main, R.id.button_settings_reminder_save);
        // Again a stored 5 becomes 6, but with a daily reminder saved the reminder prompt is
        // absent.
        main = startAtSession(5);
        assertFalse(screen(main), screen(main).contains(main.getString(R.string.remember_to_set_reminder)));

        // A stored 14 becomes 15, where the like-the-app question appears.
        main = startAtSession(14);
        assertTrue(screen(main), screen(main).contains(main.getString(R.string.do_you_like_the_app)));

        // A stored 21 becomes 22, where the donation message shows as a dialog rather than in the
        // container.
        startAtSession(21);
        Dialog donation = ShadowDialog.getLatestDialog();
        assertTrue(donation.isShowing());
        assertTrue(StartTest.screenText(donation.getWindow().getDecorView()).contains(ctx.getString(R.string.donation_message)));
    }

    @Test
    public void policyUpdateAsksSignedInUserToAccept() {
        // A unique address from System.nanoTime keeps repeated runs from colliding; creating the
        // account also signs it in.
        com.google.firebase.auth.FirebaseAuth.getInstance().createUserWithEmailAndPassword("pp" + System.nanoTime() + "@example.com", "good-pass-1");
        // Publishes policy version 3 remotely, which the start below has to ask the user to
        // accept.
        AppContext.appPrefs.getFirebaseDatabase(ctx).getReference().child("policyVersion/ppTos").setValue(3);
        try {
            MainActivity main = startAtSession(1);
            FirstRunTest.settle();
            assertTrue(screen(main), main.getSupportFragmentManager().findFragmentById(R.id.fragment_container_internal) instanceof unnamed.PrivacyTosAcceptanceFragment);
            main.findViewById(R.id.button_pp_tos_acceptance_skip).performClick(); // skipped: asked again on the next start
            FirstRunTest.settle();
            // One skip is counted in preferences.
            assertEquals(1, AppContext.appPrefs.getSharedPreferences(ctx).getInt("pp_tos_skip_number", 0));
            // Stores three skips directly instead of clicking through two more starts.
            AppContext.appPrefs.getSharedPreferences(ctx).edit().putInt("pp_tos_skip_number", 3).commit();
            main = startAtSession(1);
            assertEquals(android.view.View.GONE, main.findViewById(R.id.button_pp_tos_acceptance_skip).getVisibility()); // after three skips it must be accepted
            ((android.widget.CheckBox) main.findViewById(R.id.checkbox_pp_tos_acceptance)).setChecked(true);
            // The virtual clock is moved one second ahead, so the confirmation click is not
            // dropped by the debounce.
            org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofSeconds(1)); // past the 300 ms debounce
            main.findViewById(R.id.button_pp_tos_acceptance_confirmation).performClick();
            FirstRunTest.settle();
            assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragment_container_internal) instanceof OverviewFragment);
            // Accepting records a check time and returns to the Overview.
            assertTrue(AppContext.appPrefs.getSharedPreferences(ctx).getLong("pp_tos_latest_check_ms", 0) > 0);
        } finally {
            // Removes the published version and signs out, so later tests see neither.
            AppContext.appPrefs.getFirebaseDatabase(ctx).getReference().child("policyVersion/ppTos").removeValue();
            com.google.firebase.auth.FirebaseAuth.getInstance().signOut();
        }
    }

    /**
     * Only the start-up state is stored, so the tutorial flag is absent and the tutorial shows.
     */
    @Test
    public void firstOverviewShowsTutorialUntilOk() {
        AppUtils2.getPrefs(ctx).edit().putInt("app_init_state", 2).commit();
        TutorialFlags.overviewShown = null;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        FirstRunTest.settle();
        ViewGroup content = main.findViewById(android.R.id.content);
        // The tutorial is added as the last child of the content view, on top of the layout.
        ShowcaseLayout tutorial = (ShowcaseLayout) content.getChildAt(content.getChildCount() - 1);
        assertTrue(StartTest.screenText(tutorial).contains("(1/4)"));
        // Pages 2 to 4 follow each other; each click on the action button moves one page on.
        for (int page = 2; page <= 4; page++) { // OK steps through the pages
            tutorial.actionButton.performClick();
            assertTrue(StartTest.screenText(tutorial), StartTest.screenText(tutorial).contains("(" + page + "/4)"));
        }
        // A fifth click on the last page removes the tutorial from the content view.
        tutorial.actionButton.performClick();
        assertEquals(-1, content.indexOfChild(tutorial));
        assertTrue(AppUtils2.getPrefs(ctx).getBoolean("overview_initial_tutorial_shown", false));
        // The in-memory flag must be set and true, not left null.
        assertFalse(TutorialFlags.overviewShown == null || !TutorialFlags.overviewShown);
    }
}
