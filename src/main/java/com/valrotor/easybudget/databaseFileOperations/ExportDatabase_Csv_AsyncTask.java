/*
 * Exports budget data to a timestamped CSV file in a folder on external storage as a background
 * task, then reports the outcome in a dialog. onPreExecute shows a progress dialog. doInBackground
 * checks free space, creates the file and can write per-category income and expense totals. It
 * then writes the transaction rows as one table or as separate income and expense tables, and can
 * open an email chooser with the file attached. The helpers insertColumnsName and addCsvRows share
 * the csvWriter and valuesLine fields with doInBackground, so they can only run while that writer
 * is open. onPostExecute turns the returned code into a message and navigates back.
 */
package com.valrotor.easybudget.databaseFileOperations;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.widget.Toast;

import com.valrotor.easybudget.Database;
import com.valrotor.easybudget.MainActivity;
import com.valrotor.easybudget.R;
import com.opencsv.CSVWriter;

import java.io.File;
import java.io.FileWriter;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * All inputs are fixed at construction. The String result is "Executed" on success, or a short
 * numeric code that onPostExecute shows after the localized error word.
 */
public class ExportDatabase_Csv_AsyncTask extends AsyncTask<String, String, String> {

    private final Context ctx;
    /**
     * Both bounds are passed unchanged to every transaction query and every category total below.
     */
    private final long dateFrom, dateTo;
    /**
     * Null means every account; it is also passed as-is to the database queries.
     */
    private final String account;
    private final boolean includeCategories, splitIncomeExpense, sendByEmail;
    private ProgressDialog dialog;
    private CSVWriter csvWriter;
    /**
     * One six-cell row buffer is shared by every writer method. Each row sets all six slots before
     * writeNext, so no value carries over from the previous row.
     */
    private final String[] valuesLine = new String[6];
    /**
     * Uses the default locale's short style, so the date text in the file depends on the device
     * settings.
     */
    private final DateFormat formatterDate = DateFormat.getDateInstance(DateFormat.SHORT, Locale.getDefault());

    public ExportDatabase_Csv_AsyncTask(Context context, long fromDate, long toDate, String selAccount,
                                        boolean incCategories, boolean splitIncExp, boolean emailFile) {
        this.ctx = context;
        this.dateFrom = fromDate;
        this.dateTo = toDate;
        // The comparison is against the localized "all accounts" label, so the caller must pass
        // exactly that string for the all-accounts case.
        if (ctx.getString(R.string.all_accounts).equals(selAccount)) {
            this.account = null;
        }
        else {
            this.account = selAccount;
        }
        this.includeCategories = incCategories;
        this.splitIncomeExpense = splitIncExp;
        this.sendByEmail = emailFile;
    }

    @Override
    protected void onPreExecute() {
        // Runs on the UI thread before doInBackground starts. It is dismissed in onPostExecute.
        dialog = new ProgressDialog(ctx);
        dialog.setMessage(ctx.getString(R.string.exporting_db));
        dialog.show();
    }
    
