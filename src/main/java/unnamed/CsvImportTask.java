/*
 * Imports transactions from a CSV file into the budget database as a background task. onPreExecute
 * shows a blocking progress dialog, doInBackground runs importCsv, and onPostExecute turns the
 * returned code into a success toast or an error message. importCsv reads the file twice. The
 * first pass finds the column layout and checks every row without writing anything. Only when all
 * rows pass does it back up the data, reopen the file, build the transactions and store them. The
 * rowNumber field is advanced during the first pass and read afterwards to name the failing row in
 * error messages.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.valrotor.easybudget.AppContext;
import com.valrotor.easybudget.R;
import com.opencsv.CSVParser;
import com.opencsv.CSVParserBuilder;
import com.opencsv.CSVReader;
import com.opencsv.CSVReaderBuilder;
import com.opencsv.exceptions.CsvValidationException;

import android.app.AlertDialog;

import androidx.appcompat.app.AppCompatActivity;

import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Currency;
import java.util.Locale;

/**
 * The String parameters passed to execute are ignored; the file comes from the constructor, and
 * the Integer result is one of the codes listed in importCsv.
 */
public final class CsvImportTask extends AsyncTask<String, Void, Integer> {
    /**
     * Must be an AppCompatActivity, since onPostExecute casts it to reach the support fragment
     * manager; the constructor enforces this through its parameter type.
     */
    public final Context context;
    public final String filePath;
    /**
     * Created and shown in onPreExecute, and dismissed in onPostExecute whatever the result code.
     */
    public AlertDialog progressDialog;
    /**
     * 1-based index of the CSV record being examined, counting skipped and header records. The
     * first pass leaves it on the failing row when validation breaks off, and onPostExecute prints
     * it for codes 2 to 5.
     */
    public int rowNumber = 1;
    /**
     * Told once, with code 51, when an import finishes with code 0.
     */
    public final ValueCallback callback;

    public CsvImportTask(AppCompatActivity context, String filePath, ValueCallback callback) {
        this.context = context;
        this.filePath = filePath;
        this.callback = callback;
    }

