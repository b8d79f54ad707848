/*
 * Robolectric tests drive Settings screens through MainActivity, using helpers from
 * CategoriesTest, and check what ends up in the app's SharedPreferences and in BudgetDatabase.
 * Each test seeds accounts in the database and closes it before the activity starts. The two
 * currency tests share pickEuro, which reaches the euro through the searchable list and then its
 * sign dialog. One of them serves exchange rates from a local ExchangeRates server whose URL is
 * put in the preferences, and stops that server in a finally block. The date and numeric-system
 * tests then open another section to see the saved choice in the text shown.
 */
package com.valrotor.easybudget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import loopback.ExchangeRates;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import unnamed.AppUtils2;
import unnamed.BudgetDatabase;
import unnamed.TransactionData;

/** Settings › Currency and number format (with the rates of accounts in other currencies), › Date format with the first day of week and month, and › Numeric system. */
@RunWith(RobolectricTestRunner.class)
public class SettingsFormatsTest {

    @Test
    public void newCurrencyMovesTheAccountsAndSeparatorsAreKept() {
        BudgetDatabase db = new BudgetDatabase(RuntimeEnvironment.getApplication());
        db.openWritableDatabase();
        // A USD account, which the final assertion expects to have moved to EUR once the euro is
        // saved.
        db.insertAccount("Wallet", 100, "", "USD - $", 1, 0);
        db.close();
        MainActivity main = CategoriesTest.start();
        pickEuro(main);
        assertEquals("EUR - \u20ac", ((android.widget.TextView) main.findViewById(R.id.textview_settings_general_currency_selected)).getText().toString());

        // the same separator for thousands and decimals is refused
        Spinner decimals = main.findViewById(R.id.spinner_settings_general_currency_decimal_separator);
        Spinner thousands = main.findViewById(R.id.spinner_settings_general_currency_thousands_separator);
        // Thousands is set to whatever decimals currently shows, so the pair is equal whatever the
        // default separators are.
        thousands.setSelection(indexOf(thousands, String.valueOf(decimals.getSelectedItem())));
        CategoriesTest.settle();
        CategoriesTest.click(main, R.id.button_settings_currency_save);
        SharedPreferences prefs = AppContext.appPrefs.getSharedPreferences(main);
        // The refused save writes nothing, so the currency key is still absent.
        assertEquals(null, prefs.getString("pref_currency", null));

        thousands.setSelection(indexOf(thousands, "."));
        decimals.setSelection(indexOf(decimals, ","));
        CategoriesTest.settle();
        String example = ((android.widget.TextView) main.findViewById(R.id.textview_settings_general_currency_example)).getText().toString();
        // With "." for thousands and "," for decimals, the live example line must show the
        // grouping -9.876,5; the example text is the failure message.
        assertTrue(example, example.contains("-9.876,5"));
        CategoriesTest.click(main, R.id.button_settings_currency_save);
        assertEquals("EUR - \u20ac", prefs.getString("pref_currency", null));
        assertEquals(",", prefs.getString("pref_currency_decimal_separator", null));
        assertEquals(".", prefs.getString("pref_currency_thousands_separator", null));
        assertTrue(unnamed.CurrencyFormatter.formatDefault(main, 1234567.9).contains("1.234.567,9"));
        db.openWritableDatabase();
        // Saving the new currency also rewrites the currency of the existing account in the
        // database.
        assertEquals("EUR - \u20ac", db.getAccountByName("Wallet").currency);
        db.close();
    }

