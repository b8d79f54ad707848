/*
 * Imports budget transactions from a CSV file in external storage into the app's database on a
 * background thread, after first copying the current database file to a timestamped backup.
 * doInBackground makes three passes: it skips header rows until a row looks like an amount, then
 * checks every data row without writing anything, then reopens the file, skips the same header
 * rows and inserts transactions, creating missing accounts and finally recalculating every account
 * balance. The counter currentRow is shared between the background passes and onPostExecute, which
 * uses it to report the row that failed. onPreExecute shows a progress dialog, and onPostExecute
 * dismisses it, turns the result code (0 to 6) into a message and shows it in an alert, or in a
 * toast if the alert cannot be built.
 */
package com.valrotor.easybudget.databaseFileOperations;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.widget.Toast;

import com.valrotor.easybudget.Database;
import com.valrotor.easybudget.Fragment_Listener;
import com.valrotor.easybudget.R;
import com.opencsv.CSVReader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Calendar;

public class ImportDatabase_Csv_AsyncTask extends AsyncTask<String, String, Integer> {
    /**
     * A 1-based row number that counts header rows too. It goes up once for each skipped header
     * row and once for each row that passes validation, so after a validation error it names the
     * failing row in the file.
     */
    private int currentRow = 1;
    /**
     * Created in onPreExecute and dismissed in onPostExecute, so it is only non-null once the task
     * has been executed.
     */
    private ProgressDialog dialog;
    private final Context ctx;
    private final String fileName;
    private final Fragment_Listener mListener;

    /**
     * The context must be a FragmentActivity, because onPostExecute casts it to one on every error
     * path. The file name is resolved relative to the CSV_Import folder under external storage.
     */
    public ImportDatabase_Csv_AsyncTask(Context context, final String sFileName, Fragment_Listener listener) {
        ctx = context;
        fileName = sFileName;
        mListener = listener;
    }

    @Override
    protected void onPreExecute() {
        dialog = new ProgressDialog(ctx);
        dialog.setMessage(ctx.getString(R.string.wait));
        dialog.show();
    }

