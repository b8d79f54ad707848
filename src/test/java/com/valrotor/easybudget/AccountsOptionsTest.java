/*
 * Robolectric tests that seed a database with accounts and start the main activity on the accounts
 * list. They then drive the options page that a row tap opens, and check both the stored rows and
 * the rendered text. Each UI test starts with seedAndOpen, which writes the accounts and an
 * expense through a BudgetDatabase and closes it before the activity is built. Taps go through the
 * static helpers of AccountsTest, which reset the fragments' click-time guards and settle the
 * looper after every tap. Lookups reopen the database each time, so every assertion reads what the
 * UI has just written.
 */
package com.valrotor.easybudget;

import static com.valrotor.easybudget.AccountsTest.click;
import static com.valrotor.easybudget.AccountsTest.inRow;
import static com.valrotor.easybudget.AccountsTest.openSection;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.DatabaseUtils;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.AccountData;
import unnamed.BudgetDatabase;
import unnamed.RecyclerSwipeCallback;

/** The account options (row tap): edit, recalculate, archive / restore, delete; hide from totals; reorder (page and drag); details; add income; its transactions. */
@RunWith(RobolectricTestRunner.class)
public class AccountsOptionsTest {
    /**
     * The Robolectric application context; every BudgetDatabase in these tests is opened on it.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();

    /** Wallet 100 (with an expense of 20 not yet in its balance), Bank 50, Cash 10. */
    private MainActivity seedAndOpen() {
        // Seeding comes before AccountsTest.start(), so the list that openSection shows already
        // holds these rows.
        BudgetDatabase db = new BudgetDatabase(ctx);
        db.openWritableDatabase();
        db.insertAccount("Wallet", 100, "", "EUR - \u20ac", 1, 0);
        db.insertAccount("Bank", 50, "", "EUR - \u20ac", 1, 0);
        db.insertAccount("Cash", 10, "", "EUR - \u20ac", 1, 0);
        // The first argument 0 marks an expense, matching the income type 1 used elsewhere.
        // Writing the row directly leaves Wallet at 100, so a later recalculation has something to
        // change.
        db.insertTransactionValues(0, 20, "Food", null, "Wallet", System.currentTimeMillis() - 60000, null, "", false, false, null, null);
        db.close();
        MainActivity main = AccountsTest.start();
        // Section 6 is the accounts entry of the drawer.
        openSection(main, 6);
        return main;
    }

    /**
     * Opens a fresh handle for each lookup and closes it again. It returns null when no account
     * has the name, which the rename and delete checks rely on.
     */
    private AccountData account(String name) {
        BudgetDatabase db = new BudgetDatabase(ctx);
        db.openWritableDatabase();
        AccountData a = db.getAccountByName(name);
        db.close();
        return a;
    }

    /**
     * Text of the internal fragment container, which is where the drawer sections are shown.
     */
    private static String screen(MainActivity main) {
        return StartTest.screenText(main.findViewById(R.id.fragment_container_internal));
    }

    /**
     * A tap on the row's linear layout opens the options page for that account.
     */
    private static void options(MainActivity main, String name) {
        click(inRow(main, R.id.recyclerview_accounts, name, R.id.linearlayout_item_account_list));
    }

