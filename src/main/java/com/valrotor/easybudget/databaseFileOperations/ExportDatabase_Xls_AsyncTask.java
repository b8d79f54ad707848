/*
 * Exports budget data for a date range, for one account or for all of them, into a timestamped
 * .xls workbook on external storage, and can then offer the file by e-mail. A progress dialog is
 * shown first. The background step checks free space, creates the output file and hands it to the
 * inner writer. The writer fills one sheet from Database cursors: an optional table of totals per
 * category, then one combined transaction table or separate income and expense tables. The result
 * comes back as a string code ("Executed" or a digit), which the UI step turns into a message
 * dialog after closing the progress dialog and popping two back-stack entries. The date pattern
 * must be set before any rows are written, and the writer's row counter is shared state that every
 * helper reads and advances.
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

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import jxl.CellView;
import jxl.Workbook;
import jxl.WorkbookSettings;
import jxl.format.Alignment;
import jxl.format.Border;
import jxl.format.BorderLineStyle;
import jxl.write.Label;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;

/**
 * Like any AsyncTask, an instance runs only once. The String parameters are not used, and the
 * String result is the return code listed on the background method.
 */
public class ExportDatabase_Xls_AsyncTask extends AsyncTask<String, String, String> {

    /**
     * Used on both the background thread and the UI thread. onPostExecute casts it to
     * FragmentActivity, so a context of another kind fails there with ClassCastException.
     */
    private final Context ctx;
    private ProgressDialog dialog;
    /**
     * Keeps its default pattern until setDateFormatter applies the user's choice at the start of
     * the background step.
     */
    private final SimpleDateFormat dateFormatter = new SimpleDateFormat();

    private final long dateFrom, dateTo;
    /**
     * Null means no account filter. It is passed unchanged to every Database query.
     */
    private final String account;
    private final boolean includeCategories, splitTransactions,sendEmail;

    public ExportDatabase_Xls_AsyncTask(Context context, long dateFromPar, long dateToPar, String accountPar, boolean includeCategoriesPar, boolean splitTransactionsPar, boolean sendEmailPar) {
        ctx = context;
        dateFrom = dateFromPar;
        dateTo = dateToPar;
        // If the caller passes the localized "all accounts" label, the field becomes null. That
        // disables the account filter and later makes hasFilterByAccount false.
        account = (ctx.getString(R.string.all_accounts).equals(accountPar)) ? null : accountPar;
        includeCategories = includeCategoriesPar;
        splitTransactions = splitTransactionsPar;
        sendEmail=sendEmailPar;
    }

    @Override
    protected void onPreExecute() {
        // Created here on the UI thread so that onPostExecute can dismiss it. The null and
        // isShowing checks there cover a dialog that never appeared.
        dialog = new ProgressDialog(ctx);
        dialog.setMessage(ctx.getString(R.string.exporting_db));
        dialog.show();
    }