    /**
     * Returns 0 only after both passes succeed. Every nonzero code before the backup step means
     * the database was not written.
     */
    public final Integer importCsv() {
        // 0 -> no error
        // 1 -> error: not a csv file / file not found / read error
        // 2 -> error: field value required
        // 3 -> error: field value has wrong format / not supported csv format
        // 4 -> error: category is required
        // 5 -> error: date has wrong format
        // 6 -> error: no data rows found (not supported column divider)
        // 9 -> error: storage not mounted
        CSVReader reader;
        String[] tokens;
        int dateColumn;
        int amountColumn;
        int nameColumn;
        int accountColumn;
        int descriptionColumn;
        int noteColumn;
        int idGroupColumn;
        String transferCategory;
        String monthlyCreditBillCategory;
        String manualCreditBillCategory;
        String debtCategory;
        String creditCategory;
        boolean differentCurrency;
        double exchangeRate;
        String accountName;
        long date;
        long dateUser;
        String dayTxt;
        double amount;
        boolean isIncome;
        String itemName;
        String description;
        String transactionNote2;
        boolean isUserEdited;
        boolean skipRow;
        int year;
        ArrayList<TransactionData> transactionList;
        TransactionData transaction;

        // The check only looks for ".csv" anywhere in the name, so a name such as "a.csv.bak" also
        // passes.
        if (filePath.contains(".csv")) {
            // Verifica la disponibilità del supporto esterno
            String state = Environment.getExternalStorageState();
            // Read-only media is accepted, because the file is only read.
            if (!Environment.MEDIA_MOUNTED.equals(state) && !Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
                return 9;
            }
            // il file deve essere copiato in una dir predefinita
            SharedPreferences prefs = AppContext.appPrefs.getSharedPreferences(context);
            // legge le impostazioni relative al separatore
            char separator = prefs.getString("pref_csv_separator", ";").charAt(0);
            // file uri
            String path = JsonUtils.getFolderPath(context);
            // The full file path is built from the app folder reported by JsonUtils and filePath;
            // the same path is reopened for the second pass.
            String imUri = StringUtils.appendAll("/", filePath, new StringBuilder(path));
            Locale locale = Locale.getDefault();
            // The parser is kept so the second pass splits fields with the same separator, which
            // is the first character of the pref_csv_separator setting (default ';').
            CSVParser csvParser = new CSVParserBuilder().withSeparator(separator).build();
            try {
                // A missing file gives code 1 before any row is read.
                FileReader fileReader = new FileReader(imUri);
                reader = new CSVReaderBuilder(fileReader).withCSVParser(csvParser).build();
            } catch (FileNotFoundException e2) {
                e2.printStackTrace();
                return 1;
            }
            // Opened here but written only in the second pass, after a successful validation.
            final BudgetDatabase db = new BudgetDatabase(context);
            // lineSkipNum counts the records consumed before the first data row, so the second
            // pass can skip exactly the same records. format holds the result code while the file
            // is scanned.
            int lineSkipNum = 0;
            int format = 0;
            try {
                // cerca la prima riga di dati e ricava la disposizione delle colonne
                while (true) {
                    // readNext returns null at the end of the file. That case falls through to the
                    // default layout below with tokens still null, and is then reported as code 6.
                    tokens = reader.readNext();
                    if (tokens != null) {
                        // Records with fewer than three fields, such as titles or blank lines, are
                        // skipped and counted so both passes stay aligned.
                        if (tokens.length < 3) {
                            lineSkipNum++;
                            rowNumber++;
                            continue;
                        }
                        String token0 = tokens[0];
                        if (TextUtils.isEmpty(token0)) {
                            lineSkipNum++;
                            rowNumber++;
                            continue;
                        }
                        token0 = token0.toLowerCase(Locale.ROOT);
                        // An "id" header names a layout whose first column groups split rows. The
                        // header itself is skipped, and the record after it becomes the first data
                        // row.
                        if ("id".equalsIgnoreCase(token0)) {
                            // format:  '| id | Value | ... | Category | Account | Date | ... | ... |'
                            // ignore this line
                            rowNumber++;
                            // May return null when the file holds only the header, in which case
                            // validation below simply finds no rows and the import stores nothing.
                            tokens = reader.readNext();
                            lineSkipNum++;
                            idGroupColumn = 0;
                            amountColumn = 1;
                            nameColumn = 3;
                            accountColumn = 4;
                            dateColumn = 5;
                            descriptionColumn = 6;
                            noteColumn = 7;
                            break;
                        }
                        // A first field that is not a "value" header, in English or in the app's
                        // language, is probed as a data row. A header row jumps to the
                        // skip-and-default code at the end of this block.
                        if (!token0.equalsIgnoreCase("value") && !token0.equalsIgnoreCase(context.getString(R.string.value))) {
                            // verifica se il primo campo è un importo numerico
                            int length;
                            try {
                                // A plain decimal such as "12.50" parses here. "12,50" throws and
                                // is handled in the catch, where the separator test below picks
                                // the layout with a currency column.
                                Float.parseFloat(tokens[0]);
                                length = tokens[1].length();
                            } catch (NumberFormatException e3) {
                                // A first field without any digit, for example a title, is skipped
                                // as a non-data line.
                                if (tokens[0].matches(".*\\d.*")) {
                                    if (tokens[0].matches("[a-z][A-Z]+")) {
                                        // not supported csv format
                                        format = 3;
                                        idGroupColumn = -1;
                                        amountColumn = 0;
                                        nameColumn = 2;
                                        accountColumn = 3;
                                        dateColumn = 4;
                                        descriptionColumn = 5;
                                        noteColumn = 6;
                                        break;
                                    }
                                    // The characters tested here are the same ones the validation
                                    // later replaces by '.', so "1,5" or "1'5" is taken as an
                                    // amount written with a different decimal mark.
                                    if (tokens[0].contains(",") || tokens[0].contains(" ") ||
                                            tokens[0].contains("'") || tokens[0].contains("\u00b7") ||
                                            tokens[0].contains("\u02d9")) {
                                        // importo con separatori
                                        // format:  '| Value | Currency | Category | Account | Date | ... |'
                                        idGroupColumn = -1;
                                        amountColumn = 0;
                                        nameColumn = 2;
                                        accountColumn = 3;
                                        dateColumn = 4;
                                        descriptionColumn = 5;
                                        noteColumn = 6;
                                        break;
                                    }
                                }
                                // A field with digits but none of the separator characters is not
                                // taken as an amount, so the line is skipped.
                                lineSkipNum++;
                                rowNumber++;
                                continue;
                            } catch (IndexOutOfBoundsException e3) {
                                lineSkipNum++;
                                rowNumber++;
                                continue;
                            }
                            // A three-character second field is tried as an ISO 4217 currency
                            // code. "EUR" selects the layout with a currency column, while a
                            // three-letter word that Currency rejects falls through to the layout
                            // without one.
                            if (length == 3) {
                                // case (A) -> format:  '| Value | Currency | Category | Account | Date | ... |'
                                try {
                                    // the token string is the currency symbol
                                    Currency.getInstance(tokens[1]);
                                    idGroupColumn = -1;
                                    amountColumn = 0;
                                    nameColumn = 2;
                                    accountColumn = 3;
                                    dateColumn = 4;
                                    descriptionColumn = 5;
                                    noteColumn = 6;
                                    break;
                                } catch (IllegalArgumentException ignored) {
                                    // invalid currency
                                }
                            }
                            // case format '| Value | Category | Account | Date | ... |'
                            idGroupColumn = -1;
                            // The second field is neither an accepted currency code nor three
                            // characters long, so the category is read from column 1.
                            amountColumn = 0;
                            nameColumn = 1;
                            accountColumn = 2;
                            dateColumn = 3;
                            descriptionColumn = 4;
                            noteColumn = 5;
                            break;
                        }
                        // ignore table header
                        lineSkipNum++;
                        rowNumber++;
                        // Reads the record after the header. The if-block ends here, so control
                        // reaches the default currency layout below and leaves the loop.
                        tokens = reader.readNext();
                    }
                    // format:  '| Value | Currency | Category | Account | Date | ... |'
                    idGroupColumn = -1;
                    // Reached at end of file or right after a "value" header row.
                    amountColumn = 0;
                    nameColumn = 2;
                    accountColumn = 3;
                    dateColumn = 4;
                    descriptionColumn = 5;
                    noteColumn = 6;
                    break;
                }
                // no data rows found
                if (tokens == null && format == 0) {
                    // No row ever matched a data layout, so the loop above ended on end of file
                    // with format still 0; this is reported as an unsupported column divider.
                    format = 6;
                }
                // A nonzero format here comes from the layout probe or from end of file. Returning
                // now skips both validation and import.
                if (format != 0) {
                    reader.close();
                    return format;
                }
                // validazione delle righe
                int type = prefs.getInt("pref_database_import_date_format", 0);
                // Validation pass: the first failing check sets a code and breaks out, leaving
                // rowNumber on that row. The date order comes from
                // pref_database_import_date_format: 0 means day first, 1 means month first with
                // both fields checked, and other values check only that the first field is at most
                // 12.
                while (tokens != null) {
                    if (idGroupColumn >= 0) {
                        // checkIfParsable Integer
                        try {
                            // Only in the "id" layout. The group id must be an integer, because
                            // the second pass parses it again without a guard.
                            Integer.parseInt(tokens[idGroupColumn]);
                        } catch (NumberFormatException e3) {
                            format = 3;
                            break;
                        }
                    }
                    // checkIfParsable importo
                    try {
                        // A missing amount column counts as an empty amount (code 2), through the
                        // IndexOutOfBoundsException catch below.
                        if (TextUtils.isEmpty(tokens[amountColumn])) {
                            format = 2;
                            break;
                        } else {
                            // correggo il separatore se è virgola al posto del punto
                            if (tokens[amountColumn].contains(",") || tokens[amountColumn].contains(" ") ||
                                    tokens[amountColumn].contains("'") || tokens[amountColumn].contains("\u00b7") ||
                                    tokens[amountColumn].contains("\u02d9")) {
                                // Every listed mark becomes '.', so "1,50" becomes "1.50" and
                                // parses. A value with both a grouping and a decimal mark, such as
                                // "1.234,50", becomes "1.234.50", fails to parse and gives code 3.
                                tokens[amountColumn] = tokens[amountColumn].replace(",", ".")
                                        .replace(" ", ".").replace("'", ".").replace("\u00b7", ".").replace("\u02d9", ".");
                            }
                            try {
                                // The change written into tokens is lost when the file is
                                // reopened, so the second pass repeats the same replacement.
                                Float.parseFloat(tokens[amountColumn]);
                            } catch (NumberFormatException e3) {
                                format = 3;
                                break;
                            }
                        }
                    } catch (IndexOutOfBoundsException ignored) {
                        format = 2;
                        break;
                    }
                    // checkIfParsable nome
                    try {
                        // The category is the only required text column. A missing column gives
                        // the same code 4 as an empty one.
                        if (TextUtils.isEmpty(tokens[nameColumn])) {
                            format = 4;
                            break;
                        }
                    } catch (IndexOutOfBoundsException ignored) {
                        format = 4;
                        break;
                    }
                    // checkIfParsable data (campo facoltativo)
                    try {
                        if (!TextUtils.isEmpty(tokens[dateColumn])) {
                            // A date made only of letters is rejected at once. Mixed text such as
                            // "3 March" fails later, when the month part does not parse.
                            if (tokens[dateColumn].matches("[a-zA-Z]+")) {
                                format = 5;
                                break;
                            }
                            // The date is split on '/', '.', ' ' or '-', and at least day and
                            // month are required. Only the month is range-checked (at most 12).
                            // The day and a 2- or 4-digit year need only be numeric, and the
                            // year may be absent.
                            String[] split = tokens[dateColumn].split("[/. -]");
                            // Example: "15/03" splits into two parts and passes, while "15032024"
                            // stays one part and gives code 5.
                            if (split.length < 2) {
                                format = 5;
                                break;
                            }
                            // For type 0, "15.03.24" passes (month 3), and "03.15.24" gives code 5
                            // because 15 is greater than 12.
                            if (type == 0) {
                                // DAY-MONTH-YEAR
                                // checkIfParsable mese
                                try {
                                    Integer.parseInt(split[0]);
                                    if (Integer.parseInt(split[1]) > 12) {
                                        format = 5;
                                        break;
                                    }
                                } catch (NumberFormatException ignored2) {
                                    format = 5;
                                    break;
                                }
                            } else {
                                // MONTH-DAY-YEAR
                                try {
                                    // For types other than 0 and 1, only the first part is parsed,
                                    // because the import pass then ignores day and month and uses
                                    // the current instant.
                                    if (type == 1) Integer.parseInt(split[1]);
                                    if (Integer.parseInt(split[0]) > 12) {
                                        format = 5;
                                        break;
                                    }
                                } catch (NumberFormatException ignored2) {
                                    format = 5;
                                    break;
                                }
                            }
                            // A year part of any other length is not checked here, and the import
                            // pass then uses the current year for it.
                            if (split.length >= 3 && (split[2].length() == 2 || split[2].length() == 4)) {
                                try {
                                    Integer.parseInt(split[2]);
                                } catch (NumberFormatException ignored2) {
                                    format = 5;
                                    break;
                                }
                            }
                        }
                    } catch (IndexOutOfBoundsException ignored) {
                        // not present
                    }
                    // contatore di riga per i messaggi di errore
                    rowNumber++;
                    // legge la prossima riga
                    tokens = reader.readNext();
                }
                // The first pass is complete. A nonzero format at this point names the first
                // failing row through rowNumber.
                reader.close();
                if (format > 0) {
                    return format;
                }
                // esegue il backup
                BackupUtils.createBackup(context, context.getString(R.string.autobackup) + "_pre_CSV", false);
                // RIAPRO IL FILE
                try {
                    // Reopening restarts the reader at the top of the file, because the first pass
                    // consumed it.
                    FileReader fileReader = new FileReader(imUri);
                    reader = new CSVReaderBuilder(fileReader).withCSVParser(csvParser).build();
                } catch (FileNotFoundException e2) {
                    return 1;
                }
                // (2) IMPORTA LE TRANSAZIONI
                SharedPreferences prefs2 = AppContext.appPrefs.getSharedPreferences(context);
                // id dell'utente/dispositivo registrato con ogni transazione
                String idDevice = prefs2.getString("firebase_device_user", "");
                // ricava l'anno della data corrente (nel caso non risulti fornita nel tracciato)
                Calendar cal = Calendar.getInstance();
                // The calendar is shared by all rows. Only day, month and year are set per row, so
                // the time of day stays the moment of import.
                cal.setTimeInMillis(System.currentTimeMillis());
                // The current year is captured once. It fills in a missing or odd-length year and
                // supplies the century for two-digit years.
                year = cal.get(Calendar.YEAR);
                // When enabled, each amount is multiplied by the exchange rate stored for the
                // row's account.
                differentCurrency = prefs2.getBoolean("accounts_with_different_currency", false);
                // (1) skip first lines as read in step1
                for (int k = 0; k < lineSkipNum; k++) {
                    // Skips the same records the first pass skipped, so the next record read is
                    // the first data row found there.
                    reader.readNext();
                }
                // passo all'elaborazione delle transazioni
                tokens = reader.readNext();
                // Localized names of the built-in categories are mapped below to fixed internal
                // keys, so a file exported in the app's language is linked to those categories.
                transferCategory = context.getString(R.string.transfer_between_accounts);
                monthlyCreditBillCategory = context.getString(R.string.monthly_credit_card_bill);
                manualCreditBillCategory = context.getString(R.string.credit_card_bill);
                debtCategory = context.getString(R.string.debt);
                creditCategory = context.getString(R.string.credit);
                // Nothing is written before this point; the backup above was taken while the data
                // was still unchanged.
                db.openWritableDatabase();
                transactionList = new ArrayList<>();
                // Group id of the previous stored row. -1 means no group yet, so the first row in
                // the "id" layout always starts a new transaction.
                int lastIdRelatedTransaction = -1;
                while (tokens != null) {
                    // correggo il separatore se è virgola al posto del punto
                    if (tokens[amountColumn].contains(",") || tokens[amountColumn].contains(" ") ||
                            tokens[amountColumn].contains("'") || tokens[amountColumn].contains("\u00b7") ||
                            tokens[amountColumn].contains("\u02d9")) {
                        // Repeats the first pass's decimal-mark replacement, because the reopened
                        // file gives the original text.
                        tokens[amountColumn] = tokens[amountColumn].replace(",", ".")
                                .replace(" ", ".").replace("'", ".").replace("\u00b7", ".").replace("\u02d9", ".");
                    }
                    try {
                        // The sign sets the type: "-12.5" is an expense and "12.5" is income,
                        // while zero also counts as an expense because the test is strictly
                        // greater than 0.
                        amount = Double.parseDouble(tokens[amountColumn]);
                        // stabilisco il tipo: entrata(true)/uscita(false)
                        isIncome = amount > 0;
                    } catch (NumberFormatException e4) {
                        format = 3;
                        break;
                    }
                    // The value is stored unsigned, and isIncome carries the direction.
                    amount = Math.abs(amount);
                    // converte l'importo con il tasso di cambio del conto
                    if (differentCurrency && accountColumn < tokens.length) {
                        // A rate of 0 or less leaves the amount unchanged. For example, an
                        // absolute amount of 12.5 with rate 1.1 becomes 13.75.
                        exchangeRate = db.getExchangeRate(tokens[accountColumn]);
                        if (exchangeRate > 0) amount *= exchangeRate;
                    }
                    // Costruisce la categoria impl. o non implicita
                    itemName = tokens[nameColumn];
                    isUserEdited = false;
                    if (transferCategory.equals(itemName)) {
                        // verifica se il nome corrisponde al giroconto
                        itemName = "Transfer between accounts";
                    } else if (monthlyCreditBillCategory.equals(itemName)) {
                        // verifica se il nome corrisponde al pagamento della carte di credito
                        itemName = "CCARD_Monthly_Bill";
                    } else if (manualCreditBillCategory.equals(itemName)) {
                        // verifica se il nome corrisponde al manual bill carte di credito
                        itemName = "CCARD_Manual_Bill";
                    } else if (debtCategory.equals(itemName)) {
                        // verifica se il nome corrisponde alla categoria debito
                        itemName = "_debt_";
                    } else if (creditCategory.equals(itemName)) {
                        // verifica se il nome corrisponde alla categoria credito
                        itemName = "_credit_";
                    } else {
                        // categoria diversa dal giroconto, saldaconto, debito, credito
                        Category categoryData = db.getCategoryByName(itemName, false);
                        // A category found by name is marked user-edited when its stored type
                        // differs from the type given by the amount's sign (1 for income, 0 for
                        // expense). An unknown name leaves the flag false.
                        if (categoryData != null) {
                            // checks isUserEdited
                            isUserEdited = categoryData.type != (isIncome ? 1 : 0);
                        }
                    }
                    // data
                    try {
                        if (!TextUtils.isEmpty(tokens[dateColumn])) {
                            dayTxt = tokens[dateColumn];
                            String[] split = dayTxt.split("[/. -]");
                            // Day and month are set before the year, and the calendar resolves
                            // them only when getTimeInMillis is called below.
                            if (type == 0) {
                                // DAY-MONTH-YEAR
                                cal.set(Calendar.DAY_OF_MONTH, Integer.parseInt(split[0]));
                                cal.set(Calendar.MONTH, Integer.parseInt(split[1]) - 1);
                            } else if (type == 1) {
                                // MONTH-DAY-YEAR
                                cal.set(Calendar.MONTH, Integer.parseInt(split[0]) - 1);
                                cal.set(Calendar.DAY_OF_MONTH, Integer.parseInt(split[1]));
                            } else {
                                // default now
                                cal.setTimeInMillis(System.currentTimeMillis());
                            }
                            // Example: "15/03" keeps the captured current year, "15/03/2024" uses
                            // 2024, and "15/03/123" falls back to the current year.
                            if (split.length < 3) {
                                cal.set(Calendar.YEAR, year);
                            } else if (split[2].length() == 2) {
                                // The century of the current year is kept. Any year in the 2000s
                                // turns "07" into 2007.
                                cal.set(Calendar.YEAR, (year / 100 * 100) + Integer.parseInt(split[2]));
                            } else if (split[2].length() == 4) {
                                cal.set(Calendar.YEAR, Integer.parseInt(split[2]));
                            } else {
                                cal.set(Calendar.YEAR, year);
                            }
                            // Rows without a date column, or with an empty one, get the current
                            // instant instead.
                            date = cal.getTimeInMillis();
                        } else {
                            date = System.currentTimeMillis();
                        }
                    } catch (NumberFormatException e4) {
                        // Any part that fails to parse stops the import loop with code 5.
                        format = 5;
                        break;
                    } catch (ArrayIndexOutOfBoundsException ignored) {
                        // not present
                        date = System.currentTimeMillis();
                    }
                    // The same instant is passed to both date arguments of the transaction.
                    dateUser = date;
                    // conto
                    skipRow = false;
                    try {
                        // A row shorter than the account column is dropped rather than failing the
                        // import.
                        accountName = tokens[accountColumn];
                    } catch (ArrayIndexOutOfBoundsException e4) {
                        // no account column: the row is not imported
                        accountName = null;
                        skipRow = true;
                    }
                    if (!skipRow) {
                        // An empty account name takes the first account returned by queryAccounts.
                        // If that query returns nothing, the name stays empty.
                        if (TextUtils.isEmpty(accountName)) {
                            // account name not mentioned: get the 1° account in list
                            try (Cursor cursor = db.queryAccounts(true, false)) {
                                if (cursor.moveToFirst()) {
                                    accountName = cursor.getString(cursor.getColumnIndexOrThrow("name"));
                                }
                            }
                        } else {
                            // verifica l'esistenza di un conto con il nome indicato dal file csv
                            AccountData accountData = db.getAccountByName(accountName);
                            // Rows of an account whose useAccount is 0 are dropped. An unknown
                            // name creates a new account with balance 0.0 and rate 1.0, unless
                            // findAccountTypeByName returns a value of 0 or more.
                            if (accountData != null) {
                                if (accountData.useAccount == 0) {
                                    // rows of this account are not imported
                                    skipRow = true;
                                }
                            } else if (db.findAccountTypeByName(accountName) < 0) {
                                // se non esiste ancora lo creo
                                db.insertAccount(accountName, 0.0, null, AppUtils2.appInstallId, 1.0, 0);
                            }
                        }
                    }
                    if (!skipRow) {
                        try {
                            // Description and note are optional and become null when their column
                            // is missing.
                            description = tokens[descriptionColumn];
                        } catch (ArrayIndexOutOfBoundsException ignored) {
                            description = null;
                        }
                        // nota
                        transactionNote2 = null;
                        try {
                            transactionNote2 = tokens[noteColumn];
                        } catch (ArrayIndexOutOfBoundsException ignored) {
                            // not present
                        }
                        boolean merged = false;
                        // id gruppo transazione
                        if (idGroupColumn >= 0) {
                            // The first pass already checked that this field parses.
                            int id = Integer.parseInt(tokens[idGroupColumn]);
                            // Consecutive stored rows with the same group id are merged into one
                            // split transaction. The later rows add to its value and list, and
                            // their own date, account and type are not used.
                            if (id == lastIdRelatedTransaction) {
                                // stesso gruppo della riga precedente: la riga viene aggiunta come suddivisione
                                // dell'ultima transazione inserita
                                transaction = transactionList.get(transactionList.size() - 1);
                                // "-" as category marks a split transaction. The first merge moves
                                // the original category and value into multiCategory.
                                if (!"-".equals(transaction.category)) {
                                    // Example: rows (7, Food, 10) and (7, Fuel, 5) give category
                                    // "-", multiCategory "Food,10.0,Fuel,5.0" and value 15.0.
                                    transaction.multiCategory = transaction.category + "," + transaction.value + "," + itemName + "," + amount;
                                    transaction.category = "-";
                                } else {
                                    transaction.multiCategory = transaction.multiCategory + "," + itemName + "," + amount;
                                }
                                transaction.value += amount;
                                merged = true;
                            }
                            // Updated only for rows that are not skipped, so a skipped row does
                            // not end a group.
                            lastIdRelatedTransaction = id;
                        }
                        // Transactions are collected in memory and stored after the file is
                        // closed, so split rows can still change the last entry until then.
                        if (!merged) {
                            // aggiungo la transazione corrente
                            transactionList.add(
                                    new TransactionData(
                                            null,
                                            0,
                                            isIncome ? 1 : 0,
                                            amount,
                                            itemName,
                                            null,
                                            accountName,
                                            dateUser,
                                            date,
                                            description,
                                            transactionNote2,
                                            true,
                                            isUserEdited,
                                            null,
                                            idDevice,
                                            1
                                    )
                            );
                        }
                    }
                    // legge la prossima riga
                    tokens = reader.readNext();
                }
                // chiude il CSV reader
                reader.close();
                // save the transactions read so far
                for (TransactionData trans : transactionList) {
                    // Each transaction collected in the loop is written here, one insert per
                    // entry.
                    db.insertTransaction(trans);
                }
                // update accounts
                ArrayList<AccountData> accounts = db.getAccounts(true, false);
                // Balances are recomputed for every account returned by getAccounts, which covers
                // any accounts created during the import.
                for (AccountData account : accounts) {
                    BudgetAppUtils.recalculateAccountBalance(context, account, false);
                }
            } catch (CsvValidationException e5) {
                Log.w("FastBudget_CSV", "CsvValidationException: " + e5.getMessage() + ". Line: " + e5.getLineNumber());
                // A record openCSV rejects, or any read error, is reported as code 1; the reader
                // is closed without a second exception.
                format = 1;
                closeQuietly(reader);
            } catch (IOException e6) {
                e6.printStackTrace();
                format = 1;
                closeQuietly(reader);
            }
            // The database is closed on this path after either success or a caught exception.
            db.close();
            return format;
        } else {
            // import not allowed (file must have a .csv suffix)
            return 1;
        }
    }