    @Test
    public void editRecalculateArchiveRestoreAndDelete() {
        MainActivity main = seedAndOpen();
        // Rename: once the form is saved, no account carries the old name and the list shows the
        // new one.
        options(main, "Wallet");
        click(main, R.id.linearlayout_account_options_edit);
        ((EditText) main.findViewById(R.id.edittext_account_new_name)).setText("Purse");
        click(main, R.id.button_account_new_save);
        assertNull(account("Wallet"));
        assertTrue(screen(main), screen(main).contains("Purse"));

        options(main, "Purse");
        // Recalculation rebuilds the balance from the transactions: 100 minus the seeded 20
        // expense gives 80. A message with balance_checked is then shown.
        click(main, R.id.linearlayout_account_options_recalculate_balance);
        assertEquals(80, account("Purse").value, 0.001);
        assertTrue(AccountsTest.shows(main, R.string.balance_checked));

        options(main, "Purse");
        // Archiving stores useAccount 2, hides the row from the main list and shows a restore
        // message.
        click(main, R.id.linearlayout_account_options_archive);
        assertEquals(2, account("Purse").useAccount);
        assertTrue(AccountsTest.shows(main, R.string.restore_archived_item));
        assertTrue(screen(main), !screen(main).contains("Purse"));
        // Id 0 makes inRow return the whole row, so this taps the archived-accounts header to show
        // the archived account again.
        click(inRow(main, R.id.recyclerview_accounts, main.getString(R.string.archived_accounts), 0));
        options(main, "Purse");
        // The same option on an archived account restores it, putting useAccount back to 1.
        click(main, R.id.linearlayout_account_options_archive);
        assertEquals(1, account("Purse").useAccount);

        options(main, "Purse");
        // Delete only takes effect after the confirmation page's positive button.
        click(main, R.id.linearlayout_account_options_delete);
        click(main, R.id.button_confirmation_positive_button);
        assertNull(account("Purse"));
        BudgetDatabase db = new BudgetDatabase(ctx);
        db.openWritableDatabase();
        // Counts the transaction rows that still name the account, so the delete is checked in
        // income_or_expense as well as in the account table.
        assertEquals(0, DatabaseUtils.queryNumEntries(db.readableDatabase, "income_or_expense", "account = 'Purse'", null));
        db.close();
        assertTrue(screen(main), !screen(main).contains("Purse") && screen(main).contains("Bank"));
    }

    @Test
    public void hideFromTotalsAndReorder() {
        MainActivity main = seedAndOpen();
        // Turning off Cash's visibility switch stores useAccount 0 and drops Cash from the total,
        // which becomes Wallet 100 + Bank 50 = 150.
        click(inRow(main, R.id.recyclerview_accounts, "Cash", R.id.switch_item_account_list_visibility));
        assertEquals(0, account("Cash").useAccount);
        assertTrue(screen(main), screen(main).contains("150"));

        options(main, "Cash");
        // Choosing spinner entry 0 on the reorder page and saving gives Cash a smaller position
        // than Wallet.
        click(main, R.id.linearlayout_account_options_reorder);
        ((Spinner) main.findViewById(R.id.spinner_account_reorder)).setSelection(0);
        click(main, R.id.button_account_reorder_save);
        assertTrue(account("Cash").position < account("Wallet").position);

        // Drag: Wallet's row onto Bank's.
        openSection(main, 6);
        // The list is refetched after openSection, so the view holders belong to the freshly shown
        // section.
        RecyclerView list = main.findViewById(R.id.recyclerview_accounts);
        // Called only for its layout pass, so that view holders exist for adapter positions 2 and
        // 3.
        inRow(main, R.id.recyclerview_accounts, "Wallet", 0);
        int wallet = account("Wallet").position;
        // onMove is called directly on a callback tied to the accounts fragment, without a touch
        // gesture. The stored position of Wallet must grow.
        new RecyclerSwipeCallback(0, main.getSupportFragmentManager().findFragmentByTag("fragment_accounts"))
                .onMove(list, list.findViewHolderForAdapterPosition(2), list.findViewHolderForAdapterPosition(3));
        assertTrue(account("Wallet").position > wallet);
    }