    @Override
    protected String doInBackground(String... sParams) {
        String rpta = "";
        File extDir = new File(Environment.getExternalStorageDirectory().
                toString() + "/FastBudget/CSV_file");
        // Creates any missing parent folders and leaves an existing folder as it is, so repeat
        // exports reuse the same directory.
        extDir.mkdirs();
        // The division happens on longs before widening, so it truncates. For example, 500 KB free
        // gives 0, which fails the 0.1 check and returns code "6".
        double megAvailable =
                extDir.getFreeSpace() / (1024 * 1024);

        if (megAvailable < 0.1) {
            rpta = "6"; // not enough space
        } else {
            // "8" is the result left behind if any exception is thrown before "Executed" is set,
            // because the catch block does not change rpta.
            rpta = "8";
            try {
                // A null cell, written alone in a row to make spacer lines between sections.
                String noAccount = null;
                SharedPreferences sharedPref = ctx.getSharedPreferences(
                        "com.valrotor.easybudget.SHAREDPREFERENCE_FILE",
                        Context.MODE_PRIVATE);
                // Generate the current date
                Calendar cal = Calendar.getInstance();
                cal.setTimeInMillis(System.currentTimeMillis());
                // Format X numbers
                NumberFormat formatter = new DecimalFormat("00");
                // The name holds month, day, hour, minute and second, each padded to two digits.
                // March 5 at 14:07:09 gives CSV_03_05__14_07_09.csv. There is no year.
                File file = new File(extDir, "CSV_" +
                        formatter.format(cal.get(Calendar.MONTH) + 1) + "_" +
                        formatter.format(cal.get(Calendar.DAY_OF_MONTH)) + "__" +
                        formatter.format(cal.get(Calendar.HOUR_OF_DAY)) + "_" +
                        formatter.format(cal.get(Calendar.MINUTE)) + "_" +
                        formatter.format(cal.get(Calendar.SECOND)) + ".csv");

                // createNewFile returns false when the name already exists, for example when two
                // exports run within the same second. That case gives code "7".
                if (file.createNewFile()) {
                    // True only when a specific account was chosen. This choice decides which
                    // currency the column headers show and whether exchange rates are applied.
                    boolean singleAccount = !TextUtils.isEmpty(account);
                    // Only the first character of the stored preference is used as the delimiter.
                    // The default is a semicolon.
                    char separator = sharedPref.getString("pref_csv_separator", ";").charAt(0);
                    csvWriter = new CSVWriter(new FileWriter(file), separator);
                    // Two empty cells push the upper-cased app name into the third column as a
                    // title row.
                    csvWriter.writeNext(new String[]{noAccount, noAccount,
                            ctx.getString(R.string.app_name).toUpperCase()});
                    // This instance stays open until every row is written. insertColumnsName opens
                    // and closes its own separate instance.
                    Database database = new Database(ctx);
                    database.open();
                    if (includeCategories) {
                        // Turns the decimal-places setting into a scale factor. The default of 2
                        // gives 100, and 3 would give 1000.
                        int money_decimals_places = (int) Math.pow(10, sharedPref.getInt(
                                "pref_currency_decimal_places", 2));
                        csvWriter.writeNext(new String[]{noAccount});
                        csvWriter.writeNext(new String[]{ctx.getString(
                                R.string.categories)});
                        csvWriter.writeNext(new String[]{noAccount});
                        // Header row for the categories table. The last three cells are blanked so
                        // that none are left over.
                        valuesLine[0] = ctx.getString(R.string.i_e);
                        valuesLine[1] = ctx.getString(R.string.name);
                        valuesLine[2] = ctx.getString(R.string.total) + ":";
                        valuesLine[3] = null;
                        valuesLine[4] = null;
                        valuesLine[5] = null;
                        csvWriter.writeNext(valuesLine);
                        // The two branches are identical except for the final boolean passed to
                        // fetchTransactionsValueFiltered, which is true only when the
                        // accounts-with-different-currency setting is on.
                        if (!sharedPref.getBoolean("accounts_with_different_currency", false)) {
                            Cursor c = database.fetchCategoriesIncome(false);
                            int columnICategory = c.getColumnIndex(
                                    "name");
                            int columnECategory = c.getColumnIndex(
                                    "name");
                            String rowCategoryName;
                            double totalForCategory;
                            if (c.moveToFirst()) {
                                do {
                                    rowCategoryName = c.getString(columnICategory);
                                    // The first argument 1 asks for the income total of this
                                    // category, limited to the chosen account and date range.
                                    totalForCategory = database.fetchTransactionsValueFiltered(1,
                                            account, dateFrom, dateTo, rowCategoryName, null, null, false);
                                    // Rounds to the configured decimals. With a scale of 100,
                                    // 12.3456 becomes 1234.56, which rounds to 1235 and is divided
                                    // back to 12.35.
                                    totalForCategory = (double) Math.round(
                                            money_decimals_places * totalForCategory);
                                    totalForCategory = totalForCategory / money_decimals_places;
                                    valuesLine[2] = Double.toString(totalForCategory);
                                    valuesLine[0] = ctx.getString(R.string.income_s);
                                    valuesLine[1] = rowCategoryName;
                                    valuesLine[3] = null;
                                    valuesLine[4] = null;
                                    valuesLine[5] = null;
                                    csvWriter.writeNext(valuesLine);
                                } while (c.moveToNext());
                            }
                            c.close();
                            c = database.fetchCategoriesExpense(false);
                            if (c.moveToFirst()) {
                                do {
                                    rowCategoryName = c.getString(columnECategory);
                                    // The first argument 0 asks for the expense total. The
                                    // rounding is the same as in the income loop.
                                    totalForCategory = database.fetchTransactionsValueFiltered(0, account,
                                            dateFrom, dateTo, rowCategoryName, null, null, false);
                                    totalForCategory = (double) Math.round(
                                            money_decimals_places * totalForCategory);
                                    totalForCategory = totalForCategory / money_decimals_places;
                                    valuesLine[2] = Double.toString(totalForCategory);
                                    valuesLine[0] = ctx.getString(R.string.expense_s);
                                    valuesLine[1] = rowCategoryName;
                                    valuesLine[3] = null;
                                    valuesLine[4] = null;
                                    valuesLine[5] = null;
                                    csvWriter.writeNext(valuesLine);
                                } while (c.moveToNext());
                            }
                            c.close();
                            csvWriter.writeNext(new String[]{noAccount});
                        } else {
                            Cursor c = database.fetchCategoriesIncome(false);
                            int columnICategory = c.getColumnIndex(
                                    "name");
                            int columnECategory = c.getColumnIndex(
                                    "name");
                            String rowCategoryName;
                            double totalForCategory;
                            if (c.moveToFirst()) {
                                do {
                                    rowCategoryName = c.getString(columnICategory);
                                    // Same as the income loop above, but passes true as the final
                                    // argument.
                                    totalForCategory = database.fetchTransactionsValueFiltered(1,
                                            account, dateFrom, dateTo, rowCategoryName, null, null, true);
                                    totalForCategory = (double) Math.round(
                                            money_decimals_places * totalForCategory);
                                    totalForCategory = totalForCategory / money_decimals_places;
                                    valuesLine[2] = Double.toString(totalForCategory);
                                    valuesLine[0] = ctx.getString(R.string.income_s);
                                    valuesLine[1] = rowCategoryName;
                                    valuesLine[3] = null;
                                    valuesLine[4] = null;
                                    valuesLine[5] = null;
                                    csvWriter.writeNext(valuesLine);
                                } while (c.moveToNext());
                            }
                            c.close();
                            c = database.fetchCategoriesExpense(false);
                            if (c.moveToFirst()) {
                                do {
                                    rowCategoryName = c.getString(columnECategory);
                                    // Expense totals with the final argument true, matching the
                                    // income loop of this branch.
                                    totalForCategory = database.fetchTransactionsValueFiltered(0, account,
                                            dateFrom, dateTo, rowCategoryName, null, null, true);
                                    totalForCategory = (double) Math.round(
                                            money_decimals_places * totalForCategory);
                                    totalForCategory = totalForCategory / money_decimals_places;
                                    valuesLine[2] = Double.toString(totalForCategory);
                                    valuesLine[0] = ctx.getString(R.string.expense_s);
                                    valuesLine[1] = rowCategoryName;
                                    valuesLine[3] = null;
                                    valuesLine[4] = null;
                                    valuesLine[5] = null;
                                    csvWriter.writeNext(valuesLine);
                                } while (c.moveToNext());
                            }
                            c.close();
                            csvWriter.writeNext(new String[]{noAccount});
                        }
                    }
                    // Holds the last cursor opened below, so it can be checked for closing after
                    // the writer is done.
                    Cursor c;
                    // Without a split, one header row is followed by every transaction fetched
                    // with type code 2. The split branch instead fetches codes 1 and 0 into
                    // separate tables.
                    if (!splitIncomeExpense) {// not split
                        csvWriter.writeNext(new String[]{noAccount});
                        /* INSERT COLUMN NAME */
                        insertColumnsName(singleAccount);
                        c = database.fetchTransactions(2, account, dateFrom, dateTo);
                        addCsvRows(c, singleAccount);
                    } else {
                        // The split layout writes a titled income table, two spacer rows, then a
                        // titled expense table. Each table has its own column header row.
                        csvWriter.writeNext(new String[]{noAccount});
                        csvWriter.writeNext(new String[]{ctx.getString(
                                R.string.income_s)});
                        csvWriter.writeNext(new String[]{noAccount});
                        /* INSERT COLUMN NAME */
                        insertColumnsName(singleAccount);
                        c = database.fetchTransactions(1, account, dateFrom, dateTo);
                        addCsvRows(c, singleAccount);
                        c.close();
                        csvWriter.writeNext(new String[]{noAccount});
                        csvWriter.writeNext(new String[]{noAccount});
                        csvWriter.writeNext(new String[]{ctx.getString(
                                R.string.expense_s)});
                        csvWriter.writeNext(new String[]{noAccount});
                        /* INSERT COLUMN NAME */
                        insertColumnsName(singleAccount);
                        c = database.fetchTransactions(0, account, dateFrom, dateTo);
                        addCsvRows(c, singleAccount);
                    }
                    // Closing the writer flushes the file before the email chooser below attaches
                    // it.
                    csvWriter.close();
                    // addCsvRows already closes the cursor it is given, so this check avoids
                    // closing it a second time.
                    if (!c.isClosed()) {
                        c.close();
                    }
                    database.close();
                    // Builds a send intent with the file attached through a file Uri and shows the
                    // system chooser titled with the app name. The result is still "Executed"
                    // whatever the user picks.
                    if (sendByEmail) {
                        Intent emailIntent =
                                new Intent(android.content.Intent.ACTION_SEND);
                        emailIntent.setType("message/rfc822");
                        emailIntent.putExtra(Intent.EXTRA_SUBJECT,
                                ctx.getString(R.string.app_name) + ", " +
                                        ctx.getString(R.string.csv));
                        emailIntent.putExtra(Intent.EXTRA_TEXT, String.format(
                                ctx.getString(R.string.your_x_file), "csv"));
                        emailIntent.putExtra(Intent.EXTRA_STREAM,
                                Uri.fromFile(file));
                        ctx.startActivity(Intent.createChooser(emailIntent,
                                ctx.getString(R.string.app_name)));
                    }
                    rpta = "Executed";
                } else {
                    rpta = "7"; // file already exists
                }
            } catch (Exception e) {
            }
        }
        return rpta;
    }

