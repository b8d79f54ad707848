/*
 * Tests bank sync against a local backend started for each test, together with the app's own
 * SQLite data. subscriber() registers a user with a subscription and the bank-sync purchase,
 * stores a demo account and a coffee transaction at the backend, and signs in. The helpers then
 * chain together: syncedDevice registers the device, connect makes a bank connection,
 * tapRefreshIcon refreshes it, and syncFromOverview starts MainActivity and waits until the bank's
 * transactions appear as local rows. Each check reads back either local tables through rows() or
 * backend nodes through SyncDevicesTest.online. The uid and connection fields carry ids from these
 * helpers into the assertions.
 */
package com.valrotor.easybudget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.FirebaseDatabase;
import com.valrotor.easybudget.userAndSync.UserActivity;
import com.valrotor.easybudget.userAndSync.bankSync.ConnectionData;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import loopback.BackendServer;
import loopback.BankSync;
import unnamed.BankSyncHelper;
import unnamed.BudgetDatabase;
import unnamed.SyncFragment;
import unnamed.UserRulesFragment;

/** Bank sync: rules categorise the bank's transactions, connections are refreshed and reconnected, found accounts linked. */
@RunWith(RobolectricTestRunner.class)
public class BankRulesTest {
    /**
     * JUnit creates a new temporary folder for each test and deletes it afterwards. It is passed
     * to UserAuthTest.fresh.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Started in cloud() and stopped in done(), so each test has a backend of its own.
     */
    private BackendServer server;
    /**
     * uid is set by subscriber(). connection is set only by foundAccountOffered, for the linking
     * tests.
     */
    private String uid, connection;
    /**
     * One day in milliseconds, 24 × 60 × 60 × 1000. It is used to date transactions and the lsuTs
     * value.
     */
    private final long day = 86400000L;

    @Before
    public void cloud() throws Exception {
        UserAuthTest.fresh(tmp);
        // Both values are pushed far into the past so that no debounce or refresh interval blocks
        // the first tap.
        OverviewFragment.lastClickTimeMs = UserRulesFragment.refreshInterval = -100000;
        // A fresh process: the categoriser reads the rules anew, and no devices of an earlier user are held.
        BankSyncHelper.expenseCategories = BankSyncHelper.incomeCategories = null;
        SyncFragment.devices = null;
        // Started last, after the static state above has been reset.
        server = UserAuthTest.backend();
    }

    @After
    public void done() {
        // Stops the backend before UserAuthTest.guardsCleared runs.
        server.stop();
        UserAuthTest.guardsCleared();
    }

    /** A subscriber with bank sync, whose demo bank account holds a coffee bought yesterday, signs in. */
    private UserActivity subscriber() {
        uid = UserAuthTest.registered("dee@example.com", "good-pass-1");
        SyncDevicesTest.subscribed(uid);
        // The bank-sync purchase flag is set under the user's purchases, next to the subscription
        // added on the line before.
        FirebaseDatabase.getInstance("https://budget-db.example/").getReference("users/usersInformation/" + uid + "/purchases/bankSync").setValue(true);
        // A demo bank account acc-1 with a euro currency string and the value 250.
        BankSync.account(uid, "acc-1", "Demo checking", "EUR - \u20ac", 250);
        BankSync.transaction(uid, "acc-1", "tx-1", System.currentTimeMillis() - day, -3.5, "COFFEE CORNER 12", "uncategorized");
        return UserAuthTest.signIn("dee@example.com", "good-pass-1");
    }

    /** Registers this device for sync, keeping its data, and goes back to the user page. */
    private static void syncedDevice(UserActivity user) {
        SyncDevicesTest.registerDevice(user);
        // Picks the option on the sync page that keeps this device's data, then confirms the
        // dialog it opens.
        user.findViewById(R.id.linearlayout_user_sync_keep_device_data).performClick();
        UserAuthTest.settle();
        SyncDevicesTest.confirmDialog();
        // Past the page on sharing data, and the sync page.
        user.getOnBackPressedDispatcher().onBackPressed();
        user.getOnBackPressedDispatcher().onBackPressed();
        UserAuthTest.settle();
    }

