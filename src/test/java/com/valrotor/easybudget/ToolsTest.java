/*
 * Robolectric tests that drive the Tools section (drawer 40) by tapping its views: the calculator,
 * the currency converter, the website row, and the PDF transactions report task. Each screen test
 * starts the main activity with BackupTest.start and opens the section with openSection. Taps and
 * waits go through BackupTest's click and settle. The converter test stores the local
 * ExchangeRates server's URL in the app's prefs before the activity starts, and stops the server
 * in a finally block. The report tests call doInBackground directly, so the work runs on the test
 * thread.
 */
package com.valrotor.easybudget;

import static com.valrotor.easybudget.BackupTest.click;
import static com.valrotor.easybudget.BackupTest.openSection;
import static com.valrotor.easybudget.BackupTest.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ContextThemeWrapper;
import android.widget.EditText;
import android.widget.TextView;

import com.valrotor.easybudget.earningsAndTracking.StoreActivity;
import com.valrotor.easybudget.util.customKeyboardAndEditText.CurrencyFormattedEditText;

import loopback.ExchangeRates;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import unnamed.AppUtils2;
import unnamed.BudgetDatabase;
import unnamed.PdfTransactionReportTask;
import unnamed.SyncHelpers;
import unnamed.TransactionData;

/** Tools (drawer 40): the calculator, the currency converter and the website row. */
@RunWith(RobolectricTestRunner.class)
public class ToolsTest {

    @Test
    public void calculatorWorksOutTypedSum() {
        MainActivity main = BackupTest.start();
        openSection(main, 40);
        click(main, R.id.linearlayout_tools_calculator);
        // Keys 1, 2, ×, 3, = give 12 × 3 = 36. The assertion checks only the leading "36", so any
        // formatting the screen adds after it still passes.
        for (int key : new int[] {R.id.button_one, R.id.button_two, R.id.button_multiplied_by, R.id.button_three, R.id.button_equals}) {
            click(main, key);
        }
        String screen = ((TextView) main.findViewById(R.id.textinputedittext_calculator_screen)).getText().toString();
        assertTrue(screen, screen.startsWith("36"));
    }

    @Test
    public void converterTurnsTenEuroIntoDollarsAtTheServersRate() throws Exception {
        ExchangeRates rates = new ExchangeRates();
        // The test's expected figures follow from these rates taken per US dollar: 10 EUR to USD
        // is 10 / 0.8 = 12.50, and 50 USD to JPY is 50 × 150 = 7,500.
        rates.setRate("EUR", 0.8);
        rates.setRate("JPY", 150);
        // commit writes synchronously, so the URL is stored before the activity below is started.
        AppUtils2.getPrefs(RuntimeEnvironment.getApplication()).edit().putString("exchange_rates_url", rates.url()).commit();
        UserAuthTest.online();
        // The finally block stops the rates server even when an assertion fails.
        try {
            MainActivity main = BackupTest.start();
            openSection(main, 40);
            click(main, R.id.linearlayout_tools_currency_converter);
            click(main, R.id.imageview_tools_currency_converter_swap); // USD -> EUR becomes EUR -> USD
            assertEquals("EUR - \u20ac", ((TextView) main.findViewById(R.id.textview_tools_currency_converter_source_selected)).getText().toString());
            ((CurrencyFormattedEditText) main.findViewById(R.id.customedittext_tools_currency_converter_source)).setValue(10);
            // Lets the conversion that follows setValue finish before the target text is read.
            settle();
            String result = ((TextView) main.findViewById(R.id.textview_tools_currency_converter_target_text)).getText().toString();
            assertTrue(result, result.contains("12.50"));
            // The target is changed before the source, so the pair goes from EUR -> USD to EUR ->
            // JPY and then to USD -> JPY.
            pickCurrency(main, R.id.textview_tools_currency_converter_target_selected, "JPY"); // EUR -> JPY
            pickCurrency(main, R.id.textview_tools_currency_converter_source_selected, "USD"); // USD -> JPY
            ((CurrencyFormattedEditText) main.findViewById(R.id.customedittext_tools_currency_converter_source)).setValue(50);
            settle();
            // Reads the whole section's text, which must hold both the code and the grouped amount
            // "7,500".
            result = StartTest.screenText(main.findViewById(R.id.fragment_container_internal));
            assertTrue(result, result.contains("JPY") && result.contains("7,500"));
        } finally {
            rates.stop();
        }
    }