    /** Opens Settings › Currency and picks the euro in the currency list. */
    private static void pickEuro(MainActivity main) {
        CategoriesTest.openSection(main, 51);
        CategoriesTest.click(main, R.id.linearlayout_settings_currency);
        CategoriesTest.click(main, R.id.textview_settings_general_currency_selected);
        ((EditText) main.findViewById(R.id.textinputedittext_list_item_search)).setText("EUR");
        // Settling lets the filter typed in the search box reach the list before its rows are
        // read.
        CategoriesTest.settle();
        RecyclerView list = main.findViewById(R.id.recyclerview_list_items);
        // Robolectric lays nothing out by itself; measuring and laying out at 1000 by 4000 makes
        // the RecyclerView bind rows, so getChildAt(0) is the first filtered row.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        list.getChildAt(0).performClick();
        CategoriesTest.settle();
        // EUR has two signs: the dialog asks which one
        ((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        // Settling after the sign is picked lets the choice reach the currency screen before the
        // caller saves.
        CategoriesTest.settle();
    }

    @Test
    public void newCurrencyFetchesTheRatesOfAccountsWithAutomaticRates() throws Exception {
        ExchangeRates rates = new ExchangeRates();
        // These are the rates the local server returns; the Wallet's automatic rate is expected as
        // 1 / 0.8 = 1.25.
        rates.setRate("EUR", 0.8);
        rates.setRate("GBP", 0.75);
        // Pointing this preference at the local server supplies the rates without a real network
        // call.
        AppUtils2.getPrefs(RuntimeEnvironment.getApplication()).edit().putString("exchange_rates_url", rates.url()).commit();
        UserAuthTest.online();
        BudgetDatabase db = new BudgetDatabase(RuntimeEnvironment.getApplication());
        db.openWritableDatabase();
        db.insertAccount("Wallet", 100, "", "USD - $", 1, 1); // automatic rate
        // A GBP account with a manual rate of 0.9 and the automatic flag off.
        db.insertAccount("Bank", 100, "", "GBP - \u00a3", 0.9, 0);
        db.close();
        try {
            MainActivity main = CategoriesTest.start();
            ChartsTest.premium(main); // automatic rates are for premium users
            pickEuro(main);
            CategoriesTest.click(main, R.id.button_settings_currency_save);
            CategoriesTest.settle();
            db.openWritableDatabase();
            assertEquals(1.25, db.getAccountByName("Wallet").exchangeRate, 1e-9); // 1 EUR = 1.25 USD, from the server
            // The manual-rate account does not get a rate derived from the server's 0.75; it ends
            // at 1.
            assertEquals(1, db.getAccountByName("Bank").exchangeRate, 1e-9);
            db.close();
        } finally {
            // Stopped in finally, so a failing assertion still shuts the server down.
            rates.stop();
        }
    }

    /**
     * Returns the first position whose item's string form equals item. If no position matches, it
     * throws an AssertionError naming the item, so a missing option fails the test rather than
     * selecting an invalid index.
     */
    private static int indexOf(Spinner spinner, String item) {
        for (int i = 0; i < spinner.getCount(); i++)
            if (item.equals(String.valueOf(spinner.getItemAtPosition(i))))
                return i;
        throw new AssertionError(item);
    }

    @Test
    public void chosenDateFormatShowsInTheTransactionsList() {
        BudgetDatabase db = new BudgetDatabase(RuntimeEnvironment.getApplication());
        db.openWritableDatabase();
        db.insertAccount("Wallet", 100, "", "EUR - \u20ac", 1, 0);
        long now = System.currentTimeMillis();
        db.insertTransaction(new TransactionData(null, 0, 0, 30, "Food", "", "Wallet", now, now, "", "", false, false, "", "", 0));
        db.close();
        MainActivity main = CategoriesTest.start();
        CategoriesTest.openSection(main, 51);
        CategoriesTest.click(main, R.id.linearlayout_settings_date);
        ((Spinner) main.findViewById(R.id.spinner_settings_general_date_format)).setSelection(9); // yyyy/MM/dd
        ((Spinner) main.findViewById(R.id.spinner_settings_general_date_format_divider)).setSelection(1); // -
        ((Spinner) main.findViewById(R.id.spinner_settings_general_date_first_day_of_week)).setSelection(1);
        ((Spinner) main.findViewById(R.id.spinner_settings_general_date_first_day_of_month)).setSelection(14);
        // Spinner choices made: format index 9 (yyyy/MM/dd), divider index 1 (-), first day of
        // week index 1, first day of month index 14. Settling lets their listeners run before
        // Save.
        CategoriesTest.settle();
        CategoriesTest.click(main, R.id.button_settings_date_save);

        SharedPreferences prefs = AppContext.appPrefs.getSharedPreferences(main);
        assertEquals(9, prefs.getInt("pref_date_format", 0));
        assertEquals(1, prefs.getInt("pref_first_day_of_week", 0));
        // The first day of the month is stored as the day number, index plus one: 14 gives 15.
        assertEquals(15, prefs.getInt("pref_first_day_of_month", 0));
        CategoriesTest.openSection(main, 2);
        String shown = CategoriesTest.screen(main);
        // The transaction dated now must show today's date in the chosen pattern with the chosen
        // divider, that is yyyy-MM-dd.
        assertTrue(shown, shown.contains(DateTimeFormatter.ofPattern("yyyy-MM-dd").format(LocalDate.now())));
    }

    @Test
    public void arabicDigitsChosenInTheNumericSystemShowInAmounts() {
        BudgetDatabase db = new BudgetDatabase(RuntimeEnvironment.getApplication());
        db.openWritableDatabase();
        db.insertAccount("Wallet", 125, "", "USD - $", 1, 0);
        db.close();
        // Arabic is set before the start because the numeric-system row is shown only for that
        // language.
        AppContext.appPrefs.getSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("pref_language", "ar").commit();
        MainActivity main = CategoriesTest.start();
        CategoriesTest.openSection(main, 51);
        CategoriesTest.click(main, R.id.linearlayout_settings_numeric_system); // shown for Arabic only
        ((Spinner) main.findViewById(R.id.spinner_settings_numeric_system)).setSelection(1);
        CategoriesTest.click(main, R.id.button_settings_numeric_system_save);
        CategoriesTest.openSection(main, 6);
        String shown = CategoriesTest.screen(main);
        // The account's 125 must show in Arabic-Indic digits as ١٢٥.٠٠, with no Latin 125 anywhere
        // on screen.
        assertTrue(shown, shown.contains("\u0661\u0662\u0665.\u0660\u0660") && !shown.contains("125"));
    }
}
