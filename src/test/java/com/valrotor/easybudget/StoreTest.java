/*
 * Drives the store activity through Robolectric, opened from drawer section 200 of a started main
 * activity or from an intent carrying a start page, and checks what its pages show and what a
 * purchase tap leaves behind. After each tap the test calls settle before it reads the screen, the
 * fragment manager or the AppFlags statics. Purchase taps are expected to end in an error dialog
 * or with the plan flags still false. Remote config defaults and statics that a test sets are put
 * back in a finally block, because they outlive the test in this JVM.
 */
package com.valrotor.easybudget;

import static com.valrotor.easybudget.BackupTest.openSection;
import static com.valrotor.easybudget.BackupTest.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.valrotor.easybudget.earningsAndTracking.StoreActivity;
import com.valrotor.easybudget.earningsAndTracking.StoreFragment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import unnamed.AppFlags;
import unnamed.BudgetDatabase;
import unnamed.CurrencyFormatter;
import unnamed.DrawerItem;
import unnamed.SubscriptionsFragment;
import unnamed.ScheduledTransactionData;

/** The store, opened from the drawer: a purchase of the pro version or of the premium plan answered unpaid by the store; the Ultra plan served by the remote settings; an icon pack's preview; the list of recurring payments behind the paywall. */
@RunWith(RobolectricTestRunner.class)
public class StoreTest {

    /**
     * Each test gets its own empty folder, removed afterwards; the icon pack test builds a
     * storage/icon_packs tree in it and points the firebase.stub.dir property at it.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Opens the store from the drawer. */
    private static StoreActivity openStore() {
        MainActivity main = BackupTest.start();
        openSection(main, 200);
        // Robolectric only records startActivity, so the intent that section 200 started is read
        // from the shadow and used to build the store by hand.
        StoreActivity store = Robolectric.buildActivity(StoreActivity.class, shadowOf(main).getNextStartedActivity()).setup().visible().get();
        // Lets the store's first page attach before callers look up its views.
        settle();
        return store;
    }

    @Test
    public void proPurchaseAttemptIsAnsweredUnpaid() {
        // A nanoTime-based address avoids a clash with an account an earlier test in the same JVM
        // made; a successful Firebase sign-up also signs that user in.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("buyer" + System.nanoTime() + "@example.com", "good-pass-1");
        StoreActivity store = openStore();
        String intro = StartTest.screenText(store.findViewById(R.id.fragment_container_internal));
        assertTrue(intro, intro.contains(store.getString(R.string.fast_budget_pro)));

        store.findViewById(R.id.linearlayout_store_pro_version_page).performClick();
        settle();
        // The pro row replaces the page, and the new fragment is found by the tag
        // fragment_store_pro.
        assertTrue(store.getSupportFragmentManager().findFragmentByTag("fragment_store_pro") instanceof StoreFragment.ProVersionFragment);
        store.findViewById(R.id.button_store_pro_purchase_2).performClick();
        settle();
        Dialog answer = ShadowDialog.getLatestDialog();
        String message = ((TextView) answer.findViewById(android.R.id.message)).getText().toString();
        // The purchase is answered unpaid, so the newest dialog's message must begin with the
        // error string, and isPro must stay false.
        assertTrue(message, message.startsWith(store.getString(R.string.error)));
        assertFalse(AppFlags.isPro);
    }

    @Test
    public void iconPackPreviewShowsTheImageFromStorage() throws Exception {
        System.setProperty("firebase.stub.dir", tmp.getRoot().getPath());
        File pack = tmp.newFolder("storage", "icon_packs", "01_Foods_Pack");
        // The app icon serves as the pack's image so the preview gets a real, decodable PNG; the
        // relative path resolves against the working directory the tests run in.
        Files.copy(Paths.get("src/main/res/drawable/app_icon_400x400.png"), new File(pack, "01_food_icon_pack.png").toPath());
        UserAuthTest.online();
        StoreActivity store = openStore();
        store.findViewById(R.id.linearlayout_store_pro_version_page).performClick();
        settle();
        // the pro page's "all icon packs" link opens the list of packs
        TextView features = store.findViewById(R.id.textview_store_pro_version_features);
        Spanned text = (Spanned) features.getText();
        // The link is a ClickableSpan inside the text, so its onClick is called directly; a click
        // on the whole TextView would not reach the span.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(features);
        settle();
        store.findViewById(R.id.linearlayout_icon_pack_01).performClick();
        settle();
        assertEquals(store.getString(R.string.foods), ((TextView) store.findViewById(R.id.textview_icon_pack_show_icons_title)).getText().toString());
        assertNotNull(((ImageView) store.findViewById(R.id.imageview_icon_pack_preview)).getDrawable());
        // Besides the preview, the image must have been copied into the app's files under tmp/img.
        assertTrue(new File(store.getFilesDir(), "tmp/img/01_food_icon_pack.png").exists());
    }