    /** Taps the converter's currency field and picks the currency (of more than one sign) from the list. */
    private static void pickCurrency(MainActivity main, int field, String code) {
        // The field opens a searchable list, and the code typed into its search box filters that
        // list before the matching row is tapped.
        click(main, field);
        ((EditText) main.findViewById(R.id.textinputedittext_list_item_search)).setText(code);
        settle();
        // Tapping the row opens a dialog of that currency's signs.
        AccountsTest.click(AccountsTest.inRow(main, R.id.recyclerview_list_items, code, 0));
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0); // its first sign
        settle();
    }

    @Test
    public void websiteRowOpensTheSiteOrTheStoreAndNoPartnerRowShows() {
        MainActivity main = BackupTest.start();
        openSection(main, 40);
        // The row with id linearlayout_tools_switcho must not be shown.
        assertFalse(main.findViewById(R.id.linearlayout_tools_switcho).isShown());
        click(main, R.id.linearlayout_tools_website_link);
        click(main, R.id.button_confirmation_negative_button); // "Website"
        // getNextStartedActivity takes the intent off the recorded queue, so the check after the
        // second tap sees only the store's start.
        Intent site = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals(SyncHelpers.getWebsiteUrl(main, true), site.getDataString());
        click(main, R.id.linearlayout_tools_website_link);
        click(main, R.id.button_confirmation_positive_button); // "Store"
        assertEquals(StoreActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void transactionsReportOfAnEmptyPeriodEndsAsAnError() {
        MainActivity main = BackupTest.start();
        for (boolean singleColumn : new boolean[] {true, false}) {
            // The period runs only from 1 to 2 ms, and the fresh database holds no transactions.
            // The task is built once for each column layout.
            PdfTransactionReportTask task = new PdfTransactionReportTask(new ContextThemeWrapper(main, R.style.AppTheme), main, "1970", 2, 1L, 2L, null, true, singleColumn, null);
            // A report with nothing to list returns FALSE rather than throwing.
            assertEquals(Boolean.FALSE, task.doInBackground(new Void[0]));
        }
    }

    @Test
    public void transactionsReportTitlesTheMonthAndMarksARefund() {
        MainActivity main = BackupTest.start();
        BudgetDatabase db = new BudgetDatabase(main);
        db.openWritableDatabase();
        // A fixed local noon. The window of one second either side passed below holds only this
        // transaction.
        long day = java.time.ZonedDateTime.of(2026, 3, 2, 12, 0, 0, 0, java.time.ZoneId.systemDefault()).toInstant().toEpochMilli();
        // The row is built so that the report must mark it with the refund label.
        db.insertTransaction(new TransactionData(null, 0, 1, 30, "Food", "", "Wallet", day, day, "", "", false, true, "", "", 1));
        db.close();
        PdfTransactionReportTask task = new PdfTransactionReportTask(new ContextThemeWrapper(main, R.style.AppTheme), main, "March", 2, day - 1000, day + 1000, "Wallet", true, true, null);
        assertEquals(Boolean.TRUE, task.doInBackground(new Void[0]));
        // The text of the first item on the first page that the report's writer laid out.
        String text = StartTest.screenText(task.pdfWriter.pages.get(0).get(0));
        assertTrue(text, text.contains("March 2026") && text.contains(main.getString(R.string.refund)));
    }
}