    @Override
    protected void onPostExecute(final String rpta) {
        // The check covers a dialog that was never created or has already been closed.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Depends on the static toggle in MainActivity being set. The cast below requires ctx to
        // be a FragmentActivity.
        MainActivity.mActionBarDrawerToggle.setDrawerIndicatorEnabled(true);
        ((FragmentActivity) ctx).getSupportFragmentManager().popBackStack();
        ((FragmentActivity) ctx).getSupportFragmentManager().popBackStack();
        String message;
        // Only "Executed" counts as success. "6", "7" and "8" are all shown as the error word
        // followed by the code.
        switch(rpta) {
            case "Executed":
                message = ctx.getString(R.string.file_created);
                break;
            default:
                message = String.format("%s: %s",
                        ctx.getString(R.string.error), rpta);
                break;
        }
        final String messageText = message;
        // Posting to the main looper delays showing the dialog until after the current callback
        // has finished.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
                    builder.setTitle(ctx.getString(R.string.csv)).setMessage(messageText);
                    builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });
                    AlertDialog dialogS = builder.create();
                    dialogS.show();
                }
                catch (Exception E) {
                    E.printStackTrace();
                    Toast.makeText(ctx,
                            messageText, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Fills valuesLine with the transaction column titles and writes them as a row. The value
     * column title carries an ISO currency code. That code comes from the app-wide currency
     * setting for all accounts, or from the chosen account for a single account.
     */
    private void insertColumnsName(boolean singleAccount) {
        String[] isoAndCurrency;
        if (!singleAccount) {
            SharedPreferences sharedPref = ctx.getSharedPreferences(
                    "com.valrotor.easybudget.SHAREDPREFERENCE_FILE",
                    Context.MODE_PRIVATE);
            // Spaces are removed before splitting on the dash. The default "USD - $" becomes
            // "USD-$", splits into ["USD", "$"], and index 0 gives USD.
            isoAndCurrency = sharedPref.getString("pref_currency",
                    "USD - $").replaceAll(" ", "").split("-");
        }
        else {
            // A second Database instance is opened only for this lookup while the caller's
            // instance is still open.
            Database database = new Database(ctx);
            database.open();
            isoAndCurrency = database.getAccountOrCCardISOCurrency(
                    account).replaceAll(" ", "").split("-");
            database.close();
        }
        valuesLine[0] = ctx.getString(R.string.value) + "(" + isoAndCurrency[0] + "):";
        valuesLine[1] = ctx.getString(R.string.category);
        valuesLine[2] = ctx.getString(R.string.account) + ":";
        valuesLine[3] = ctx.getString(R.string.date) + ":";
        valuesLine[4] = ctx.getString(R.string.from_to);
        valuesLine[5] = ctx.getString(R.string.notes);
        csvWriter.writeNext(valuesLine);
    }

    /**
     * Writes one CSV row per cursor record, from the first record to the last, and then closes the
     * cursor. Values are written as raw Double.toString text, with a minus sign added for
     * expenses. A few stored category keys are replaced with localized labels.
     */
    private void addCsvRows(Cursor c, boolean singleAccount) {
        SharedPreferences sharedPref = ctx.getSharedPreferences(
                "com.valrotor.easybudget.SHAREDPREFERENCE_FILE",
                Context.MODE_PRIVATE);
        // ADD ROWS - ONLY THE VALUE FIELD IS EXPORTED UNFORMATTED
        // GET COLUMN INDEX
        int columnIE = c.getColumnIndex("i_e");
        int columnCategory = c.getColumnIndex("category");
        int columnAccount = c.getColumnIndex("account");
        int columnDate = c.getColumnIndex("date");
        int columnValue = c.getColumnIndex("value");
        int columnFromTo = c.getColumnIndex("from_or_to");
        int columnNotes = c.getColumnIndex("notes");
        int columnExRate = c.getColumnIndex("exchange_rate");
        // Exchange rates are applied only when all accounts are exported together and the
        // different-currencies setting is on. A single account keeps its own currency.
        if (!singleAccount && sharedPref.getBoolean(
                "accounts_with_different_currency", false)) {
            if (c.moveToFirst()) {
                do {
                    // A positive rate multiplies the value: 10 at rate 1.5 writes "15.0" as income
                    // or "-15.0" as an expense. A rate of zero or below leaves the value
                    // unconverted.
                    double exchangeRate = c.getDouble(columnExRate);
                    if (c.getInt(columnIE) == 1) {
                        if (exchangeRate > 0) {
                            valuesLine[0] = Double.toString(
                                    c.getDouble(columnValue) * exchangeRate);
                        }
                        else {
                            valuesLine[0] = Double.toString(
                                    c.getDouble(columnValue));
                        }
                    }
                    else {
                        if (exchangeRate > 0) {
                            valuesLine[0] = "-" + Double.toString(
                                    c.getDouble(columnValue) * exchangeRate);
                        }
                        else {
                            valuesLine[0] = "-" + Double.toString(
                                    c.getDouble(columnValue));
                        }
                    }
                    // Three internal category keys are swapped for localized labels. Any other
                    // name is written as stored.
                    String category = c.getString(columnCategory);
                    switch (category) {
                        case "Transfer between accounts":
                            category = ctx.getString(R.string.transfer_between_accounts);
                            break;
                        case "CCARD_Monthly_Bill":
                            category = ctx.getString(R.string.monthly_credit_card_bill);
                            break;
                        case "CCARD_Manual_Bill":
                            category = ctx.getString(R.string.credit_card_bill);
                            break;
                    }
                    valuesLine[1] = category;
                    valuesLine[2] = c.getString(columnAccount);
                    // The stored long is formatted with the short default-locale date formatter
                    // held in formatterDate.
                    valuesLine[3] = formatterDate.format(c.getLong(columnDate));
                    valuesLine[4] = c.getString(columnFromTo);
                    valuesLine[5] = c.getString(columnNotes);
                    csvWriter.writeNext(valuesLine);
                } while (c.moveToNext());
            }
        } else {
            // Without conversion, only the sign depends on the i_e flag: 1 writes the value as-is
            // and anything else adds a leading minus.
            if (c.moveToFirst()) {
                do {
                    if (c.getInt(columnIE) == 1) { // it's income
                        valuesLine[0] = Double.toString(
                                c.getDouble(columnValue));
                    } else {
                        valuesLine[0] = "-" + Double.toString(
                                c.getDouble(columnValue));
                    }
                    String category = c.getString(columnCategory);
                    switch (category) {
                        case "Transfer between accounts":
                            category = ctx.getString(R.string.transfer_between_accounts);
                            break;
                        case "CCARD_Monthly_Bill":
                            category = ctx.getString(R.string.monthly_credit_card_bill);
                            break;
                        case "CCARD_Manual_Bill":
                            category = ctx.getString(R.string.credit_card_bill);
                            break;
                    }
                    valuesLine[1] = category;
                    valuesLine[2] = c.getString(columnAccount);
                    valuesLine[3] = formatterDate.format(c.getLong(columnDate));
                    valuesLine[4] = c.getString(columnFromTo);
                    valuesLine[5] = c.getString(columnNotes);
                    csvWriter.writeNext(valuesLine);
                } while (c.moveToNext());
            }
        }
        // Closing here means callers must not read from this cursor afterwards, which is why
        // doInBackground checks isClosed first.
        c.close();
    }
}