    @Test
    public void ultraAndPremiumRowsOpenTheirPlanPagesAndAPurchaseStaysUnpaid() {
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("plan" + System.nanoTime() + "@example.com", "good-pass-1");
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(Map.of("bank_sync_enabled", true)); // served: the start shows the Ultra plan
        try {
            StoreActivity store = openStore();
            store.findViewById(R.id.linearlayout_store_subscription_ultra).performClick();
            settle();
            String ultra = ((TextView) store.findViewById(R.id.button_store_yearly_subscription_purchase)).getText().toString();
            // The expected price is formatted with the same CurrencyFormatter call as the button,
            // so locale separators match; " / " begins the period label that follows the amount.
            assertTrue(ultra, ultra.startsWith(CurrencyFormatter.formatLocaleCurrency(store, "EUR", 59.99) + " / "));
            // Going back returns to the store's list so the premium row can be tapped.
            store.getOnBackPressedDispatcher().onBackPressed();
            settle();
            store.findViewById(R.id.linearlayout_store_subscription_premium).performClick();
            settle();
            assertTrue(store.getSupportFragmentManager().findFragmentByTag("fragment_store_subs") instanceof StoreFragment.SubscriptionFragment);
            String yearly = ((TextView) store.findViewById(R.id.button_store_yearly_subscription_purchase)).getText().toString();
            assertTrue(yearly, yearly.startsWith(CurrencyFormatter.formatLocaleCurrency(store, "EUR", 29.99) + " / ")); // the stand-in's price
            store.findViewById(R.id.button_store_yearly_subscription_purchase).performClick();
            settle();
            assertFalse(AppFlags.premiumPlanActive);
        } finally {
            FirebaseRemoteConfig.getInstance().setDefaultsAsync(Map.of("bank_sync_enabled", false));
            // The remote default alone is not enough: the static bankSyncEnabled keeps its value
            // into the next test unless cleared.
            MainActivity.bankSyncEnabled = false;
        }
    }

    @Test
    public void storeOpenedOnThePremiumPlanShowsThatPageOnce() {
        MainActivity main = BackupTest.start();
        // start page 4, as StoreLaunchListener sends it
        android.content.Intent intent = new android.content.Intent(main, StoreActivity.class).putExtra("com.valrotor.easybudget.VARIABLE_1", 4);
        StoreActivity store = Robolectric.buildActivity(StoreActivity.class, intent).setup().visible().get();
        settle();
        assertTrue(store.getSupportFragmentManager().findFragmentByTag("fragment_store_subs") instanceof StoreFragment.SubscriptionFragment);
        // Zero back stack entries means the subscription page was shown as the start page, not
        // pushed on top of another copy.
        assertEquals(0, store.getSupportFragmentManager().getBackStackEntryCount());
    }

    /** Drawer: scheduled transactions › subscriptions (child 1 of group 3). */
    private static void openSubscriptions(MainActivity main) {
        ExpandableListView drawer = main.findViewById(R.id.expandablelistview_navigationview);
        for (int i = 0; i < drawer.getExpandableListAdapter().getGroupCount(); i++) {
            // Matches the DrawerItem id 3, not the position, so the lookup holds if the drawer's
            // order changes.
            if (((DrawerItem) drawer.getExpandableListAdapter().getGroup(i)).id == 3) {
                // A collapsed group's children have no flat list position, so the group is
                // expanded before its child 1 is clicked.
                drawer.expandGroup(i);
                drawer.performItemClick(null, drawer.getFlatListPosition(ExpandableListView.getPackedPositionForChild(i, 1)), 1);
            }
        }
        settle();
    }

    @Test
    public void subscriptionsListNeedsProThenShowsTheRecurringPayment() throws Exception {
        // Seeds the database before the start so the app reads the account and the scheduled rows
        // when it opens.
        BudgetDatabase db = new BudgetDatabase(RuntimeEnvironment.getApplication());
        db.openWritableDatabase();
        db.insertAccount("Wallet", 100, "", "EUR - \u20ac", 1, 0);
        ScheduledTransactionData s = new ScheduledTransactionData();
        s.amount = 9.99;
        s.note = "Streaming";
        s.symbol = "Wallet";
        s.priority = 2; // monthly
        s.sortOrder = 1;
        s.paid = true; // a subscription
        s.date = System.currentTimeMillis() + 86400000L;
        db.insertScheduledTransaction(s);
        // The same data is inserted twice, so the list holds two rows and the count below is 2.
        db.insertScheduledTransaction(s);
        db.close();
        MainActivity main = BackupTest.start();
        try {
            openSubscriptions(main);
            // Without Pro the subscriptions entry shows a ConfirmationFragment instead of the
            // list.
            assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragment_container_internal) instanceof unnamed.ConfirmationFragment);
            ToolsFilesTest.buyPro(main);
            openSubscriptions(main);
            // After the purchase through ToolsFilesTest the same drawer entry now opens
            // SubscriptionsFragment.
            assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragment_container_internal) instanceof SubscriptionsFragment);
            RecyclerView list = main.findViewById(R.id.recyclerview_subscriptions_list);
            list.measure(0, 0);
            // Robolectric runs no layout pass, and a RecyclerView binds no rows until measured and
            // laid out, so both are forced here with a 1000 x 3000 area.
            list.layout(0, 0, 1000, 3000);
            String screen = StartTest.screenText(main.findViewById(R.id.fragment_container_internal));
            assertTrue(screen, screen.contains("Streaming") && screen.contains("9.99"));
            String count = ((TextView) main.findViewById(R.id.textview_subs_number_text)).getText() + "" + ((TextView) main.findViewById(R.id.textview_subs_number_value)).getText();
            // The label's text and the value's text are joined, so for example the Number label
            // plus ": 2" must equal the expected string.
            assertEquals(main.getString(R.string.number) + ": 2", count);
            assertTrue(count, Character.isUpperCase(count.charAt(0))); // a label, not the password hint's "a number"
        } finally {
            // Runs even when an assertion fails, so the purchased state set above does not carry
            // into later tests.
            new ToolsFilesTest().unpaid();
        }
    }
}
