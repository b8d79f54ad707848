/*
 * Robolectric tests for the CSV and XLS tools: exports are refused until the pro purchase is in
 * place, written files are read back, and CSV imports are checked to book nothing when any row is
 * bad. Each test seeds the database through BudgetDatabase, mounts external storage, starts
 * MainActivity with BackupTest.start and clicks through the Tools section with BackupTest's
 * openSection and click. buyPro sets an in-app purchase and opens the store so that AppFlags.isPro
 * becomes true, and the @After method sets the purchases and flags back so every test starts
 * unpaid.
 */
package com.valrotor.easybudget;

import static com.valrotor.easybudget.BackupTest.click;
import static com.valrotor.easybudget.BackupTest.openSection;
import static com.valrotor.easybudget.BackupTest.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.os.Environment;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.valrotor.easybudget.earningsAndTracking.StoreActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import jxl.Cell;
import jxl.NumberCell;
import jxl.Sheet;
import jxl.Workbook;

import unnamed.AppFlags;
import unnamed.ArrayUtils;
import unnamed.BudgetDatabase;
import unnamed.JsonUtils;
import unnamed.TransactionData;

/** Tools › CSV and XLS: exports are refused while unpaid and work after a purchase; a CSV file is imported. */
@RunWith(RobolectricTestRunner.class)
public class ToolsFilesTest {
    /**
     * The application context used to open the database and to find the CSV and XLS folders.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();

    @After
    public void unpaid() {
        // Empties the in-app purchases and resets the pro and ads flags, so a purchase made in one
        // test does not carry into the next.
        BillingClient.setTestPurchases(BillingClient.ProductType.INAPP, Collections.emptyList());
        AppFlags.isPro = false;
        AppFlags.adsEnabled = true;
    }

    /** Buys the pro version through the billing stand-in and opens the store, which reads the purchases. */
    static void buyPro(MainActivity main) throws Exception {
        // Sets one in-app purchase in state 0, which the store reads once it opens.
        BillingClient.setTestPurchases(BillingClient.ProductType.INAPP, List.of(
                new Purchase("{\"productId\":\"fast_budget_pro_2025\",\"purchaseState\":0,\"purchaseToken\":\"t\"}", "")));
        openSection(main, 200);
        // Builds the StoreActivity from the intent that section 200 started, because the store
        // only reads the purchases once it is set up.
        Robolectric.buildActivity(StoreActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        settle();
    }

    private long countTransactions() {
        BudgetDatabase db = new BudgetDatabase(ctx);
        db.openWritableDatabase();
        Cursor c = db.readableDatabase.rawQuery("SELECT * FROM income_or_expense", null);
        // getCount gives the number of rows in income_or_expense, and 0 on an empty table.
        long n = c.getCount();
        c.close();
        db.close();
        return n;
    }

    @Test
    public void csvExportNeedsProThenExportedFileIsImportedBack() throws Exception {
        BudgetDatabase db = new BudgetDatabase(ctx);
        db.openWritableDatabase();
        db.insertAccount("Wallet", 100, "", "EUR - \u20ac", 1, 0);
        long now = System.currentTimeMillis() - 60_000;
        db.insertTransaction(new TransactionData(null, 0, 0, 30, "Food", "", "Wallet", now, now, "", "", false, false, "", "", 0));
        db.insertTransaction(new TransactionData(null, 0, 1, 20, "Salary", "", "Wallet", now, now, "", "", false, false, "", "", 0));
        db.insertTransaction(new TransactionData(null, 0, 0, 5, "Home", "", "Wallet", now, now, "", "", false, false, "", "", 0));
        db.close();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MainActivity main = BackupTest.start();
        openSection(main, 40);
        click(main, R.id.linearlayout_tools_csv);
        click(main, R.id.button_tools_file_export);
        // Without pro, export shows a confirmation page instead of writing a file.
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragment_container_internal) instanceof unnamed.ConfirmationFragment);

        buyPro(main);
        assertTrue(AppFlags.isPro);
        openSection(main, 40);
        click(main, R.id.linearlayout_tools_csv);
        click(main, R.id.button_tools_file_export);
        click(main, R.id.button_tools_database_export_create_file);
        // Only files ending in ".csv" count, and exactly one must have been written.
        File[] files = new File(JsonUtils.getCsvFolderPath(ctx)).listFiles((d, n) -> n.endsWith(".csv"));
        assertEquals(1, files.length);
        List<String> lines = Files.readAllLines(files[0].toPath());
        // The header row starting "Id" is fourth from the end, so it is followed by the three
        // inserted transactions.
        assertTrue(String.join("\n", lines), lines.get(lines.size() - 4).startsWith("\"Id\";"));
        assertTrue(String.join("\n", lines), lines.get(lines.size() - 1).contains("\"Home\""));

