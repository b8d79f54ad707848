/*
 * Shows the trial offer by hand on top of the Overview, accepts it, and checks that trial mode is
 * on and the Overview shows sample data. The offer is a ConfirmationFragment whose arguments
 * select screen 10 and content 10. The finally block clears the static trial flag so other tests
 * run outside trial mode.
 */
package com.valrotor.easybudget;

import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import unnamed.AppUtils2;
import unnamed.BundleUtils;
import unnamed.ConfirmationFragment;

/** Trial mode: accepting the trial offer seeds the trial database and the Overview shows the sample data. */
@RunWith(RobolectricTestRunner.class)
public class OverviewTrialTest {

    @Test
    public void acceptingTheTrialShowsSampleData() {
        Context ctx = RuntimeEnvironment.getApplication();
        // Resets static state left by earlier tests before this start.
        StartTest.freshStatics();
        AppUtils2.getPrefs(ctx).edit().putInt("app_init_state", 2).putInt("ads_consent", 1).putBoolean("overview_initial_tutorial_shown", true).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        FirstRunTest.settle();
        // The trial offer (screen 10, content 10); no screen of the first commit opens it.
        ConfirmationFragment offer = new ConfirmationFragment();
        offer.setArguments(BundleUtils.createBundle("com.valrotor.easybudget.VARIABLE_1", 10, 10, "com.valrotor.easybudget.VARIABLE_2"));
        // The offer is put on top of the running Overview with the tag "F_C".
        MainActivity.showFragment(main, 5, offer, null, true, "F_C", false);
        FirstRunTest.settle();
        try {
            // The virtual clock is moved one second ahead so the positive button's click counts.
            ShadowSystemClock.advanceBy(Duration.ofSeconds(1)); // past the Overview's 300 ms debounce
            main.findViewById(R.id.button_confirmation_positive_button).performClick();
            FirstRunTest.settle();
            // A second settle lets work queued during the first one run before the screen is read.
            FirstRunTest.settle();
            String overview = StartTest.screenText(main.findViewById(R.id.fragment_container_internal));
            assertTrue(AppContext.isTrialMode);
            assertTrue(overview, overview.contains("Test data shown") && overview.contains(ctx.getString(R.string.wallet)));
        } finally {
            // The trial flag is static, so it is reset even when an assertion fails.
            AppContext.isTrialMode = false;
        }
    }
}
