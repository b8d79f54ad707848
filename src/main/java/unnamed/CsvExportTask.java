/*
 * AsyncTask that exports transactions in a date range to a CSV file and then opens a share chooser
 * to send it. onPreExecute shows a non-cancelable progress dialog. doInBackground creates a
 * timestamped file and writes an app-name line, an optional per-category totals section, and
 * either one transaction table or an income table followed by an expenses table, each table led by
 * writeHeader. onPostExecute closes the dialog, pops two back-stack entries, logs an analytics
 * event and shows a toast. The row array and the writer field are shared by every write method, so
 * those methods only work once doInBackground has created the writer.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.opencsv.CSVWriter;

import com.valrotor.easybudget.AppContext;
import com.valrotor.easybudget.MainActivity;
import com.valrotor.easybudget.R;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.Map;

public final class CsvExportTask extends AsyncTask {

   /**
    * Must be an AppCompatActivity: the constructor demands one, and onPostExecute casts back to
    * it.
    */
   public final Context context;
   public AlertDialog progressDialog;
   /**
    * Null until doInBackground opens the file; writeHeader and writeTransactionRow write through
    * it.
    */
   public CSVWriter writer;
   public final long fromDate;
   public final long toDate;
   public final String filter;
   public final boolean withTransfers;
   public final boolean withHeader;
   public final boolean splitIncomeExpenses;

   /**
    * Nine reusable columns. The category section resets only columns 0 to 7; column 8 is still
    * null there because that section runs before any header or transaction row fills it.
    */
   public final String[] row = new String[9];
   /**
    * Short date style in the device's default locale, fixed when the task is constructed.
    */
   public final DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.SHORT, Locale.getDefault());

   public CsvExportTask(AppCompatActivity context, long fromDate, long toDate, String filter,
                        boolean withTransfers, boolean withHeader, boolean splitIncomeExpenses) {
      this.context = context;
      this.fromDate = fromDate;
      this.toDate = toDate;
      this.filter = filter;
      this.withTransfers = withTransfers;
      this.withHeader = withHeader;
      this.splitIncomeExpenses = splitIncomeExpenses;
   }


   /**
    * Writes one row. The amount is positive when type > 0 and negated otherwise. Rounding is
    * Math.round(x*f)/f: the caller passes f=10^places*100, so 2 places gives f=10000 and 12.345678
    * becomes 12.3457.
    */
   public final void writeTransactionRow(int id, TransactionData record, double decimalFactor) {

      double recordAmount = record.type > 0 ? record.value : -record.value;
      row[0] = Integer.toString(id);
      row[1] = Double.toString((double) Math.round(recordAmount * decimalFactor) / decimalFactor);

      String currencyCode = AppContext.getCurrency(context, record.account);
      // Keeps the part before " - ", so a stored "USD - $" becomes "USD".
      row[2] = currencyCode.split(" - ")[0];

      String type;
      // Internal category keys are replaced by localized labels; any other category is written as
      // stored.
      switch (record.category) {

         case "Transfer between accounts" -> type = context.getString(R.string.transfer_between_accounts);
         case "_debt_" -> type = context.getString(R.string.debt);
         case "_credit_" -> type = context.getString(R.string.credit);
         case "CCARD_Monthly_Bill" -> type = context.getString(R.string.monthly_credit_card_bill);
         case "CCARD_Manual_Bill" -> type = context.getString(R.string.credit_card_bill);
         default -> type = record.category;
      }
      row[3] = type;
      row[4] = record.account;
      row[5] = dateFormat.format(record.date);
      row[6] = record.fromOrTo;
      row[7] = record.notes;

      // Newlines in the from/to and notes fields become spaces so that each record stays on a
      // single CSV line.
      if (row[6] != null) {
         row[6] = row[6].replace("\n", " ");
      }
      if (row[7] != null) {
         row[7] = row[7].replace("\n", " ");
      }

      // Column 8 is the amount multiplied by the account's exchange rate, rounded the same way as
      // column 1.
      double exchangeRate = AppContext.getExchangeRate(context, record.account);
      row[8] = Double.toString((double) Math.round(recordAmount * exchangeRate * decimalFactor) / decimalFactor);

      writer.writeNext(row);
   }

   /**
    * Spaces are removed from pref_currency before splitting on "-", so "USD - $" becomes "USD-$"
    * and the last column is headed "Value (USD)". Colons are stripped from the labels.
    */
   public final void writeHeader() {
      SharedPreferences defaultPrefs = AppContext.appPrefs.getSharedPreferences(context);
      String userCurrency = defaultPrefs.getString("pref_currency", "USD - $").replaceAll(" ", "");

      String[] currency = userCurrency.split("-");

      row[0] = "Id";
      row[1] = context.getString(R.string.value);
      row[2] = context.getString(R.string.currency);
      row[3] = context.getString(R.string.category).replace(":", "");
      row[4] = context.getString(R.string.account);
      row[5] = context.getString(R.string.date);
      row[6] = context.getString(R.string.from_to).replace(":", "");
      row[7] = context.getString(R.string.notes).replace(":", "");
      row[8] = StringUtils.concat(context.getString(R.string.value), " (", (currency[0]), ")");

      writer.writeNext(row);
   }

   /**
    * An empty list writes nothing. id counts records, not rows: every part of a split record
    * shares one id.
    */
   public final void writeTransactions(ArrayList<TransactionData> transactions) {

      if (!transactions.isEmpty()) {

         int decimalPlaces = AppContext.appPrefs.getSharedPreferences(context).getInt("pref_currency_decimal_places", 2);
         double decimalFactor = Math.pow(10, decimalPlaces);

         int id = 0;
         for (TransactionData record : transactions) {

            if (!"-".equals(record.category)) {
               writeTransactionRow(id, record, decimalFactor * 100);
            }
            // Process split transactions
            else {
               // A record whose category is "-" is a split transaction. multiCategory is parsed
               // into category and amount pairs, and the record's own category and value are
               // overwritten for each row, so the caller's list is changed.
               Map<String, Double> splitMap = JsonUtils.parseCategoryAmounts(record.multiCategory);

               for (Map.Entry<String, Double> single : splitMap.entrySet()) {
                  record.category = single.getKey();
                  record.value = single.getValue();
                  writeTransactionRow(id, record, decimalFactor * 100);
               }
            }

            id++;
         }
      }
   }

   @Override
   public final Object doInBackground(Object[] objects) {

      File directory = new File(JsonUtils.getCsvFolderPath(context));
      if (!directory.exists() && !directory.mkdirs()) {
         return "6 - No memory access";
      }
      long megAvailable = directory.getFreeSpace() / (1024 * 1024);
      // megAvailable is a whole number of megabytes, so this fails only when less than 1 MB is
      // free.
      if (megAvailable < 0.1) {
         return "7 - No memory available";
      }

      // Initialize file
      NumberFormat formatter = new DecimalFormat("00");
      SharedPreferences csvPrefs = AppContext.appPrefs.getSharedPreferences(context);
      SharedPreferences defaultPrefs = AppContext.appPrefs.getSharedPreferences(context);
      Calendar cal = Calendar.getInstance();
      // The name is built from two-digit month, day, hour, minute and second, for example month 3
      // written as "03". It holds no year, so createNewFile returns false when a file of that name
      // exists, and the task ends with "8".
      File file = new File(directory, "CSV_" + formatter.format(cal.get(Calendar.MONTH) + 1) + "_" +
            formatter.format(cal.get(Calendar.DAY_OF_MONTH)) + "__" +
            formatter.format(cal.get(Calendar.HOUR_OF_DAY)) + "_" +
            formatter.format(cal.get(Calendar.MINUTE)) + "_" +
            formatter.format(cal.get(Calendar.SECOND)) + ".csv");
      try {
         if (!file.createNewFile()) {
            return "8";
         }
      } catch (IOException e) {
         ErrorReport report = ErrorReporter.create(context, null);
         report.putString("error", "Error 9 - File creation failed");
         report.record(e);
         return "9 - File creation failed";
      }

      boolean multiCurrencyEnabled = defaultPrefs.getBoolean("accounts_with_different_currency", false);
      String separator = csvPrefs.getString("pref_csv_separator", ";");
      // Only the first character of the stored separator is used; the default is ";".
      char sep = separator.charAt(0);

      String errorMessage = null;

      BudgetDatabase budgetDatabase = BundleUtils.openDatabase(context);

      try {
         // The CSV library's defaults are used for quoting, escaping and line endings.
         writer = new CSVWriter(new FileWriter(file), sep, CSVWriter.DEFAULT_QUOTE_CHARACTER, CSVWriter.DEFAULT_ESCAPE_CHARACTER, CSVWriter.DEFAULT_LINE_END);

         // Write headers: App name
         writer.writeNext(new String[]{null, null, context.getString(R.string.app_name).toUpperCase()});

         // Write headers: Category overview
         if (withHeader) {

            int decimalPlaces = defaultPrefs.getInt("pref_currency_decimal_places", 2);
            double decimalFactor = Math.pow(10, decimalPlaces);

            writer.writeNext(new String[]{null});
            writer.writeNext(new String[]{context.getString(R.string.categories)});
            writer.writeNext(new String[]{null});

            // Column headings for the category totals; the totals are written in columns 0 to 3
            // only.
            row[0] = context.getString(R.string.i_e);
            row[1] = context.getString(R.string.name);
            row[2] = context.getString(R.string.total) + ":";
            row[3] = null;
            row[4] = null;
            row[5] = null;
            row[6] = null;
            row[7] = null;
            writer.writeNext(row);

            // Top income categories. Totals are summed over the filter and date range, and a
            // negative total is marked as a refund in column 3.
            Cursor topIncomeCategories = budgetDatabase.queryTopCategories(1, false);
            if (topIncomeCategories.moveToFirst()) {
               int nameColumnIndex = topIncomeCategories.getColumnIndexOrThrow("name");
               do {
                  String name = topIncomeCategories.getString(nameColumnIndex);
                  double total = budgetDatabase.sumForExpandedCategories(filter, false, fromDate, toDate, name, false, multiCurrencyEnabled);

                  // Totals are rounded to exactly the configured places, without the extra factor
                  // of 100 used for transaction rows: with 2 places, 12.345 gives 12.35.
                  total = (double) Math.round(total * decimalFactor) / decimalFactor;

                  row[0] = context.getString(R.string.income);
                  row[1] = name;
                  row[2] = Double.toString(total);
                  row[3] = null;
                  row[4] = null;
                  row[5] = null;
                  row[6] = null;
                  row[7] = null;
                  if (total < 0) {
                     row[3] = "(" + context.getString(R.string.refund) + ")";
                  }
                  writer.writeNext(row);
               } while (topIncomeCategories.moveToNext());
            }
            topIncomeCategories.close();

            // The expense section mirrors the income one, but it marks a positive total as a
            // refund.
            Cursor topExpenseCategories = budgetDatabase.queryTopCategories(0, false);
            if (topExpenseCategories.moveToFirst()) {
               int nameColumnIndex = topExpenseCategories.getColumnIndexOrThrow("name");
               do {
                  String name = topExpenseCategories.getString(nameColumnIndex);
                  double total = budgetDatabase.sumForExpandedCategories(filter, false, fromDate, toDate, name, false, multiCurrencyEnabled);

                  total = (double) Math.round(total * decimalFactor) / decimalFactor;

                  row[0] = context.getString(R.string.expenses);
                  row[1] = name;
                  row[2] = Double.toString(total);
                  row[3] = null;
                  row[4] = null;
                  row[5] = null;
                  row[6] = null;
                  row[7] = null;
                  if (total > 0) {
                     row[3] = "(" + context.getString(R.string.refund) + ")";
                  }
                  writer.writeNext(row);
               } while (topExpenseCategories.moveToNext());
            }
            topExpenseCategories.close();

            writer.writeNext(new String[]{null});
         }

         // Write transactions: Single category
         if (!splitIncomeExpenses) {

            writer.writeNext(new String[]{null});
            writeHeader();

            // The first argument of getTransactionsList is 2 for the combined table, 1 under the
            // income label and 0 under the expenses label.
            ArrayList<TransactionData> transactions = budgetDatabase.getTransactionsList(2, filter,
                  withTransfers, fromDate, toDate, null, true);
            writeTransactions(transactions);
         }
         // Write transactions: Split categories
         else {
            // Write income transactions
            writer.writeNext(new String[]{null});
            writer.writeNext(new String[]{context.getString(R.string.income)});
            writer.writeNext(new String[]{null});
            writeHeader();

            ArrayList<TransactionData> transactions = budgetDatabase.getTransactionsList(1, filter,
                  withTransfers, fromDate, toDate, null, true);
            writeTransactions(transactions);

            // Write expense transactions
            writer.writeNext(new String[]{null});
            writer.writeNext(new String[]{null});
            writer.writeNext(new String[]{context.getString(R.string.expenses)});
            writer.writeNext(new String[]{null});
            writeHeader();

            transactions = budgetDatabase.getTransactionsList(0, filter, withTransfers,
                  fromDate, toDate, null, true);
            writeTransactions(transactions);
         }

         // On success the writer is closed here; on failure the catch block closes it.
         writer.close();

      } catch (Exception e) {

         // Any failure while writing yields "8", the same code as an existing file name, and is
         // sent through ErrorReporter.
         errorMessage = "8";
         ErrorReport report = ErrorReporter.create(context, null);
         report.putString("error", "Error 8 - File write");
         report.record(e);
         if (writer != null) {
            try {
               writer.close();
            } catch (IOException ignored) {
            }
         }
      } finally {
         budgetDatabase.close();
      }

      // On an error the task stops before building the email, so the user receives only the error
      // toast.
      if (errorMessage != null) {
         return errorMessage;
      }

      // Create E-mail with results file
      Intent emailIntent = new Intent(Intent.ACTION_SEND);
      // The message/rfc822 type asks the chooser for mail apps.
      emailIntent.setType("message/rfc822");
      emailIntent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name) + " - CSV");
      emailIntent.putExtra(Intent.EXTRA_TEXT, String.format(context.getString(R.string.your_x_file), "csv"));

      try {
         emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

         // The file URI comes from FileProvider under this authority, and the read-grant flag lets
         // the receiving app open it.
         emailIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, "com.valrotor.easybudget.fileprovider", file));
         context.startActivity(Intent.createChooser(emailIntent, context.getString(R.string.app_name)));

         return "Executed";

      } catch (Exception t) {
         ErrorReport report = ErrorReporter.create(context, null);

         report.putString("error", "Send CSV file by email");
         report.record(t);

         // A failed share still leaves the CSV on disk; onPostExecute counts this case as a
         // success.
         return "Email";
      }
   }


   @Override
   public final void onPreExecute() {
      // Progress dialog initialization
      View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_progress, null);
      TextView messageTextView = dialogView.findViewById(R.id.textview_progress_message);
      messageTextView.setText(context.getString(R.string.exporting_db) + "...");

      AlertDialog.Builder builder = new AlertDialog.Builder(context);
      builder.setView(dialogView);
      builder.setCancelable(false);
      progressDialog = builder.create();

      // Show dialog
      progressDialog.show();
   }

   @Override
   public final void onPostExecute(Object objResult) {

      String result = (String) objResult;

      if (progressDialog != null && progressDialog.isShowing()) {
         progressDialog.dismiss();
      }

      MainActivity.drawerController.setDrawerIndicatorEnabled(true);

      ((AppCompatActivity) context).getSupportFragmentManager().popBackStack();
      ((AppCompatActivity) context).getSupportFragmentManager().popBackStack();

      String title;
      int success = 0;
      // "Executed" and "Email" both log success=1 because the file exists in both cases; all error
      // codes log 0 and appear after "Error: " in the toast.
      switch (result) {
         case "Executed" -> {
            title = context.getString(R.string.file_created);
            success = 1;
         }
         case "Email" -> {
            title = StringUtils.concat(context.getString(R.string.error), ": ",
                  context.getString(R.string.email));
            success = 1;
         }
         default -> title = StringUtils.concat(context.getString(R.string.error), ": ", result);
      }

      Bundle extras = new Bundle();
      extras.putInt("success", success);
      Analytics.logEvent(context, "csv_file_created", extras);

      String finalTitle = title;
      // The toast is posted to the main looper, so it is shown on the UI thread.
      new Handler(Looper.getMainLooper())
            .post(() -> Toast.makeText(context, finalTitle, Toast.LENGTH_SHORT).show());
   }
}