    /** Return codes of background process:<br>
     *      "Executed" -> write operation done successfully<br>
     *      "1" -> Exception while writing the workbook<br>
     *      "6" -> Not enough free space
     *      "7" -> File can't be created
     *      "8" -> Unknown Exception
     * @param sUrl parameter not used
     * @return String with the return code
     */
    @Override
    protected String doInBackground(String... sUrl) {
        String retCode;

        File file_folder = new File(Environment.getExternalStorageDirectory().toString() + "/FastBudget/XLS_file");
        // The returned boolean is ignored. If the folder is missing, createNewFile below throws
        // IOException, which ends as code "8".
        file_folder.mkdirs();

        File mFile = new File(Environment.getExternalStorageDirectory().getAbsoluteFile().toString());
        // Both operands are long, so the division truncates to whole mebibytes before the result
        // widens to double. For example, 900000 free bytes give 0, which is below 0.1 and yields
        // "6", while 1048576 bytes give 1 and the export goes ahead.
        double megAvailable = mFile.getFreeSpace() / 1048576L;

        if (megAvailable < 0.1)
            retCode="6";
        else{
            // Must run before File_Xls writes any transaction row, because createXlsRows formats
            // every date with the shared formatter.
            setDateFormatter(ctx);

            try {
                Calendar mCal = Calendar.getInstance();
                mCal.setTimeInMillis(System.currentTimeMillis());
                NumberFormat mFormat = new DecimalFormat("00");
                // Calendar.MONTH is zero-based, hence the +1: the third month at 14:07:09 on day 5
                // gives XLS_03_05__14_07_09.xls. The name has no year, so a second export in the
                // same second, or an older file with the same month, day and time, makes
                // createNewFile fail.
                File mFileOut = new File(file_folder, "XLS_" + mFormat.format(mCal.get(Calendar.MONTH)+1) + "_" + mFormat.format(mCal.get(Calendar.DAY_OF_MONTH)) + "__" + mFormat.format(mCal.get(Calendar.HOUR_OF_DAY)) + "_" + mFormat.format(mCal.get(Calendar.MINUTE)) + "_" + mFormat.format(mCal.get(Calendar.SECOND)) + ".xls");

                // createNewFile returns false when the file already exists, and that case is
                // reported as "7" instead of overwriting the file.
                if(!mFileOut.createNewFile())
                    retCode="7";
                else {
                    File_Xls mXls = new File_Xls();
                    retCode = mXls.writeXlsFile(mFileOut);
                    // Only a fully written workbook is offered for sending. The chooser is started
                    // directly from the background thread using the task's context.
                    if (sendEmail && "Executed".equals(retCode)) {
                        Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                        emailIntent.setType("message/rfc822");
                        emailIntent.putExtra(Intent.EXTRA_SUBJECT, ctx.getString(R.string.app_name) + ", " + ctx.getString(R.string.xls));
                        emailIntent.putExtra(Intent.EXTRA_TEXT, String.format(ctx.getString(R.string.your_x_file), "xls"));
                        emailIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(mFileOut));
                        ctx.startActivity(Intent.createChooser(emailIntent, ctx.getString(R.string.app_name)));
                    }
                }
            } catch(Exception ex) {
                ex.printStackTrace();
                retCode = "8";
            }
        }