        db.openWritableDatabase();
        // Removes every transaction so that the import below must bring back all three.
        db.readableDatabase.delete("income_or_expense", null, null);
        db.close();
        openSection(main, 40);
        click(main, R.id.linearlayout_tools_csv);
        click(main, R.id.button_tools_file_import);
        // the export wrote month/day/year dates (the US locale's short form)
        ((Spinner) main.findViewById(R.id.spinner_tools_database_import_date_format)).setSelection(1);
        click(main, R.id.button_tools_database_import_execute);
        click(main, R.id.button_confirmation_positive_button);
        // All three exported rows were booked again.
        assertEquals(3, countTransactions());
    }

    @Test
    public void xlsExportWritesTheTransactionsSheet() throws Exception {
        BudgetDatabase db = new BudgetDatabase(ctx);
        db.openWritableDatabase();
        db.insertAccount("Wallet", 100, "", "EUR - \u20ac", 1, 0);
        long now = System.currentTimeMillis() - 60_000;
        db.insertTransaction(new TransactionData(null, 0, 0, 30, "Food", "", "Wallet", now, now, "", "lunch", false, false, "", "", 0));
        db.close();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MainActivity main = BackupTest.start();
        buyPro(main);
        openSection(main, 40);
        click(main, R.id.linearlayout_tools_xls);
        click(main, R.id.button_tools_file_export);
        click(main, R.id.button_tools_database_export_create_file);
        // Exactly one ".xls" file must be in the XLS folder.
        File[] files = new File(ArrayUtils.getXlsFolderPath(ctx)).listFiles((d, n) -> n.endsWith(".xls"));
        assertEquals(1, files.length);
        Sheet sheet = Workbook.getWorkbook(files[0]).getSheet(0);
        Cell food = sheet.findCell("Food");
        // Column 0 holds the value, and the 30 expense reads as -30; the delta 1e-9 allows for
        // floating-point error.
        assertEquals(-30, ((NumberCell) sheet.getCell(0, food.getRow())).getValue(), 1e-9);
        assertEquals("Wallet", sheet.getCell(2, food.getRow()).getContents());
        // Column 2 holds the account and column 5 the note.
        assertEquals("lunch", sheet.getCell(5, food.getRow()).getContents());
    }

    @Test
    public void csvImportWithABadRowBooksNothing() throws Exception {
        importCsv("Value;Category;Account;Date", "-12.5;Food;Savings;3/2/2026", "abc;Food;Savings;4/2/2026");
        String message = ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
        // The error message starts with the wrong-format text and ends with the bad line's number,
        // here 3.
        assertTrue(message, message.startsWith(ctx.getString(R.string.error_wrong_format)) && message.endsWith(" 3"));
        assertEquals(0, countTransactions());
        BudgetDatabase db = new BudgetDatabase(ctx);
        db.openWritableDatabase();
        // The valid row named the account "Savings", yet no such account was created.
        assertEquals(null, db.getAccountByName("Savings"));
        db.close();
    }

    @Test
    public void csvImportWithABadDayBooksNothing() throws Exception {
        // No header here; the second row's day "2x" is bad, and the first, valid row is not booked
        // either.
        importCsv("-12.5;Food;Savings;3/2/2026", "-4;Food;Savings;4/2x/2026");
        assertEquals(0, countTransactions());
    }

    /** Writes bank.csv with these rows and imports it through Tools › CSV. */
    private void importCsv(String... rows) throws Exception {
        // mkdirs makes the CSV folder first, because Files.write does not create missing folders.
        File folder = new File(JsonUtils.getCsvFolderPath(ctx));
        folder.mkdirs();
        // Each row becomes one line of bank.csv.
        Files.write(new File(folder, "bank.csv").toPath(), List.of(rows));
        // External storage is mounted before the activity starts.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MainActivity main = BackupTest.start();
        openSection(main, 40);
        click(main, R.id.linearlayout_tools_csv);
        click(main, R.id.button_tools_file_import);
        // The import runs with the default date format, and the click below confirms it.
        click(main, R.id.button_tools_database_import_execute);
        click(main, R.id.button_confirmation_positive_button);
    }
}