    /**
     * The varargs parameters are not read. The result is the error code that onPostExecute turns
     * into a message, with 0 meaning every row was imported.
     */
    @Override
    protected Integer doInBackground(String... sParams) {
        /*error codes:
          1: unknown error
          2: value missing
          3: wrong format (value)
          4: category missing
          5: wrong format (date)
          6: csv does not have required fields*/
        int error = 0, titlesRows = 0;
        int yDate, countResult;
        String nextLine[] = null;
        CSVReader fileReader = null;
        Database database;

        // Only a ".csv" substring is required, so a name such as "data.csv.txt" also passes. The
        // backup runs before the file is opened, so a missing file still produces a backup copy.
        if (!fileName.contains(".csv")) {
            error = 1;
            return error;
        } else {
            executeBackup();
        }
        SharedPreferences settings = ctx.getSharedPreferences("com.valrotor.easybudget.SHAREDPREFERENCE_FILE", Context.MODE_PRIVATE);
        // Only the first character of the stored separator preference is used, with ';' when the
        // preference is absent.
        char defDiv = settings.getString("pref_csv_separator", ";").charAt(0);
        String path = Environment.getExternalStorageDirectory().toString() + "/FastBudget/CSV_file/CSV_Import/" + fileName;
        try {
            // If the file cannot be opened, error stays 1 and every later pass is skipped.
            fileReader = new CSVReader(new FileReader(path), defDiv);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            error = 1;
        }

        if (error == 0) {
            try {
                try {
                    // Header detection. A row counts as a title when it has fewer than 2 fields,
                    // an empty first field, or a first field that does not stop the loop. The loop stops at the
                    // first row whose first field parses as a number, or contains a digit plus one
                    // of the separator characters normalised below.
                    do {
                        try {
                            nextLine = fileReader.readNext();
                            if (nextLine == null) {
                                break;
                            }
                            // A separator that does not match the file lands here. For example,
                            // with ';' set, a row "12.5,Food,Cash" is read as one field, so every
                            // row counts as a header and the pass ends with error 6.
                            if (nextLine != null && nextLine.length < 2) {
                                titlesRows++;
                                currentRow++;
                                continue;
                            }
                            if (!TextUtils.isEmpty(nextLine[0])) {
                                try {
                                    // The value is discarded because this is only a test. "-12.50"
                                    // parses and ends the header search on this row, which stays
                                    // in nextLine for the validation pass.
                                    Float.parseFloat(nextLine[0]);
                                    break;
                                } catch (NumberFormatException e) {
                                    if (nextLine[0].matches(".*\\d.*")) {
                                        if(nextLine[0].matches("[a-z][A-Z]+")){
                                            error = 3;
                                            break;
                                        }else if (nextLine[0].contains(",") || nextLine[0].contains(" ") ||
                                                nextLine[0].contains("'") || nextLine[0].contains("·") || nextLine[0].contains("˙")){
                                            // An amount such as "12,50" fails the float parse but
                                            // holds a digit and a comma, so it is still taken as
                                            // the first data row.
                                            break;
                                        } else {
                                            titlesRows++;
                                            currentRow++;
                                        }
                                    } else {
                                        titlesRows++;
                                        currentRow++;
                                    }
                                }
                            } else {
                                titlesRows++;
                                currentRow++;
                                continue;
                            }
                        } catch (IndexOutOfBoundsException ignore) {
                            titlesRows++;
                            currentRow++;
                        }
                    } while (nextLine != null);
                } catch (NoClassDefFoundError e) {
                    error = 6;
                    return error;
                }
                // nextLine is null here only when the file ended before any data row was found,
                // which onPostExecute reports as a separator problem.
                if (nextLine == null && error == 0) {
                    error = 6;
                }
                if (error != 0) {
                    return error;
                }

                // Value 0 reads dates as day first and 1 as month first. Any other value passes
                // validation with only the first part checked, and at insertion the row gets the
                // import time with the year still taken from the date.
                int dateType = settings.getInt("pref_database_import_date_format", 0);
                // This validation pass writes nothing. It stops at the first bad row, leaving
                // currentRow on that row so the message can point to it.
                do {
                    try {
                        if (TextUtils.isEmpty(nextLine[0])) {
                            error = 2;
                            break;
                        }
                        if (nextLine[0].contains(",") || nextLine[0].contains(" ") ||
                                nextLine[0].contains("'") || nextLine[0].contains("·") || nextLine[0].contains("˙")) {
                            //aggiungo punto come virgola decimale
                            nextLine[0] = nextLine[0].replace(",",".");
                            // The decimal mark is normalised to '.', so "12,50" becomes "12.50". A
                            // value with both group and decimal marks, such as "1,234.5", becomes
                            // "1.234.5" and fails with error 3.
                            nextLine[0] = nextLine[0].replace(" ",".");
                            nextLine[0] = nextLine[0].replace("'",".");
                            nextLine[0] = nextLine[0].replace("·",".");
                            nextLine[0] = nextLine[0].replace("˙",".");
                        }
                        try {
                            Float.parseFloat(nextLine[0]);
                        } catch (NumberFormatException e1) {
                            error = 3;
                            break;
                        }
                        try {
                            // Column 1 is required in every data row and is passed as the
                            // transaction's category. A row with only one field fails here through
                            // the index exception.
                            if (TextUtils.isEmpty(nextLine[1])) {
                                error = 4;
                                break;
                            }
                        } catch (IndexOutOfBoundsException e1) {
                            error = 4;
                            break;
                        }
                        try {
                            // Column 3 is optional. When present, an all-letter value is rejected
                            // outright.
                            if (!TextUtils.isEmpty(nextLine[3])) {
                                if(nextLine[3].matches("[a-zA-Z]+")){
                                    error = 5;
                                    break;
                                }
                                // The date is split on '/', '.', space or '-', so
                                // "day/month/year", "day.month.year" and "day-month" all yield two
                                // or three parts.
                                String[] dataArray = nextLine[3].split("[/. -]");
                                try {
                                    if (dateType == 0) {
                                        // Only the month part is range-checked, and the day is
                                        // not. A one-part date throws an index exception, which
                                        // the catch below treats the same as an absent date.
                                        if ((Integer.parseInt(dataArray[1])) > 12) {
                                            error = 5;
                                            break;
                                        }
                                    } else {
                                        if ((Integer.parseInt(dataArray[0])) > 12) {
                                            error = 5;
                                            break;
                                        }
                                    }
                                } catch (NumberFormatException e1) {
                                    error = 5;
                                    break;
                                }
                            }
                        } catch (IndexOutOfBoundsException ignored) {
                            //campo data assente
                        }
                    } catch (IndexOutOfBoundsException e) {
                        error = 2;
                        break;
                    }
                    // The row counter only advances past rows that passed, so a break above leaves
                    // it on the failing row.
                    currentRow++;
                    nextLine = fileReader.readNext();
                } while (nextLine != null);

                // CSVReader cannot rewind, so the file is closed and opened again for the
                // insertion pass.
                fileReader.close();
                try {
                    fileReader = new CSVReader(new FileReader(path), defDiv);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    error = 1;
                    return error;
                }

                try {
                    database = new Database(ctx);
                    // One calendar is reused for every row. Only day, month and year are set on
                    // it, so the time of day comes from the moment of the import.
                    Calendar calendar = Calendar.getInstance();
                    if (error == 0) {
                        calendar.setTimeInMillis(System.currentTimeMillis());
                        int currentYear = calendar.get(Calendar.YEAR);
                        Cursor cAcc, cEntries;
                        boolean accountsCurrency = settings.getBoolean("accounts_with_different_currency", false);
                        database.open();
                        // Skips the same number of leading rows that the header search counted.
                        // This lines up because every counted header row came before the first
                        // data row.
                        for (yDate = 0; yDate < titlesRows; yDate++) {
                            nextLine = fileReader.readNext();
                        }
                        do {
                            nextLine = fileReader.readNext();
                            if (nextLine == null) {
                                break;
                            }
                            // The row is re-read from the file, so the separator normalisation
                            // done during validation has to be repeated.
                            if (nextLine[0].contains(",") || nextLine[0].contains(" ") ||
                                    nextLine[0].contains("'") || nextLine[0].contains("·") || nextLine[0].contains("˙")) {
                                //aggiungo punto come virgola decimale
                                nextLine[0] = nextLine[0].replace(",",".");
                                nextLine[0] = nextLine[0].replace(" ",".");
                                nextLine[0] = nextLine[0].replace("'",".");
                                nextLine[0] = nextLine[0].replace("·",".");
                                nextLine[0] = nextLine[0].replace("˙",".");
                            }
                            long dateMillis;
                            if (nextLine.length > 3 && !TextUtils.isEmpty(nextLine[3])) {
                                try {
                                    String[] dataArray = nextLine[3].split("[/. -]");
                                    if (dateType == 0) {
                                        calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(dataArray[0]));
                                        calendar.set(Calendar.MONTH, Integer.parseInt(dataArray[1]) - 1);
                                    } else if (dateType == 1) {
                                        calendar.set(Calendar.MONTH, Integer.parseInt(dataArray[0]) - 1);
                                        calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(dataArray[1]));
                                    } else {
                                        calendar.setTimeInMillis(System.currentTimeMillis());
                                    }
                                    // A two-part date such as "day/month" gets the current year.
                                    if (dataArray.length < 3) {
                                        calendar.set(Calendar.YEAR, currentYear);
                                    } else {
                                        switch (dataArray[2].length()) {
                                            case 2:
                                                // A two-digit year is added to the current century.
                                                // If the current year divided by 100 and multiplied
                                                // by 100 gives 2000, then "07" becomes 2007.
                                                calendar.set(Calendar.YEAR, ((Integer.parseInt(dataArray[2]) + (currentYear / 100 * 100))));
                                                break;
                                            case 4:
                                                calendar.set(Calendar.YEAR, Integer.parseInt(dataArray[2]));
                                                break;
                                            // Any year that is not two or four digits long, for
                                            // example three digits, falls back to the current
                                            // year.
                                            default:
                                                calendar.set(Calendar.YEAR, currentYear);
                                                break;
                                        }
                                    }
                                    dateMillis = calendar.getTimeInMillis();
                                }catch(NumberFormatException e){
                                    // This break leaves the insertion loop, but rows already
                                    // inserted stay in the database. Balances are still
                                    // recalculated and the database is closed below.
                                    error = 5;
                                    break;
                                } catch (ArrayIndexOutOfBoundsException e) {
                                    // A date with too few parts does not stop the import; the row
                                    // gets the current time instead.
                                    dateMillis = System.currentTimeMillis();
                                }
                            } else {
                                dateMillis = System.currentTimeMillis();
                            }
                            if (nextLine.length < 3) {
                                // Two-field rows are padded with an empty account name so that
                                // column 2 can be read below.
                                nextLine = new String[]{nextLine[0], nextLine[1], ""};
                            }
                            if (TextUtils.isEmpty(nextLine[2])) {
                                // An empty account column takes the first account returned. If
                                // there are no accounts, the name stays empty.
                                cAcc = database.fetchAccounts();
                                if (cAcc.moveToFirst()) {
                                    nextLine[2] = cAcc.getString(cAcc.getColumnIndex("name"));
                                }
                                cAcc.close();
                            } else {
                                cEntries = database.fetchAccountAndCCardByName(nextLine[2]);
                                if (!cEntries.moveToFirst()) {
                                    // An account named in the file that does not exist yet is
                                    // created with zero initial funds, in the currency from the
                                    // preferences.
                                    database.insertNewAccount(nextLine[2], 0.0, null, settings.getString("pref_currency", "USD - $"), 0.0);
                                }
                                cEntries.close();
                            }
                            double value;
                            try {
                                value = Double.parseDouble(nextLine[0]);
                            } catch (NumberFormatException e) {
                                error = 3;
                                break;
                            }
                            double exRate = 0.0;
                            // The amount is converted only when per-account currencies are enabled
                            // and the account has a positive rate. exRate is still passed on, as
                            // 0.0 when the setting is off.
                            if (accountsCurrency) {
                                exRate = database.getAccountExchangeRate(nextLine[2]);
                                if (exRate > 0) {
                                    value = value * exRate;
                                }
                            }
                            String toFrom = null;
                            try {
                                // Columns 4 and 5 are optional and stay null when the row is
                                // shorter.
                                toFrom = nextLine[4];
                            } catch (ArrayIndexOutOfBoundsException ignored) {
                            }
                            String note = null;
                            try {
                                note = nextLine[5];
                            } catch (ArrayIndexOutOfBoundsException ignored) {
                            }
                            // The sign picks the transaction type and only the magnitude is
                            // stored. For example, "-12.50" gives type 0 with amount 12.5, and
                            // zero also counts as type 0.
                            if (value > 0) {
                                database.insertTransaction(1, Math.abs(value), nextLine[1], nextLine[2],
                                        dateMillis, toFrom, note, null, exRate);
                            } else {
                                database.insertTransaction(0, Math.abs(value), nextLine[1], nextLine[2],
                                        dateMillis, toFrom, note, null, exRate);
                            }
                        } while (nextLine != null);
                        // Every account is recalculated from its initial funds, not just the ones
                        // touched by this file, so balances include the new transactions.
                        cAcc = database.fetchAccounts();
                        countResult = cAcc.getColumnIndex("name");
                        int columnInitialFunds = cAcc.getColumnIndex("initial_funds");
                        if (cAcc.moveToFirst()) {
                            do {
                                database.recalculateAccountValue(cAcc.getString(countResult), cAcc.getDouble(columnInitialFunds), true);

                            } while (cAcc.moveToNext());
                        }
                        cAcc.close();
                        database.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    error = 1;
                }
            } catch (IOException e) {
                e.printStackTrace();
                error = 1;
            } finally {
                try {
                    // Closes whichever reader is open at this point, including the second one on
                    // paths that return early from inside this try.
                    fileReader.close();
                } catch (IOException ignored) {
                }
            }
        }
        return error;
    }

    @Override
    protected void onPostExecute(Integer result) {
        // onPostExecute runs on the UI thread. The progress dialog is always closed before any
        // result message is shown.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        String message;
        switch (result) {
            case 0:
                message = ctx.getString(R.string.database_restored);
                // Only a successful import notifies the listener, with code 9. Every error path
                // instead pops the fragment back stack.
                mListener.activityReceiver(9, 0, null);
                break;
            case 2:
                message = ctx.getString(R.string.error) + ": " + ctx.getString(R.string.value) + ": "
                        + ctx.getString(R.string.required) + ".\n"
                        + ctx.getString(R.string.incorrect_row)
                        + Integer.toString(currentRow);
                ((FragmentActivity) ctx).getSupportFragmentManager().popBackStack();
                break;
            case 3:
                message = ctx.getString(R.string.error_wrong_format) + ": " + ctx.getString(R.string.value)
                        + ".\n" + ctx.getString(R.string.incorrect_row) +
                        Integer.toString(currentRow);
                ((FragmentActivity) ctx).getSupportFragmentManager().popBackStack();
                break;
            case 4:
                message = ctx.getString(R.string.error) + ": " + ctx.getString(R.string.category)
                        + ctx.getString(R.string.required) + ".\n"
                        + ctx.getString(R.string.incorrect_row)
                        + Integer.toString(currentRow);
                ((FragmentActivity) ctx).getSupportFragmentManager().popBackStack();
                break;
            case 5:
                message = ctx.getString(R.string.error_wrong_format) + ": " + ctx.getString(R.string.date)
                        + ".\n" + ctx.getString(R.string.incorrect_row) + Integer.toString(currentRow);
                ((FragmentActivity) ctx).getSupportFragmentManager().popBackStack();
                break;
            // Code 6 means no row was recognised as data, and most often that comes from a
            // separator mismatch, which is why the message names the divider.
            case 6:
                message = String.format("%s (%s)", ctx.getString(R.string.error_wrong_format),
                        ctx.getString(R.string.divider));
                ((FragmentActivity) ctx).getSupportFragmentManager().popBackStack();
                break;
            // Covers code 1 (file name, open or read failure) and any other value, showing the raw
            // code.
            default:
                ((FragmentActivity) ctx).getSupportFragmentManager().popBackStack();
                message = ctx.getString(R.string.error) + ": " + result;
                break;
        }

        final String s = message;
        // Posting to the main looper delays the alert until after the current UI message has
        // finished, and the captured final copy of the message is used inside the runnable.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
                    builder.setTitle(ctx.getString(R.string.csv)).setMessage(s);
                    builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                } catch (Exception e) {
                    e.printStackTrace();
                    // If the alert cannot be shown, for example because the activity is no longer
                    // valid, the same message is shown as a long toast.
                    Toast.makeText(ctx, s, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Copies the live database file into the Backup folder under a name built from the autobackup
     * string and the current date and time down to the minute. Two imports in the same minute
     * write to the same name, and the later copy replaces the earlier one.
     */
    private void executeBackup() {
        Calendar calendar = Calendar.getInstance();
        // The "00" pattern pads month, day, hour and minute to two digits, while a four-digit year
        // keeps all its digits.
        NumberFormat formatter = new DecimalFormat("00");

        String sBackupName = ctx.getString(R.string.autobackup) +
                "_" + formatter.format(calendar.get(Calendar.YEAR)) +
                "_" + formatter.format(calendar.get(Calendar.MONTH) + 1) +
                "_" + formatter.format(calendar.get(Calendar.DAY_OF_MONTH)) +
                "__" + formatter.format(calendar.get(Calendar.HOUR_OF_DAY)) +
                "_" + formatter.format(calendar.get(Calendar.MINUTE)) +
                ".bak";
        File pathBackup = new File(Environment.getExternalStorageDirectory().toString() + "/FastBudget/Backup");
        pathBackup.mkdirs();
        File oldDatabase = new File(pathBackup.toString(), sBackupName);

        // The database is opened only to read its file path, and it is closed again before the
        // file is copied.
        Database database = new Database(ctx);
        database.open();
        File folderDb = new File(database.getDbPath());
        database.close();
        FileChannel src = null, dst = null;
        try {
            src = new FileInputStream(folderDb).getChannel();
            dst = new FileOutputStream(oldDatabase).getChannel();
            dst.transferFrom(src, 0, src.size());
        } catch (Exception e) {
            // a failed backup does not stop the import
        } finally {
            try {
                if (src != null) {
                    src.close();
                }
            } catch (IOException ignored) {
            }
            try {
                if (dst != null) {
                    dst.close();
                }
            } catch (IOException ignored) {
            }
        }
    }
}