    /** Makes a new connection on the bank-sync page (the backend fetches the bank's data) and returns its list. */
    private static ListView connect(UserActivity user) {
        user.findViewById(R.id.linearlayout_user_settings_bank_sync).performClick();
        UserAuthTest.settle();
        user.findViewById(R.id.button_user_bs_new_connection).performClick();
        UserAuthTest.settle();
        // Confirms making the connection. The backend then fetches the bank's data.
        user.findViewById(R.id.button_confirmation_positive_button).performClick();
        UserAuthTest.settle();
        // Consumes the activity that the new connection starts, so a later getNextStartedActivity
        // call only sees what came after it.
        shadowOf(user).getNextStartedActivity();
        return user.findViewById(R.id.listview_user_bs_connections);
    }

    /** Opens the bank-sync page again and taps the refresh icon of the first connection. */
    private static void tapRefreshIcon(UserActivity user) {
        user.getOnBackPressedDispatcher().onBackPressed();
        UserAuthTest.settle();
        user.findViewById(R.id.linearlayout_user_settings_bank_sync).performClick();
        UserAuthTest.settle();
        ListView list = user.findViewById(R.id.listview_user_bs_connections);
        // Builds the first row's view straight from the adapter and clicks its refresh icon, with
        // no layout pass needed.
        list.getAdapter().getView(0, null, list).findViewById(R.id.imageview_item_bs_refresh).performClick();
        UserAuthTest.settle();
        // The refresh asks for confirmation, and this taps its positive button.
        user.findViewById(R.id.button_confirmation_positive_button).performClick();
        UserAuthTest.settle();
    }