    @Test
    public void detailsAndAddIncomeFromAnAccount() {
        MainActivity main = seedAndOpen();
        // The details icon opens a page that shows the account's name and its 50.00 balance.
        click(inRow(main, R.id.recyclerview_accounts, "Bank", R.id.imageview_item_account_list_details));
        String details = screen(main);
        assertTrue(details, details.contains("Bank") && details.contains("50.00"));
        // The months entry fills a per-period list, which also shows the 50.00.
        click(main, R.id.textview_months_details_account);
        android.view.ViewGroup periods = main.findViewById(R.id.linearlayout_account_details_data_list);
        assertTrue(StartTest.screenText(periods), StartTest.screenText(periods).contains("50.00"));

        openSection(main, 6);
        options(main, "Bank");
        // The add-income option opens AddTransactionFragment with Bank already set as its account.
        click(main, R.id.linearlayout_account_options_add_income);
        AddTransactionFragment add = (AddTransactionFragment) main.getSupportFragmentManager().findFragmentByTag("fragment_add_transaction");
        assertEquals("Bank", ((android.widget.TextView) add.getView().findViewById(R.id.textview_addtransaction_account)).getText().toString());

        openSection(main, 6);
        // A tap on the card itself opens TransactionsFragment in the internal container.
        click(inRow(main, R.id.recyclerview_accounts, "Bank", R.id.cardview_item_account_list));
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragment_container_internal) instanceof TransactionsFragment);
    }

    /** The forms refuse: a name already used by a card, a transfer of 0, a card payment of 0, a debt with no value or person. */
    @Test
    public void formsRefuseBadInput() {
        // The card is written before seedAndOpen, so its name is already taken when the account
        // form is saved as Visa.
        BudgetDatabase db = new BudgetDatabase(ctx);
        db.openWritableDatabase();
        db.insertCreditCard("Visa", "Wallet", 500, 0, 0, 0, 1, -1, 0, "EUR - \u20ac", "", 1);
        db.close();
        MainActivity main = seedAndOpen();
        options(main, "Bank");
        click(main, R.id.linearlayout_account_options_edit);
        EditText name = main.findViewById(R.id.edittext_account_new_name);
        name.setText("Visa");
        click(main, R.id.button_account_new_save);
        // The duplicate name is refused with error_name_already_used on the name field.
        assertEquals(main.getString(R.string.error_name_already_used), String.valueOf(name.getError()));

        openSection(main, 6);
        // Saving a transfer with no value entered sets error_invalid_value on the value field.
        click(inRow(main, R.id.recyclerview_accounts, "Bank", R.id.imageview_item_account_list_transfer));
        click(main, R.id.button_new_transfer_save);
        assertEquals(main.getString(R.string.error_invalid_value),
                String.valueOf(((EditText) main.findViewById(R.id.customedittext_new_transfer_value)).getError()));

        // Section 7 lists the credit cards; the manual-payment icon in Visa's row opens the
        // payment form.
        openSection(main, 7);
        click(inRow(main, R.id.recyclerview_credit_cards, "Visa", R.id.imageview_item_credit_card_manual_payment));
        click(main, R.id.button_ccard_payment_save);
        assertEquals(main.getString(R.string.error_field_required),
                String.valueOf(((EditText) main.findViewById(R.id.customedittext_ccard_payment_value)).getError()));

        // Section 9 holds the debts, and its FAB opens an empty debt form, so both the value and
        // the person fields report error_field_required.
        openSection(main, 9);
        click(main, R.id.fab_menu_add_expense);
        click(main, R.id.button_debts_new_save);
        assertEquals(main.getString(R.string.error_field_required),
                String.valueOf(((EditText) main.findViewById(R.id.customedittext_debts_new_value)).getError()));
        assertEquals(main.getString(R.string.error_field_required),
                String.valueOf(((com.google.android.material.textfield.TextInputLayout) main.findViewById(R.id.textinputlayout_debts_new_from_to)).getError()));
        // Nothing was saved by the refused forms: Bank still holds 50 and there is no debt row.
        db.openWritableDatabase();
        assertEquals(50, db.getAccountByName("Bank").value, 0.001);
        assertEquals(0, db.queryDebts(0).getCount());
        db.close();
    }
}
