package com.valrotor.easybudget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import unnamed.AppFlags;
import unnamed.AppUtils2;
import unnamed.DrawerItem;
import unnamed.ExchangeRateRepository;
import unnamed.PurchaseSync;

/** The start: LoginActivity, the launcher, opens MainActivity with the drawer and the Overview. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launchShowsDrawerAndOverview() {
        AppUtils2.getPrefs(RuntimeEnvironment.getApplication()).edit().putInt("app_init_state", 2).commit();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragment_container_internal) instanceof OverviewFragment);
        ExpandableListView drawer = main.findViewById(R.id.expandablelistview_navigationview);
        StringBuilder sections = new StringBuilder();
        for (int i = 0; i < drawer.getExpandableListAdapter().getGroupCount(); i++) {
            sections.append(((unnamed.DrawerItem) drawer.getExpandableListAdapter().getGroup(i)).name).append(" | ");
        }
        assertTrue(sections.toString(), drawer.getExpandableListAdapter().getGroupCount() >= 10);

        System.out.println("Drawer: " + sections);
        System.out.println("First screen (Overview):" + screenText(main.findViewById(R.id.fragment_container_internal)));
    }

    @Test
    public void startAppliesDataCollectionAndAdsConsent() {
        android.content.Context ctx = RuntimeEnvironment.getApplication();
        AppUtils2.getPrefs(ctx).edit().putInt("app_init_state", 2).putInt("ads_consent", 1).commit();
        AppContext.appPrefs.getSharedPreferences(ctx).edit().putInt("app_usage_data_collection_consent", -1).commit();
        unnamed.AdsHelper.initialized.set(false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        BackupTest.settle();
        assertTrue(unnamed.AdsHelper.initialized.get()); // ads consent given: the ads start
        ShadowLog.clear();
        tapDrawer(main, 51);
        BackupTest.settle();
        assertFalse(ShadowLog.getLogsForTag("FirebaseAnalytics").toString().contains("screen_view")); // usage collection refused

        // Nothing saved in this country: the start asks for the ads consent; collection allowed again
        AppUtils2.getPrefs(ctx).edit().putInt("ads_consent", 0).commit();
        AppContext.appPrefs.getSharedPreferences(ctx).edit().putInt("app_usage_data_collection_consent", 1).commit();
        main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        BackupTest.settle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragment_container_internal) instanceof unnamed.AdsConsentFragment);
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").toString().contains("screen_view"));

        AppUtils2.simCountryIso3 = "AUS"; // Australia asks too
        try {
            main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
            BackupTest.settle();
            assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragment_container_internal) instanceof unnamed.AdsConsentFragment);
        } finally {
            AppUtils2.simCountryIso3 = null;
        }
    }

    @Test
    public void startOffersThePromotionUnlessOptedOut() {
        android.content.Context ctx = RuntimeEnvironment.getApplication();
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(Map.of("promo_pro_v_20_enabled", true, "promo_pro_v_end_time_millis", System.currentTimeMillis() + 86400000L));
        try {
            AppUtils2.getPrefs(ctx).edit().putInt("session_number", 20).commit(); // enough usage for the check
            String offer = screenText(BackupTest.start().findViewById(R.id.fragment_container_internal));
            assertTrue(offer, offer.contains("-25%")); // the billing stand-in's one-time offer
            AppUtils2.getPrefs(ctx).edit().putBoolean("do_not_show_promo_messages_again", true).putLong("last_promo_message_shown", 0).commit();
            assertFalse(screenText(BackupTest.start().findViewById(R.id.fragment_container_internal)).contains("-25%"));
        } finally {
            FirebaseRemoteConfig.getInstance().setDefaultsAsync(Map.of("promo_pro_v_20_enabled", false));
        }
    }

    @Test
    public void coldStartReadsThePurchasesHeld() throws Exception {
        freshStatics();
        AppUtils2.getPrefs(RuntimeEnvironment.getApplication()).edit().putInt("app_init_state", 2).putInt("ads_consent", 1).commit();
        BillingClient.setTestPurchases(BillingClient.ProductType.INAPP, List.of(new Purchase("{\"productId\":\"fast_budget_pro_2025\",\"purchaseState\":0,\"purchaseToken\":\"t\"}", "")));
        BillingClient.setTestPurchases(BillingClient.ProductType.SUBS, List.of(new Purchase("{\"productId\":\"fast_budget_subs_premium\",\"purchaseState\":0,\"purchaseToken\":\"t\"}", "")));
        UserAuthTest.online(); // online, signed out: each purchase is checked
        AppFlags.syncLocks.clear();
        try {
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
            MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(login).getNextStartedActivity()).setup().visible().get();
            settle(1500);
            assertTrue(AppFlags.syncLocks.containsKey("MainActivityDrawerHeader")); // the check's end ran the startup checks
            assertTrue(AppFlags.proOwned); // the one-time Pro purchase lifts the free limits
            assertTrue(((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_overview_sync).isVisible()); // the Premium plan's sync
        } finally {
            freshStatics();
        }
    }

    @Test
    public void coldStartWithProHasNoAdsNorPaywalls() throws Exception {
        freshStatics();
        AppUtils2.getPrefs(RuntimeEnvironment.getApplication()).edit().putInt("app_init_state", 2).putInt("ads_consent", 3).putInt("session_number", 20).commit(); // "only paid" saved
        UserAuthTest.online();
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
            settle(1500);
            assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragment_container_internal) instanceof unnamed.AdsConsentFragment); // nothing held: asked again
            assertTrue(unnamed.AppUtils.shouldShowAds(main, 4));
            BillingClient.setTestPurchases(BillingClient.ProductType.INAPP, List.of(new Purchase("{\"productId\":\"fast_budget_pro_2025\",\"purchaseState\":0,\"purchaseToken\":\"t\"}", "")));
            PurchaseSync.cacheReady = false; // a new process reads the purchases again
            main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
            settle(1500);
            assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragment_container_internal) instanceof OverviewFragment); // no consent page
            assertFalse(unnamed.AppUtils.shouldShowAds(main, 4));
            main.findViewById(R.id.fab_menu_add_expense).performClick();
            settle(1500);
            main.findViewById(R.id.button_addtransaction_attach_file).performClick();
            settle(1500);
            assertEquals(Intent.ACTION_CHOOSER, shadowOf(main).getNextStartedActivityForResult().intent.getAction()); // the file picker, no Pro page
        } finally {
            freshStatics();
        }
    }

    /** Code of the app, of its stand-ins and of a pool's worker: another thread running it is work that a test waits for. */
    private static final java.util.regex.Pattern APP_CODE = java.util.regex.Pattern.compile("com\\.valrotor\\.|unnamed\\.|dramerex\\.|loopback\\.|com\\.google\\.firebase\\.|com\\.android\\.volley\\.|java\\.util\\.concurrent\\.ThreadPoolExecutor");

    /**
     * Runs the main looper's clock on by looperMillis, 50 ms a step. Before each step and at the
     * end it waits (at most 20 s) until the app's background work is done, running the messages due
     * meanwhile: the app's clock goes on by the same time however busy the machine is.
     */
    static void settle(int looperMillis) {
        for (int t = 0; ; t += 50) {
            long limit = System.currentTimeMillis() + 20000;
            for (boolean busy = true; busy && System.currentTimeMillis() < limit; ) {
                busy = working(); // before the messages that it posted run, and after they started more
                ShadowLooper.idleMainLooper();
                busy |= working();
                java.util.concurrent.locks.LockSupport.parkNanos(busy ? 5000000 : 0);
            }
            if (t >= looperMillis) {
                return;
            }
            ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
    }

    /** A task waits in or runs on the app's executors, or another thread runs the app's code or starts a task. */
    private static boolean working() {
        for (java.util.concurrent.ThreadPoolExecutor pool : new java.util.concurrent.ThreadPoolExecutor[] {AppContext.executor,
                (java.util.concurrent.ThreadPoolExecutor) android.os.AsyncTask.THREAD_POOL_EXECUTOR}) {
            if (pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()) {
                return true;
            }
        }
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            if (thread.getKey() != Thread.currentThread() && thread.getKey().getState() == Thread.State.RUNNABLE) {
                for (StackTraceElement frame : thread.getValue()) {
                    if (APP_CODE.matcher(frame.getClassName()).lookingAt()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /** App statics outlive a test in this JVM (the app's process): sets them back to a fresh start's. */
    static void freshStatics() {
        AppUtils2.languageCode = null;
        AppUtils2.loadLocalePreferences(RuntimeEnvironment.getApplication()); // separators, digits and date formats of this test's settings
        BillingClient.setTestPurchases(BillingClient.ProductType.SUBS, Collections.emptyList());
        BillingClient.setTestPurchases(BillingClient.ProductType.INAPP, Collections.emptyList());
        PurchaseSync.cacheReady = false; // the start reads the purchases again
        AppFlags.isPremium = AppFlags.isSubsActive = AppFlags.premiumPlanActive = AppFlags.advancedPlanActive = AppFlags.ultraPlanActive = false;
        AppFlags.isPro = AppFlags.proOwned = AppFlags.proFromSubscription = AppFlags.allPacksUnlocked = false;
        AppFlags.adsEnabled = true;
        AppFlags.subscriptionLevel = 0;
        AppContext.currencyCodes = null; // accounts' currencies and rates of another test's database
        AppContext.exchangeRates = null;
        ExchangeRateRepository.rateCache.clear();
        ExchangeRateRepository.lastFetchTime = 0;
        // the screens' tap guards: a time of an earlier test (its clock ran further) blocks this test's taps
        OverviewFragment.lastClickTimeMs = 0;
        MainActivity.lastClickTime = SettingsFragment.lastClickTime = PreferencesFragments.lastClickTime = 0;
        TransactionsFragment.lastClickTime = ScheduledTransactionsFragment.lastClickTime = TransactionOptionsFragment.lastClickTime = 0;
        CreditCardsFragment.lastClickTime = DebtsFragment.lastClickTime = Fragment_Tools.lastClickTime = 0;
    }

    /** Taps the drawer's entry of the given section, as a user does. */
    static void tapDrawer(MainActivity main, int section) {
        ExpandableListView drawer = main.findViewById(R.id.expandablelistview_navigationview);
        for (int i = 0; i < drawer.getExpandableListAdapter().getGroupCount(); i++) {
            if (((DrawerItem) drawer.getExpandableListAdapter().getGroup(i)).id == section) {
                drawer.performItemClick(null, drawer.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(i)), i);
            }
        }
    }

    /** The texts of the visible views under v, one a line. */
    static String screenText(View v) {
        StringBuilder out = new StringBuilder();
        texts(v, out);
        return out.toString();
    }

    private static void texts(View v, StringBuilder out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.append("\n  ").append(((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