    /** The app starts and the user asks for a sync from the Overview, which downloads what the bank delivered. */
    private static MainActivity syncFromOverview(Context ctx) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        UserAuthTest.settle();
        shadowOf(main).clickMenuItem(R.id.action_overview_sync);
        // Polls until income_or_expense has at least one row, which means the sync has downloaded
        // the bank's transactions.
        SyncDevicesTest.waitFor(() -> !rows(ctx, "SELECT _id FROM income_or_expense").isEmpty());
        return main;
    }

    /** The rows of a query on this device, "a|b" each, joined with ";". */
    private static String rows(Context ctx, String sql) {
        BudgetDatabase db = new BudgetDatabase(ctx);
        db.openWritableDatabase();
        StringBuilder out = new StringBuilder();
        try (Cursor c = db.readableDatabase.rawQuery(sql, null)) {
            while (c.moveToNext()) {
                // The separator is "|" between columns and ";" before the first column of every
                // row after the first. For rows (a, b) and (c, d) the result is "a|b;c|d". The
                // first column of the first row gets "" because out is still empty.
                for (int i = 0; i < c.getColumnCount(); i++) out.append(i > 0 ? "|" : out.length() > 0 ? ";" : "").append(c.getString(i));
            }
        }
        db.close();
        return out.toString();
    }

    /** Opens the options of the expense rule at position and taps delete, which asks to confirm. */
    private static void askToDeleteRule(UserActivity user, int position) {
        RecyclerView rules = user.findViewById(R.id.recyclerview_user_rules_expenses);
        // A RecyclerView only creates child views after it is measured and laid out. The large
        // 1000 × 5000 box makes sure the row at position is among them.
        rules.measure(0, 0);
        rules.layout(0, 0, 1000, 5000);
        TransactionsAddTest.clickable(rules.getChildAt(position)).performClick();
        UserAuthTest.settle();
        user.findViewById(R.id.linearlayout_rule_options_delete).performClick();
        UserAuthTest.settle();
    }

    /** Taps the row of a list on top of the activity that shows name. */
    private static void tapRow(FragmentActivity activity, String name) {
        RecyclerView list = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container_internal).getView().findViewById(R.id.recyclerview_list_items);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 5000);
        // Scans from the last child to the first and clicks the first match, so the match lowest
        // in the list wins.
        for (int i = list.getChildCount() - 1; i >= 0; i--) {
            if (StartTest.screenText(list.getChildAt(i)).contains(name)) {
                TransactionsAddTest.clickable(list.getChildAt(i)).performClick();
                UserAuthTest.settle();
                return;
            }
        }
        // When no row shows the name, the failure message includes the list's whole text.
        throw new AssertionError(name + " not in " + StartTest.screenText(list));
    }

    @Test
    public void ruleCategorisesTheBankTransaction() {
        UserActivity user = subscriber();
        BudgetDatabase db = new BudgetDatabase(user);
        db.openWritableDatabase();
        // Inserts two categories named Food. The outer call gets the inner call's return value as
        // its third argument.
        db.insertCategory(0, "Food", db.insertCategory(0, "Food", 0, "ic_bank", false, false), "ic_bank", false, false);
        db.close();
        syncedDevice(user);
        // The rule "COFFEE -> Food", on the user page's rules.
        user.findViewById(R.id.linearlayout_user_settings_rules).performClick();
        UserAuthTest.settle();
        user.findViewById(R.id.fab_user_rules_new).performClick();
        UserAuthTest.settle();
        ((EditText) user.findViewById(R.id.edittext_user_rule_new_name)).setText("Coffee");
        ((EditText) user.findViewById(R.id.edittext_element)).setText("COFFEE");
        user.findViewById(R.id.textview_user_rule_new_category).performClick();
        UserAuthTest.settle();
        tapRow(user, "Food");
        user.findViewById(R.id.button_user_rule_new_save).performClick();
        UserAuthTest.settle();
        // The keyword was typed as "COFFEE" but is stored as "coffee". The rule is saved with
        // rule_apply_to 0.
        assertEquals("Coffee|coffee|Food|0", rows(user, "SELECT rule_name, rule_keyword, rule_category, rule_apply_to FROM rules_table"));
        // Its delete confirmation names the rule's category.
        askToDeleteRule(user, 0);
        String asked = ((android.widget.TextView) user.findViewById(R.id.textview_confirmation_description)).getText().toString();
        // The delete confirmation starts with the category label followed by the rule's category
        // in quotes.
        assertTrue(asked, asked.startsWith(user.getString(R.string.category) + " 'Food'"));
        // Cancels the dialog, so the rule stays for the sync below.
        user.findViewById(R.id.button_confirmation_negative_button).performClick();
        user.getOnBackPressedDispatcher().onBackPressed();
        UserAuthTest.settle();
        user.getOnBackPressedDispatcher().onBackPressed();
        UserAuthTest.settle();
        connect(user);
        syncFromOverview(user);
        // The rule's keyword matches "COFFEE CORNER 12", so the row gets the category Food. Its
        // value is stored as 3.5 for the bank's -3.5, and its account is the bank account's name.
        assertEquals("COFFEE CORNER 12|3.5|Food|Demo checking", rows(user, "SELECT from_or_to, value, category, account FROM income_or_expense"));
    }

    @Test
    public void deletingOneRuleKeepsTheOthers() {
        UserActivity user = subscriber();
        BudgetDatabase db = new BudgetDatabase(user);
        db.openWritableDatabase();
        // Three rules with the positions 0, 1 and 2. Deleting the one at position 1, Tea, is
        // expected to leave Coffee at 0 and Milk moved down to 1.
        db.readableDatabase.execSQL("INSERT INTO rules_table (rule_name, rule_keyword, rule_category, rule_apply_to, rule_position) VALUES ('Coffee', 'coffee', 'Food', 0, 0), ('Tea', 'tea', 'Food', 0, 1), ('Milk', 'milk', 'Food', 0, 2)");
        db.close();
        user.findViewById(R.id.linearlayout_user_settings_rules).performClick();
        UserAuthTest.settle();
        askToDeleteRule(user, 1);
        user.findViewById(R.id.button_confirmation_positive_button).performClick();
        UserAuthTest.settle();
        // Milk's position drops from 2 to 1, so the remaining positions stay contiguous.
        assertEquals("Coffee|0;Milk|1", rows(user, "SELECT rule_name, rule_position FROM rules_table ORDER BY rule_position"));
    }

    @Test
    public void staleConnectionIsRefreshedWithTheNewTransactions() {
        UserActivity user = subscriber();
        String id = ((ConnectionData) connect(user).getAdapter().getItem(0)).getId();
        // Two days on, the bank has booked a salary.
        String conn = "bank/saltedge/connections/" + uid + "/" + id;
        // Setting lsuTs to two days ago makes the connection look stale when its refresh icon is
        // tapped.
        FirebaseDatabase.getInstance("https://budget-db.example/").getReference(conn + "/lsuTs").setValue(System.currentTimeMillis() - 2 * day);
        BankSync.transaction(uid, "acc-1", "tx-2", System.currentTimeMillis(), 1200, "ACME PAYROLL", "income");
        tapRefreshIcon(user);
        // No activity is started: this refresh completes without a consent page.
        assertNull(shadowOf(user).getNextStartedActivity());
        // After the refresh, lsuTs holds a time within the last minute.
        assertTrue(SyncDevicesTest.online(conn + "/lsuTs").getValue(Long.class) > System.currentTimeMillis() - 60000);
        String delivered = String.valueOf(SyncDevicesTest.online("usersDatabase/" + uid + "/transactions").getValue());
        // The delivered transactions contain both the new salary and the coffee from before.
        assertTrue(delivered, delivered.contains("ACME PAYROLL") && delivered.contains("COFFEE CORNER 12"));
    }

    @Test
    public void connectionWhoseConsentEndedIsReconnected() {
        UserActivity user = subscriber();
        String id = ((ConnectionData) connect(user).getAdapter().getItem(0)).getId();
        // The bank ends the consent.
        String conn = "bank/saltedge/connections/" + uid + "/" + id;
        // The state is set to 2, which the test uses for a consent the bank has ended.
        FirebaseDatabase.getInstance("https://budget-db.example/").getReference(conn + "/state").setValue(2);
        tapRefreshIcon(user);
        Intent consent = shadowOf(user).getNextStartedActivity();
        // The refresh instead opens a consent link that ends with "/connect/" and this
        // connection's id, and the state then reads 1.
        assertTrue(String.valueOf(consent), consent.getDataString().endsWith("/connect/" + id));
        assertEquals(Integer.valueOf(1), SyncDevicesTest.online(conn + "/state").getValue(Integer.class));
    }

    /** This device synced, a connection made and the bank's data synced: the app, opened again, offers the bank account found. */
    private MainActivity foundAccountOffered(UserActivity user) {
        syncedDevice(user);
        // Keeps the connection id for the assertions on the account row and the backend's name
        // node.
        connection = ((ConnectionData) connect(user).getAdapter().getItem(0)).getId();
        syncFromOverview(user);
        // A new MainActivity is built after the sync, and the found bank account is offered on it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        UserAuthTest.settle();
        return main;
    }

    @Test
    public void foundBankAccountIsLinkedToAnExistingAccount() {
        UserActivity user = subscriber();
        BudgetDatabase db = new BudgetDatabase(user);
        db.openWritableDatabase();
        db.insertAccount("Checking", 100, "", "EUR - \u20ac", 1, 0);
        db.close();
        MainActivity main = foundAccountOffered(user);
        // Ticking this checkbox links the bank account to the existing "Checking" account.
        main.findViewById(R.id.checkbox_account_bs_new_found_transform).performClick();
        main.findViewById(R.id.button_account_bs_new_found_save).performClick();
        // Waits until the synced transaction carries the linked account's name.
        SyncDevicesTest.waitFor(() -> rows(user, "SELECT account FROM income_or_expense").equals("Checking"));
        // Wallet is left out of the query, so only the linked account is checked, with its bank
        // account id and connection id.
        assertEquals("Checking|acc-1|" + connection, rows(user, "SELECT name, bank_sync_id, bank_sync_connection_id FROM account WHERE name <> 'Wallet'"));
        // The chosen name is also written back at the backend, under the connection's node for
        // acc-1.
        assertEquals("Checking", SyncDevicesTest.online("bank/saltedge/connections/" + uid + "/" + connection + "/acc-1/name").getValue(String.class));
    }

    @Test
    public void foundBankAccountIsCreatedUnderANewName() {
        UserActivity user = subscriber();
        MainActivity main = foundAccountOffered(user);
        ((EditText) main.findViewById(R.id.edittext_account_bs_new_found_new_name)).setText("Daily account");
        main.findViewById(R.id.button_account_bs_new_found_save).performClick();
        SyncDevicesTest.waitFor(() -> rows(user, "SELECT account FROM income_or_expense").equals("Daily account"));
        // The new account gets the typed name, the connection id and initial funds of 0.
        assertEquals("Daily account|" + connection + "|0", rows(user, "SELECT name, bank_sync_connection_id, initial_funds FROM account WHERE bank_sync_id = 'acc-1'"));
        assertEquals("Daily account", SyncDevicesTest.online("bank/saltedge/connections/" + uid + "/" + connection + "/acc-1/name").getValue(String.class));
    }
}