        return retCode;
    }

    @Override
    protected void onPostExecute(String retCode) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        // Runs on the UI thread and re-enables MainActivity's static drawer toggle before the
        // export screens are left.
        MainActivity.mActionBarDrawerToggle.setDrawerIndicatorEnabled(true);
        // pop the back stack twice
        ((FragmentActivity)ctx).getSupportFragmentManager().popBackStack();
        ((FragmentActivity)ctx).getSupportFragmentManager().popBackStack();

        String msg;
        // Only "Executed" counts as success. Any other code is shown after the localized error
        // text, as "<error text>: 7" for an existing file.
        switch(retCode){
            case "Executed":
                msg = ctx.getString(R.string.file_created);
                break;
            default:
                msg = String.format("%s: %s", ctx.getString(R.string.error), retCode);
                break;
        }

        final String finalMsg = msg;
        // Posting defers the alert until the main looper handles the message, which is after this
        // callback and the back-stack pops have finished.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // If building or showing the alert throws, the same message is shown as a long
                // Toast instead.
                try{
                    AlertDialog.Builder builder2 = new AlertDialog.Builder(ctx);
                    builder2.setTitle(ctx.getString(R.string.xls)).setMessage(finalMsg);
                    builder2.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });
                    AlertDialog alert2 = builder2.create();
                    alert2.show();
                }catch(Exception ex){
                    ex.printStackTrace();
                    Toast.makeText(ctx, finalMsg, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Maps the stored preference index to a SimpleDateFormat pattern. Several indexes share one
     * pattern, and 0 to 2, a missing preference or any unlisted value all use dd/MM/yyyy.
     */
    private void setDateFormatter(Context ctx){
        SharedPreferences sharedPref = ctx.getSharedPreferences("com.valrotor.easybudget.SHAREDPREFERENCE_FILE", Context.MODE_PRIVATE);
        int dateFormat = sharedPref.getInt("pref_date_format", 0);
        String strDate;
        switch (dateFormat) {
            case 3:
                strDate = "yyyy/dd/MM";
                break;
            case 4:
                strDate = "dd/MMM/yyyy";
                break;
            case 5:
                strDate = "dd/MMM/yyyy";
                break;
            case 6:
                strDate = "MM/dd/yyyy";
                break;
            case 7:
                strDate = "MM/dd/yyyy";
                break;
            case 8:
                strDate = "MM/dd/yyyy";
                break;
            case 9:
                strDate = "yyyy/MM/dd";
                break;
            case 10:
                strDate = "MMM/dd/yyyy";
                break;
            case 11:
                strDate = "MMM/dd/yyyy";
                break;
            default:
                strDate = "dd/MM/yyyy";
                break;
        }
        dateFormatter.applyPattern(strDate);
    }

    /**
     * Writes the single "Report" sheet. rowCounter is the next row to fill and every helper
     * advances it, so the order of calls in populateFile decides the layout. sheet stays null
     * until writeXlsFile creates the workbook.
     */
    private class File_Xls {

        private int rowCounter;
        private WritableSheet sheet;

        private File_Xls() {
            rowCounter = 0;
        }

        /**
         * On success the workbook is written, closed and its reference cleared, so the finally
         * block does nothing. On any exception the finally block closes the workbook and deletes
         * the partly written file. IOException and WriteException become "1", and other exceptions
         * reach doInBackground after this cleanup.
         */
        private String writeXlsFile(File pFile) {
            WorkbookSettings mWbSet = new WorkbookSettings();
            Locale mLoc = Locale.getDefault();
            // Rebuilds the locale from the device default's language and country only, dropping
            // any variant.
            mWbSet.setLocale(new Locale(mLoc.getLanguage(), mLoc.getCountry()));

            String mRetCode;
            WritableWorkbook mWorkBook = null;
            try {
                mWorkBook = Workbook.createWorkbook(pFile, mWbSet);
                // The sheet is created at index 0 and read back from the same index to get its
                // writable handle.
                mWorkBook.createSheet("Report", 0);
                sheet = mWorkBook.getSheet(0);
                populateFile();
                mWorkBook.write();
                mWorkBook.close();
                // Clearing the reference marks success for the finally block, which closes and
                // deletes only while the reference is still set.
                mWorkBook = null;
                mRetCode = "Executed";
            } catch (IOException | WriteException e) {
                e.printStackTrace();
                mRetCode = "1";
            } finally {
                if (mWorkBook != null) {
                    try {
                        mWorkBook.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    pFile.delete();
                }
            }

            return mRetCode;
        }

        /**
         * The layout starts at row 1: the app name in bold, merged over columns 2 and 3, then one
         * blank row, then the optional category table, then the transaction tables. One Database
         * connection serves all these queries and is closed in the finally block even when a cell
         * write fails.
         */
        private void populateFile() throws WriteException {
            SharedPreferences sharedPref = ctx.getSharedPreferences("com.valrotor.easybudget.SHAREDPREFERENCE_FILE", Context.MODE_PRIVATE);
            boolean accountsWithDifferentCurrency = sharedPref.getBoolean("accounts_with_different_currency", false);
            // TextUtils.isEmpty treats both null (all accounts) and an empty name as no filter.
            boolean hasFilterByAccount = !TextUtils.isEmpty(account);

            // Column widths are set before any cell is added.
            formatColumns();

            rowCounter = 1;

            // app name title
            WritableFont mFont = new WritableFont(WritableFont.ARIAL, 12);
            mFont.setBoldStyle(WritableFont.BOLD);
            WritableCellFormat mCellFormat = new WritableCellFormat(mFont);
            mCellFormat.setAlignment(jxl.format.Alignment.CENTRE);
            sheet.mergeCells(2, rowCounter, 3, rowCounter);
            sheet.addCell(new Label(2, rowCounter, ctx.getString(R.string.app_name).toUpperCase(), mCellFormat));
            // Skips row 2, so the next section starts at row 3.
            rowCounter += 2;

            // data format cell to be used
            WritableCellFormat mCellFormatD = new WritableCellFormat(new WritableFont(WritableFont.ARIAL, 10));
            mCellFormatD.setAlignment(Alignment.CENTRE);

            // title format cell to be used
            WritableFont mFontS = new WritableFont(WritableFont.ARIAL, 10);
            mFontS.setBoldStyle(WritableFont.BOLD);
            WritableCellFormat mCellFormatS = new WritableCellFormat(mFontS);
            mCellFormatS.setAlignment(Alignment.LEFT);

            Database db = new Database(ctx);
            db.open();
            try {

            if(includeCategories){
                Cursor c;
                int pref_currency_decimal_places = sharedPref.getInt("pref_currency_decimal_places", 2);
                // Turns the decimal-places preference into a rounding factor. With 2 the factor is
                // 100, so a total of 12.345 becomes round(1234.5) = 1235, then 12.35.
                int decimalPlaces = (int) Math.pow(10, pref_currency_decimal_places);
                double tmp;
                String category;

                // transaction totals by category
                sheet.mergeCells(0, rowCounter, 1, rowCounter);
                sheet.addCell(new Label(0, rowCounter, ctx.getString(R.string.categories), mCellFormatS));
                rowCounter++;
                WritableCellFormat mCellFormatSB = new WritableCellFormat(new WritableFont(WritableFont.ARIAL, 10));
                mCellFormatSB.setAlignment(Alignment.CENTRE);
                mCellFormatSB.setBorder(Border.BOTTOM, BorderLineStyle.THIN);
                sheet.addCell(new Label(0, rowCounter, ctx.getString(R.string.i_e), mCellFormatSB));
                sheet.addCell(new Label(1, rowCounter, ctx.getString(R.string.name), mCellFormatSB));
                sheet.addCell(new Label(2, rowCounter, ctx.getString(R.string.total) + ":", mCellFormatSB));
                rowCounter++;
                // category income
                c = db.fetchCategoriesIncome(false);
                int columnICategory = c.getColumnIndex("name");
                // Both indexes are read from the income cursor, and the expense loop reuses the
                // second one. The expense cursor must therefore have its name column at the same
                // position.
                int columnECategory = c.getColumnIndex("name");
                try {
                if (c.moveToFirst()) {
                    do {
                        category = c.getString(columnICategory);
                        // The first argument 1 asks for income totals of this category, matching
                        // the income label in column 0. The expense loop passes 0 instead.
                        tmp = db.fetchTransactionsValueFiltered(1, account, dateFrom, dateTo, category, null, null, accountsWithDifferentCurrency);
                        tmp = Math.round(tmp * decimalPlaces);
                        tmp = tmp / decimalPlaces;
                        sheet.addCell(new Label(0, rowCounter, ctx.getString(R.string.income_s), mCellFormatD));
                        sheet.addCell(new Label(1, rowCounter, category, mCellFormatD));
                        sheet.addCell(new jxl.write.Number(2, rowCounter, tmp, mCellFormatD));
                        rowCounter++;
                    } while (c.moveToNext());
                }
                } finally {
                // Closed in finally so that a failing cell write still releases the cursor.
                c.close();
                }
                // category expense
                c = db.fetchCategoriesExpense(false);
                try {
                if (c.moveToFirst()) {
                    do {
                        category = c.getString(columnECategory);
                        tmp = db.fetchTransactionsValueFiltered(0, account, dateFrom, dateTo, category, null, null, accountsWithDifferentCurrency);
                        tmp = Math.round(tmp * decimalPlaces);
                        tmp = tmp / decimalPlaces;
                        sheet.addCell(new Label(0, rowCounter, ctx.getString(R.string.expense_s), mCellFormatD));
                        sheet.addCell(new Label(1, rowCounter, category, mCellFormatD));
                        sheet.addCell(new jxl.write.Number(2, rowCounter, tmp, mCellFormatD));
                        rowCounter++;
                    } while (c.moveToNext());
                }
                } finally {
                c.close();
                }

                // Leaves blank rows between the category table and the transactions heading.
                rowCounter += 3;
            }

            Cursor c;
            // Unsplit mode gives one table with income and expense rows together, signed by
            // createXlsRows. Split mode gives an income table, one blank row, then an expense
            // table, each with its own heading and header row.
            if (!splitTransactions) {
                sheet.mergeCells(0, rowCounter, 1, rowCounter);
                sheet.addCell(new Label(0, rowCounter, ctx.getString(R.string.transactions), mCellFormatS));
                rowCounter++;

                // The header goes on the current row without advancing, so the caller moves
                // rowCounter past it before the data rows.
                insertColumnsName(hasFilterByAccount);

                rowCounter++;
                // select both expenses and incomes transactions
                c = db.fetchTransactions(2, account, dateFrom, dateTo);
                createXlsRows(mCellFormatD, c, hasFilterByAccount);
            } else {
                sheet.mergeCells(0, rowCounter, 1, rowCounter);
                sheet.addCell(new Label(0, rowCounter, ctx.getString(R.string.transactions) + ": " + ctx.getString(R.string.income), mCellFormatS));
                rowCounter++;

                insertColumnsName(hasFilterByAccount);

                rowCounter++;
                // select only income transactions
                c = db.fetchTransactions(1, account, dateFrom, dateTo);
                createXlsRows(mCellFormatD, c, hasFilterByAccount);
                c.close();

                // Moves past one blank row between the income and expense tables.
                rowCounter += 2;
                sheet.mergeCells(0, rowCounter, 1, rowCounter);
                sheet.addCell(new Label(0, rowCounter, ctx.getString(R.string.transactions) + ": " + ctx.getString(R.string.expenses), mCellFormatS));
                rowCounter++;

                insertColumnsName(hasFilterByAccount);

                rowCounter++;
                // select only expenses transactions
                c = db.fetchTransactions(0, account, dateFrom, dateTo);
                createXlsRows(mCellFormatD, c, hasFilterByAccount);
            }
            c.close();

            } finally {
            db.close();
            }
        }

        /**
         * jxl widths are in 1/256 of a character, so 256*16 makes column 0 about 16 characters
         * wide. The six columns match the value, category, account, date, from/to and notes
         * columns of the transaction tables.
         */
        private void formatColumns(){
            CellView mColView;

            mColView = sheet.getColumnView(0);
            mColView.setSize(256*16);
            sheet.setColumnView(0, mColView);

            mColView = sheet.getColumnView(1);
            mColView.setSize(256*22);
            sheet.setColumnView(1, mColView);

            mColView = sheet.getColumnView(2);
            mColView.setSize(256*25);
            sheet.setColumnView(2, mColView);

            mColView = sheet.getColumnView(3);
            mColView.setSize(256*14);
            sheet.setColumnView(3, mColView);

            mColView = sheet.getColumnView(4);
            mColView.setSize(256*20);
            sheet.setColumnView(4, mColView);

            mColView = sheet.getColumnView(5);
            mColView.setSize(256*50);
            sheet.setColumnView(5, mColView);
        }

        /**
         * The value header shows a currency code. With no account filter it comes from the global
         * preference; otherwise it comes from the filtered account's stored currency. The string
         * is stripped of spaces and split on "-", so "USD - $" becomes ["USD", "$"] and the header
         * reads the value label followed by "(USD):".
         */
        private void insertColumnsName(boolean hasFilterByAccount) throws WriteException {
            String[] currency_percentage;
            if (!hasFilterByAccount) {
                SharedPreferences sharedPref = ctx.getSharedPreferences("com.valrotor.easybudget.SHAREDPREFERENCE_FILE", Context.MODE_PRIVATE);
                currency_percentage = sharedPref.getString("pref_currency", "USD - $").replaceAll(" ", "").split("-");
            } else {
                // Opens a second, short-lived Database connection while the connection in
                // populateFile is still open.
                Database db = new Database(ctx);
                db.open();
                currency_percentage = db.getAccountOrCCardISOCurrency(account).replaceAll(" ", "").split("-");
                db.close();
            }
            WritableCellFormat mCellFormatSB = new WritableCellFormat(new WritableFont(WritableFont.ARIAL, 10));
            mCellFormatSB.setAlignment(Alignment.CENTRE);
            mCellFormatSB.setBorder(Border.BOTTOM, BorderLineStyle.THIN);
            sheet.addCell(new Label(0, rowCounter, ctx.getString(R.string.value) + "(" + currency_percentage[0] + "):", mCellFormatSB));
            sheet.addCell(new Label(1, rowCounter, ctx.getString(R.string.category), mCellFormatSB));
            sheet.addCell(new Label(2, rowCounter, ctx.getString(R.string.account) + ":", mCellFormatSB));
            sheet.addCell(new Label(3, rowCounter, ctx.getString(R.string.date) + ":", mCellFormatSB));
            sheet.addCell(new Label(4, rowCounter, ctx.getString(R.string.from_to), mCellFormatSB));
            sheet.addCell(new Label(5, rowCounter, ctx.getString(R.string.notes), mCellFormatSB));
        }

        /**
         * Writes one row per cursor entry, starting at the current rowCounter: signed value,
         * category, account, formatted date, counterpart and notes. The cursor is closed in
         * finally, including when it is empty or a cell write fails.
         */
        private void createXlsRows(WritableCellFormat cellFormat, Cursor c, boolean hasFilterByAccount) throws WriteException {
            try {
            SharedPreferences sharedPref = ctx.getSharedPreferences("com.valrotor.easybudget.SHAREDPREFERENCE_FILE", Context.MODE_PRIVATE);

            int columnIE = c.getColumnIndex("i_e");
            int columnCategory = c.getColumnIndex("category");
            int columnAccount = c.getColumnIndex("account");
            int columnDate = c.getColumnIndex("date");
            int columnValue = c.getColumnIndex("value");
            int columnFromTo = c.getColumnIndex("from_or_to");
            int columnNotes = c.getColumnIndex("notes");
            int columnExRate = c.getColumnIndex("exchange_rate");
            double exRate;
            String category;

            // Values are converted by exchange rate only when all accounts are exported and the
            // multi-currency preference is on. With one account filtered, values stay in that
            // account's currency, which matches the header from insertColumnsName.
            if (!hasFilterByAccount && sharedPref.getBoolean("accounts_with_different_currency", false)) {
                if (c.moveToFirst()) {
                    do {
                        exRate = c.getDouble(columnExRate);
                        // An i_e of 1 marks income and is written as a positive value; any other
                        // value is written as negative.
                        if (c.getInt(columnIE) == 1) {
                            // A rate above 0 multiplies the stored value; otherwise the stored
                            // value is used as is. For example, an expense of 10 with rate 1.2 is
                            // written as -12, and with rate 0 as -10.
                            if (exRate > 0)
                                sheet.addCell(new jxl.write.Number(0, rowCounter, (c.getDouble(columnValue) * exRate), cellFormat));
                            else
                                sheet.addCell(new jxl.write.Number(0, rowCounter, c.getDouble(columnValue), cellFormat));
                        } else {
                            if (exRate > 0)
                                sheet.addCell(new jxl.write.Number(0, rowCounter, (-c.getDouble(columnValue) * exRate), cellFormat));
                            else
                                sheet.addCell(new jxl.write.Number(0, rowCounter, (-c.getDouble(columnValue)), cellFormat));
                        }
                        category = c.getString(columnCategory);
                        // Replaces the three stored internal category keys with their localized
                        // names. Every other category is written as stored.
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
                        sheet.addCell(new Label(1, rowCounter, category, cellFormat));
                        sheet.addCell(new Label(2, rowCounter, c.getString(columnAccount), cellFormat));
                        // format receives the stored long, which SimpleDateFormat treats as
                        // milliseconds since the epoch, and applies the pattern chosen in
                        // setDateFormatter.
                        sheet.addCell(new Label(3, rowCounter, dateFormatter.format(c.getLong(columnDate)), cellFormat));
                        sheet.addCell(new Label(4, rowCounter, c.getString(columnFromTo), cellFormat));
                        sheet.addCell(new Label(5, rowCounter, c.getString(columnNotes), cellFormat));
                        // Advanced once per transaction, which leaves rowCounter on the first row
                        // after the table.
                        rowCounter++;
                    } while (c.moveToNext());
                }
            } else {
                // Without conversion, the raw stored value is written and signed by i_e in the
                // same way.
                if (c.moveToFirst()) {
                    do {
                        if (c.getInt(columnIE) == 1) {
                            sheet.addCell(new jxl.write.Number(0, rowCounter, c.getDouble(columnValue), cellFormat));
                        } else {
                            sheet.addCell(new jxl.write.Number(0, rowCounter, (-c.getDouble(columnValue)), cellFormat));
                        }
                        category = c.getString(columnCategory);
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
                        sheet.addCell(new Label(1, rowCounter, category, cellFormat));
                        sheet.addCell(new Label(2, rowCounter, c.getString(columnAccount), cellFormat));
                        sheet.addCell(new Label(3, rowCounter, dateFormatter.format(c.getLong(columnDate)), cellFormat));
                        sheet.addCell(new Label(4, rowCounter, c.getString(columnFromTo), cellFormat));
                        sheet.addCell(new Label(5, rowCounter, c.getString(columnNotes), cellFormat));
                        rowCounter++;
                    } while (c.moveToNext());
                }
            }

            } finally {
            c.close();
            }
        }
    }

}