    /**
     * Used only in the exception paths, where a failure while closing would hide the first error.
     */
    private static void closeQuietly(CSVReader reader) {
        try {
            reader.close();
        } catch (IOException ignored) {
            // already failed
        }
    }

    @Override
    public final Integer doInBackground(String... params) {
        // Runs on the background thread. The dialog and messages are handled on the UI thread in
        // onPreExecute and onPostExecute.
        return importCsv();
    }

    @Override
    public final void onPreExecute() {
        // The dialog uses the activity context, since an AlertDialog needs a window token.
        LayoutInflater inflater = LayoutInflater.from(context);
        View customView = inflater.inflate(R.layout.dialog_progress, null);
        TextView messageView = customView.findViewById(R.id.textview_progress_message);
        messageView.setText(context.getString(R.string.wait));
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setView(customView);
        // Not cancelable, so the user cannot dismiss it while the import runs.
        alertDialog.setCancelable(false);
        progressDialog = alertDialog.create();
        progressDialog.show();
    }

    @Override
    public final void onPostExecute(Integer integer) {
        // Dismiss the progress dialog
        if (progressDialog != null && progressDialog.isShowing()) {
            // The isShowing check avoids dismissing a dialog that is already gone.
            progressDialog.dismiss();
        }
        // show result (codes as returned by importCsv)
        int errorCode = integer;
        // Codes 2 to 6 build specific messages, and codes 1, 9 and any other value share the
        // generic branch at the end. Every branch logs the csv_file_imported event, with success
        // set to 1 only for code 0.
        if (errorCode == 0) {
            Toast.makeText(context, context.getString(R.string.success), Toast.LENGTH_LONG).show();
            // bundle analitica
            Bundle params = new Bundle();
            params.putInt("success", 1);
            // Only on success is the caller told to refresh, using code 51.
            Analytics.logEvent(context, "csv_file_imported", params);
            // repaint content
            callback.onValueChanged(51, null, 0);
        } else if (errorCode == 2) {
            String errorMsg = context.getString(R.string.error) + ": " + context.getString(R.string.value) + " " +
                    context.getString(R.string.required) + ".\n" + context.getString(R.string.incorrect_row) + " " + Integer.toString(rowNumber);
            ((AppCompatActivity) context).getSupportFragmentManager().popBackStack();
            // bundle analitica
            Bundle params = new Bundle();
            params.putInt("success", 0);
            Analytics.logEvent(context, "csv_file_imported", params);
            String finalErrorMsg = errorMsg;
            // The message is posted to the main looper rather than shown here, so it runs after
            // onPostExecute returns and after the pop requested just above.
            new Handler(Looper.getMainLooper()).post(new DispatchRunnable3(15, this, finalErrorMsg));
        } else if (errorCode == 3) {
            String errorMsg = context.getString(R.string.error_wrong_format) + " -> " + context.getString(R.string.value) +
                    ".\n" + context.getString(R.string.incorrect_row) + " " + Integer.toString(rowNumber);
            ((AppCompatActivity) context).getSupportFragmentManager().popBackStack();
            // bundle analitica
            Bundle params = new Bundle();
            params.putInt("success", 0);
            Analytics.logEvent(context, "csv_file_imported", params);
            String finalErrorMsg = errorMsg;
            new Handler(Looper.getMainLooper()).post(new DispatchRunnable3(15, this, finalErrorMsg));
        } else if (errorCode == 4) {
            String errorMsg = context.getString(R.string.error) + " -> " + context.getString(R.string.category) + " " +
                    context.getString(R.string.required) + ".\n" + context.getString(R.string.incorrect_row) + " " + Integer.toString(rowNumber);
            ((AppCompatActivity) context).getSupportFragmentManager().popBackStack();
            // bundle analitica
            Bundle params = new Bundle();
            params.putInt("success", 0);
            Analytics.logEvent(context, "csv_file_imported", params);
            String finalErrorMsg = errorMsg;
            new Handler(Looper.getMainLooper()).post(new DispatchRunnable3(15, this, finalErrorMsg));
        } else if (errorCode == 5) {
            String errorMsg = context.getString(R.string.error_wrong_format) + " -> " +
                    context.getString(R.string.date) + ".\n" + context.getString(R.string.incorrect_row) + " " + Integer.toString(rowNumber);
            ((AppCompatActivity) context).getSupportFragmentManager().popBackStack();
            // bundle analitica
            Bundle params = new Bundle();
            params.putInt("success", 0);
            Analytics.logEvent(context, "csv_file_imported", params);
            String finalErrorMsg = errorMsg;
            new Handler(Looper.getMainLooper()).post(new DispatchRunnable3(15, this, finalErrorMsg));
        } else if (errorCode == 6) {
            // Code 6 names the divider rather than a row, because no data row was found.
            String errorMsg = context.getString(R.string.error_wrong_format) + " (" +
                    context.getString(R.string.divider) + ")";
            ((AppCompatActivity) context).getSupportFragmentManager().popBackStack();
            // bundle analitica
            Bundle params = new Bundle();
            params.putInt("success", 0);
            Analytics.logEvent(context, "csv_file_imported", params);
            String finalErrorMsg = errorMsg;
            new Handler(Looper.getMainLooper()).post(new DispatchRunnable3(15, this, finalErrorMsg));
        } else {
            // other error
            ((AppCompatActivity) context).getSupportFragmentManager().popBackStack();
            // The raw code is shown, for example "Error: 9" when the external storage is not
            // mounted.
            String errorMsg = context.getString(R.string.error) + ": " + integer;
            // bundle analitica
            Bundle params = new Bundle();
            params.putInt("success", 0);
            Analytics.logEvent(context, "csv_file_imported", params);
            String finalErrorMsg = errorMsg;
            new Handler(Looper.getMainLooper()).post(new DispatchRunnable3(15, this, finalErrorMsg));
        }
    }
}
