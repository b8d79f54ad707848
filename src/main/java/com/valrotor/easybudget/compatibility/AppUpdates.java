/*
 * Runs one-time migrations after the app is updated from an older build. updateApp takes the
 * version the stored data was last written by and enters the matching case of a switch whose cases
 * fall through, so every step from that version up to the newest one runs in order. The steps
 * rewrite SharedPreferences keys through a single editor, rename or re-icon categories through an
 * opened Database, create folders and .nomedia files on storage, push purchase flags to the online
 * account, and show fragments or changelog dialogs in the hosting activity. Several steps force
 * English when the device language is not supported, restarting the login activity. The 4.3.0 step
 * continues after the method returns, through endUpdate_4_3_0, which chains delayed Handler tasks
 * that may start synchronization, remove duplicate automatic payments and dismiss the progress
 * dialog.
 */
package com.valrotor.easybudget.compatibility;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.valrotor.easybudget.Database;
import com.valrotor.easybudget.Fragment_Confirmation;
import com.valrotor.easybudget.Fragment_Settings;
import com.valrotor.easybudget.LoginActivity;
import com.valrotor.easybudget.MainActivity;
import com.valrotor.easybudget.R;
import com.valrotor.easybudget.alarmsAndNotifications.RestoreAlarms;
import com.valrotor.easybudget.earningAndTracking.PurchasesValidation;
import com.valrotor.easybudget.usersAndSynchronization.PurchasesOnlineActivation;
import com.valrotor.easybudget.usersAndSynchronization.SynchronizationService;
import com.valrotor.easybudget.util.iconPicker.IconPicker;
import com.google.firebase.auth.FirebaseAuth;

import java.io.File;
import java.io.IOException;
import java.util.Currency;
import java.util.Locale;

/**
 * Holds only the context, and every step reaches preferences, database, storage and UI through it.
 * Steps that finish the activity or add fragments cast it to Activity or FragmentActivity, so it
 * must be a FragmentActivity whenever those steps can run.
 */
public class AppUpdates {
    private final Context ctx;

    public AppUpdates(Context ctx) {
        this.ctx = ctx;
    }

    /**
     * checkFromVersion is the stored version to migrate from. The database is opened and closed
     * even when the value matches no case label and no step runs. The 4.3.0 step creates Handlers
     * with the no-argument constructor, which binds them to the calling thread's Looper, and other
     * steps show a dialog and commit fragment transactions, so the caller's thread needs a Looper
     * and an activity window.
     */
    public void updateApp(int checkFromVersion) {
        // Both objects refer to the same named preference file. Reads go through sharedPref and
        // writes go through editor. A value written with apply() is visible to later reads at
        // once, so once one step forces English, every later language check in this call no longer
        // sees def.
        SharedPreferences sharedPref = ctx.getSharedPreferences("com.valrotor.easybudget.SHAREDPREFERENCE_FILE", Context.MODE_PRIVATE);
        // Values put without apply() stay pending on this editor until a later step in the chain
        // calls apply().
        SharedPreferences.Editor editor = ctx.getSharedPreferences("com.valrotor.easybudget.SHAREDPREFERENCE_FILE", Context.MODE_PRIVATE).edit();


        // Opened once for all steps and closed after the switch. The pt-PT break also reaches that
        // close.
        Database database = new Database(ctx);
        database.open();


        // Moves small stored values up into the 100s so they land on the newer cases: 4 becomes
        // 104 and 1 becomes 101, and both start at the database v10 upgrade. Values 5 to 31 keep
        // their value and match no case label, so no step runs for them.
        if (checkFromVersion <= 4) checkFromVersion += 100;


        // The only break of this switch is in the pt-PT redirect, so execution enters at the
        // stored version and runs each later block in turn. For example, 120 runs the overview
        // restyle and both changelog steps, while 32 runs every step down to 126 unless that
        // redirect breaks out.
        switch (checkFromVersion) {
            case 32:
                /*
                 * Avoid languages not recognized by the app
                 */
                if (sharedPref.getString("pref_language", "def").equals("def") && Locale.getDefault().getLanguage().equals("es")) {
                    editor.putString("pref_language", "en").apply();
                    ((Activity) ctx).finish();
                    Intent intent = new Intent(ctx, LoginActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    ctx.startActivity(intent);
                }
            case 33:
                if (sharedPref.getString("pref_language", "def").equals("def") && Locale.getDefault().getLanguage().equals("de")) {
                    editor.putString("pref_language", "en").apply();
                    ((Activity) ctx).finish();
                    Intent intent = new Intent(ctx, LoginActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    ctx.startActivity(intent);
                }
            case 34:
            case 35:
                if (sharedPref.getString("pref_language", "def").equals("def") && Locale.getDefault().getLanguage().equals("fr")) {
                    editor.putString("pref_language", "en").apply();
                    ((Activity) ctx).finish();
                    Intent intent = new Intent(ctx, LoginActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    ctx.startActivity(intent);
                }
            case 36:
            case 37:
                /*
                 * Currency decimal separator and thousands separator
                 * First day of week
                 * Date format
                 */
                //Check currency format and choose the right separator
                try {
                    // Used only for the SEK check and the ISO code below; the separator choice
                    // itself depends on the symbol in MainActivity.currency. Defaults to "USD - $"
                    // when nothing is stored.
                    String selectedCurrency = sharedPref.getString("pref_currency", "USD - $");

                    // The dollar, yen and rupee symbols get a dot as decimal and a comma as
                    // thousands separator. Every other symbol gets a comma as decimal, with a
                    // space as thousands separator when the stored value is exactly SEK and a dot
                    // otherwise. Example: the symbol € gives "," and ".".
                    if (MainActivity.currency.equals("$") || MainActivity.currency.equals("¥") || MainActivity.currency.equals("₹")) {
                        editor.putString("pref_currency_decimal_separator", ".");
                        editor.putString("pref_currency_thousands_separator", ",");
                    } else {
                        if (selectedCurrency.equals("SEK")) {
                            editor.putString("pref_currency_decimal_separator", ",");
                            editor.putString("pref_currency_thousands_separator", " ");
                        } else {
                            editor.putString("pref_currency_decimal_separator", ",");
                            editor.putString("pref_currency_thousands_separator", ".");
                        }
                    }
                    try {
                        // Currency.getInstance accepts only an ISO 4217 code, so the part before
                        // " - " is passed. A value that is not a known code throws here and 2
                        // decimal places are stored instead.
                        editor.putInt("pref_currency_decimal_places", Currency.getInstance(selectedCurrency.split(" - ")[0]).getDefaultFractionDigits());
                    } catch (IllegalArgumentException ex) {
                        editor.putInt("pref_currency_decimal_places", 2);
                    }
                } catch (IllegalArgumentException e) {
                    // Fallback if an IllegalArgumentException escapes the block above: the symbol
                    // is reset to $ and the dot and comma separators with 2 decimal places are
                    // stored, which matches the USD default.
                    MainActivity.currency = "$";
                    editor.putString("pref_currency_decimal_separator", ".");
                    editor.putString("pref_currency_thousands_separator", ",");
                    editor.putInt("pref_currency_decimal_places", 2);
                }

                //First day of week
                boolean preferenceString = false;
                try {
                    // The key holds a string before this step and an int after it. If it already
                    // holds another type, getString throws ClassCastException and the catch below
                    // treats it as Monday. Example: "sunday" stores 1 and leaves preferenceString
                    // false.
                    if ("monday".equals(sharedPref.getString("pref_first_day_of_week", "monday"))) {
                        editor.putInt("pref_first_day_of_week", 0);
                        preferenceString = true;
                    } else {
                        editor.putInt("pref_first_day_of_week", 1);
                    }
                } catch (Exception e) {
                    editor.putInt("pref_first_day_of_week", 0);
                    preferenceString = true;
                }

                //Date format
                if (!preferenceString) {
                    editor.putInt("pref_date_format", 6);
                } else {
                    editor.putInt("pref_date_format", 0);
                }

                // Commits the separators, decimal places, week start and date format together.
                editor.apply();
            case 38:
            case 39:
            case 40:
                /*
                * Category icon id update
                */
                new DatabaseUpdates(ctx).upgradeIcons_2_2_0_Update();
            case 41:
                /*
                 * Languages not recognized
                 */
                if (sharedPref.getString("pref_language", "def").equals("def")) {
                    String language = Locale.getDefault().getLanguage();
                    if (language.equals("sv") || language.equals("ar") || language.equals("hi")) {
                        editor.putString("pref_language", "en").apply();
                        ((Activity) ctx).finish();
                        Intent intent = new Intent(ctx, LoginActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        ctx.startActivity(intent);
                    }
                }
            case 42:
                /*
                 * Overview transactions preferences inversion
                 * movements Transactions 1 -> transaction type income, Transactions 2 -> transaction type expense
                 */
                editor.putInt("overview_transactions_1_transaction_type", 1);
                // The old income and expense counts move to the new numbered keys, with a default
                // of 5 each. Slot 1 gets transaction type 1 and slot 2 gets type 0. The old values
                // are read before remove() is applied, so a stored income count of 3 ends up as
                // overview_transactions_1_item_number 3.
                editor.putInt("overview_transactions_1_item_number", sharedPref.getInt("overview_income_item_number", 5));
                editor.remove("overview_income_item_number");
                editor.putInt("overview_transactions_2_transaction_type", 0);
                editor.putInt("overview_transactions_2_item_number", sharedPref.getInt("overview_expenses_item_number", 5));
                editor.remove("overview_expenses_item_number");
                editor.apply();
            case 43:
            case 44:
                /*
                 * Languages not recognized
                 * Backup/Import Folder
                 */
                if (sharedPref.getString("pref_language", "def").equals("def")) {
                    String language = Locale.getDefault().getLanguage();
                    if (language.equals("pl") || language.equals("el") || language.equals("ja")) {
                        editor.putString("pref_language", "en").apply();
                        ((Activity) ctx).finish();
                        Intent intent = new Intent(ctx, LoginActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        ctx.startActivity(intent);
                    }
                }

                try { //Folder for import
                    // Creates the Import, CSV_file and CSV_Import folders under external storage.
                    // The mkdirs results are ignored and any exception is swallowed, so the
                    // remaining steps still run.
                    File backupFolder = new File(Environment.getExternalStorageDirectory().toString() + "/FastBudget/Import");
                    backupFolder.mkdirs();
                    File csv_file_folder = new File(Environment.getExternalStorageDirectory().toString() + "/FastBudget/CSV_file");
                    csv_file_folder.mkdirs();
                    File csv_import_folder = new File(Environment.getExternalStorageDirectory().toString() + "/FastBudget/CSV_file/CSV_Import");
                    csv_import_folder.mkdirs();
                } catch (Exception ignored) {
                }
            case 45:
                /*
                 * Languages not recognized
                 */
                if (sharedPref.getString("pref_language", "def").equals("def")) {
                    if (Locale.getDefault().getLanguage().equals("nl")) {
                        editor.putString("pref_language", "en").apply();
                        ((Activity) ctx).finish();
                        Intent intent = new Intent(ctx, LoginActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        ctx.startActivity(intent);
                    }
                }
            case 46:
                /*
                 * Update for category names translation
                 */
                // Income category: update for fr
                if (Locale.getDefault().getLanguage().equals("fr")) {
                    // Renames only a category whose stored name matches the old French text
                    // exactly. The first argument is 1, as in the other income renames of this
                    // method.
                    database.editCategory(1, 0, "Epargne personelle", "Épargne personnelle", null, 0);
                }
                if (Locale.getDefault().getLanguage().equals("ru")) {
                    // Old names and resource ids are paired by index, so both arrays must keep the
                    // same length and order; old_tr_I[0] becomes the translation of
                    // R.string.odd_jobs.
                    String[] old_tr_I = {"Разовая работа", "Аренда", "Выиграши в азартных играх"};
                    int[] new_tr_I = {R.string.odd_jobs, R.string.rent, R.string.gambling_winnings};
                    for (int i = 0; i < old_tr_I.length; i++) {
                        database.editCategory(1, 0, old_tr_I[i], ctx.getString(new_tr_I[i]), null, 0);
                    }

                }
                // Both category types, 0 and 1, are reordered after the renames, whatever the
                // device language, as each rename step here does.
                database.reorderCategories(0);
                database.reorderCategories(1);
            case 47:
            case 48:
            case 49:
                /*
                 * Languages not recognized
                 */
                if (sharedPref.getString("pref_language", "def").equals("def")) {
                    String language = Locale.getDefault().getLanguage();
                    if (language.equals("ml") || language.equals("id") || language.equals("in")) {
                        editor.putString("pref_language", "en");
                        // Unlike the earlier redirects, this one also stores pref_version 49 in
                        // the same apply(), before the activity is finished.
                        editor.putInt("pref_version", 49).apply();
                        ((Activity) ctx).finish();
                        Intent intent = new Intent(ctx, LoginActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        ctx.startActivity(intent);
                    }
                }

                //Migliora database
                database.upgradeDatabaseToV4(sharedPref.getString("pref_currency", "USD - $"));
            case 50:
            case 51:
                /*
                 * Update for category names translation
                 */
                // Income category: update for de
                if (Locale.getDefault().getLanguage().equals("de")) {
                    // German renames: one income category and three categories of type 0, each
                    // matched by its exact old name.
                    String category = ctx.getString(R.string.financial_income);
                    database.editCategory(1, 0, "Finanzielles Einkommen", category, null, 0);
                    String[] old_tr_I = {"Heim", "Einkaufen", "Steuer"};
                    int[] new_tr_I = {R.string.home, R.string.shopping, R.string.tax};
                    for (int i = 0; i < old_tr_I.length; i++) {
                        database.editCategory(0, 0, old_tr_I[i], ctx.getString(new_tr_I[i]), null, 0);
                    }
                }
                database.reorderCategories(0);
                database.reorderCategories(1);
            case 52:
            case 53:
                /*
                 * Update for category names translation
                 */
                // Income category: update for pl
                if (Locale.getDefault().getLanguage().equals("pl")) {
                    String category = ctx.getString(R.string.gambling_winnings);
                    database.editCategory(1, 0, "Wygrane hazardy", category, null, 0);
                    String[] old_tr_E = {"Samochody", "Hazardowe straty", "Prazenty", "Inny"};
                    int[] new_tr_E = {R.string.car, R.string.gambling_losses, R.string.gifts, R.string.other};
                    for (int i = 0; i < old_tr_E.length; i++) {
                        database.editCategory(0, 0, old_tr_E[i], ctx.getString(new_tr_E[i]), null, 0);
                    }
                }
                // The v5 upgrade runs whether or not the Polish renames above took place.
                database.upgradeDatabaseToV5();

                /*
                 * Languages not recognized
                 */
                if (sharedPref.getString("pref_language", "def").equals("def")) {
                    String language = Locale.getDefault().getLanguage();
                    if (!(language == null) && (language.equals("da") || language.equals("zh"))) {
                        editor.putString("pref_language", "en");
                        editor.putInt("pref_version", 53).apply();
                        ((Activity) ctx).finish();
                        Intent intent = new Intent(ctx, LoginActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        ctx.startActivity(intent);
                    }
                }
            case 54:
            case 55:
                /*
                 * Fix currency names
                 */
                if (sharedPref.getString("pref_currency", "-").equals("HKD - $")) {
                    editor.putString("pref_currency", "HKD - HK$");
                }
            case 56:
            case 57:
                /*
                 * Fix currency names
                 */
                if (sharedPref.getString("pref_currency", "-").equals("PEN - S/")) {
                    editor.putString("pref_currency", "PEN - S/.");
                }
                /*
                 * Languages not recognized
                 */
                if (sharedPref.getString("pref_language", "def").equals("def")) {
                    String language = Locale.getDefault().getLanguage();
                    if (language.equals("ko")) {
                        editor.putString("pref_language", "en");
                        editor.putInt("pref_version", 57).apply();
                        ((Activity) ctx).finish();
                        Intent intent = new Intent(ctx, LoginActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        ctx.startActivity(intent);
                    }
                }
            case 58:
            case 59:
            case 60:
                /*
                 * Languages not recognized
                 */
                if (sharedPref.getString("pref_language", "def").equals("def")) {
                    String language = Locale.getDefault().getLanguage();
                    if (language.equals("iw") || language.equals("he")) {
                        editor.putString("pref_language", "en");
                        editor.putInt("pref_version", 60).apply();
                        ((Activity) ctx).finish();
                        Intent intent = new Intent(ctx, LoginActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        ctx.startActivity(intent);
                    }
                }
            case 61:
                /*
                 * Database upgrade to v6
                 */
                database.upgradeDatabaseToV6();
            case 62:
                /*
                 * Languages not recognized
                 */
                if (sharedPref.getString("pref_language", "def").equals("def")) {
                    String language = Locale.getDefault().getLanguage();
                    if ("tr".equals(language)) {
                        editor.putString("pref_language", "en").apply();
                        ((Activity) ctx).finish();
                        Intent intent = new Intent(ctx, LoginActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        ctx.startActivity(intent);
                    }
                }

                /*
                 * Change exchange rate column
                 */
                Cursor cursor = database.fetchTransactions(1, "Transfer between accounts", false);

                // Scans the transfer rows returned by fetchTransactions. A rate of exactly 0 or an
                // infinite rate is replaced by 1.0, so a transfer stored with rate 0 now has rate
                // 1.0; any other rate is left as it is.
                if (cursor.moveToFirst()) {
                    do {
                        int columnId = cursor.getColumnIndex("_id");
                        int columnExRate = cursor.getColumnIndex("exchange_rate");
                        double exRate = cursor.getDouble(columnExRate);
                        if (Double.isInfinite(exRate) || exRate == 0) {
                            database.editTransactionExchangeRate(cursor.getInt(columnId), 1.0d);
                        }
                    } while (cursor.moveToNext());
                }
                // Closed before falling through. Later cases reassign this variable, because it
                // stays in scope for the rest of the switch block.
                cursor.close();
            case 63:
            case 64:
            case 65:
            case 66:
            case 67:
            case 68:
                /*
                 * Set a password
                 */
                if (PurchasesValidation.isProUser) {
                    // Only Pro users get the security settings fragment. It is added over
                    // fragment_container_internal and pushed on the back stack, so back returns to
                    // the previous screen.
                    Fragment fragment = new Fragment_Settings.Fragment_Settings_Security();
                    ((FragmentActivity) ctx).getSupportFragmentManager().beginTransaction().add(R.id.fragment_container_internal, fragment).addToBackStack(null).commit();
                }
            case 69:
            case 70:
                /*
                 * Languages not recognized
                 */
                if (sharedPref.getString("pref_language", "def").equals("def")) {
                    String language = Locale.getDefault().getLanguage();
                    if (!TextUtils.isEmpty(language) && language.equals("lt")) {
                        editor.putString("pref_language", "en");
                        editor.putInt("pref_version", 70).apply();
                        ((Activity) ctx).finish();
                        Intent intent = new Intent(ctx, LoginActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        ctx.startActivity(intent);
                    }
                }
            case 71:
                /*
                 * Preferences update
                 */
                //Automatic backup option changed to integer
                if (sharedPref.getBoolean("pref_automatic_backup_enabled", false)) {
                    // The old boolean key is read and an int goes under a different key: 1 when it
                    // was enabled, -1 otherwise, including when the old key was never set.
                    editor.putInt("pref_automatic_backups_enabled", 1);
                } else {
                    editor.putInt("pref_automatic_backups_enabled", -1);
                }

                //Manage the "Show currency in the monthly summary" option for specific currencies
                if (!ctx.getResources().getBoolean(R.bool.is_tablet)) {
                    String selectedCurrency = sharedPref.getString("pref_currency", "USD - $");
                    if (selectedCurrency.equals("IDR - Rp") || selectedCurrency.equals("JPY - ¥")
                            || selectedCurrency.equals("RUB - руб")) {
                        editor.putBoolean("calendar_total_show_currency", false);
                    }
                } else {
                    editor.putBoolean("calendar_show_divider_between_days", true);
                }

                editor.apply();
            case 72:
            case 73:
            case 74:
            case 75:
            case 76:
            case 77:
            case 78:
            case 79:
            case 80:
            case 81:
            case 83:
            case 84:
            case 85:
            case 86:
                /*
                 * Languages not recognized
                 */
                if (sharedPref.getString("pref_language", "def").equals("def")) {
                    String language = Locale.getDefault().getLanguage();
                    if (language != null && (language.equals("th") || language.equals("bg"))) {
                        editor.putString("pref_language", "en");
                        editor.putInt("pref_version", 86).apply();
                        ((Activity) ctx).finish();
                        Intent intent = new Intent(ctx, LoginActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        ctx.startActivity(intent);
                    }
                }
            case 87:
            case 88:
            case 89:
                /*
                 * New purchases management
                 */
                editor.putBoolean("is_fr", false).apply();
                PurchasesValidation.setPurchaseChecked(false);
                if (!MainActivity.debugMode) {
                    PurchasesValidation purchasesValidation = new PurchasesValidation(ctx);
                    purchasesValidation.checkPurchasesStatus(false);
                }
            case 90:
                /*
                 * Fix Version 4.3.0
                 */
                final ProgressDialog progressDialog = new ProgressDialog(ctx);
                progressDialog.setMessage(String.format("%s 4.3.0. %s...", ctx.getString(R.string.version), ctx.getString(R.string.wait)));
                // show() is wrapped so that a failure to display the dialog does not stop the
                // migration. Every later dismiss checks for null and isShowing first.
                try {
                    progressDialog.show();
                } catch (Exception ignored) {
                }

                // Users with more than 10 recorded accesses (1 when unset) have the overview,
                // transactions and accounts tutorials marked as shown.
                if (sharedPref.getInt("number_of_accesses", 1) > 10) {
                    editor.putBoolean("overview_initial_tutorial_shown", true);
                    editor.putBoolean("transactions_initial_tutorial_shown", true);
                    editor.putBoolean("accounts_initial_tutorial_shown", true).apply();
                }

                //Update for category names translation
                if (Locale.getDefault().getLanguage().equals("nl")) {
                    // Dutch renames, paired by index as in the other rename steps: four income
                    // categories under type 1, then four under type 0.
                    String[] old_tr_I = {"Vreemde banen", "Huren", "Winsten van gokken", "Persoonlijk spaargeld"};
                    int[] new_tr_I = {R.string.odd_jobs, R.string.rent, R.string.gambling_winnings, R.string.personal_savings};
                    for (int i = 0; i < old_tr_I.length; i++) {
                        database.editCategory(1, 0, old_tr_I[i], ctx.getString(new_tr_I[i]), null, 0);
                    }

                    String[] old_tr_E = {"Boeken/tijdschriften", "Gokken verliezen", "Cadeau's", "Transport"};
                    int[] new_tr_E = {R.string.books_magazines, R.string.gambling_losses, R.string.gifts, R.string.transport};
                    for (int i = 0; i < old_tr_E.length; i++) {
                        database.editCategory(0, 0, old_tr_E[i], ctx.getString(new_tr_E[i]), null, 0);
                    }
                }

                // Declared final so the delayed retry below can reuse the same instance.
                final DatabaseUpdates databaseUpdates = new DatabaseUpdates(ctx);
                // On success endUpdate_4_3_0 takes over the dialog. A RuntimeException causes one
                // retry after 3000 ms on a Handler of the current thread, and if that also throws,
                // the dialog is only dismissed. The switch does not wait in either case and falls
                // through at once, so the retry and the follow-up tasks run after updateApp has
                // returned.
                try {
                    //Copy credit card automatic payments
                    boolean updateExecuted = databaseUpdates.copyCreditCardAutomaticPayments_4_3_0_Update();
                    endUpdate_4_3_0(updateExecuted, progressDialog);
                } catch (RuntimeException e) {
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                boolean updateExecuted = databaseUpdates.copyCreditCardAutomaticPayments_4_3_0_Update();
                                endUpdate_4_3_0(updateExecuted, progressDialog);
                            } catch (RuntimeException ignored) {
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                            }
                        }
                    }, 3000);
                }
            case 91:
            case 92:
                /*
                 * Include directory not to show images in app gallery
                 */
                try {
                    // The .nomedia file in the app's internal files directory needs no permission.
                    // The external one is written only when WRITE_EXTERNAL_STORAGE is granted.
                    // That is checked at runtime on API 23+, where Context.checkSelfPermission
                    // exists, and skipped on older versions. createNewFile leaves an existing file
                    // as it is.
                    File imgCacheNoMediaFile = new File(ctx.getFilesDir(), ".nomedia");
                    imgCacheNoMediaFile.createNewFile();
                    if (Build.VERSION.SDK_INT >= 23) {
                        if (ctx.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                            File imgNoMediaCacheFolder = new File(Environment.getExternalStorageDirectory().toString() + "/FastBudget/Other/tmp/img/");
                            imgNoMediaCacheFolder.mkdirs();
                            imgCacheNoMediaFile = new File(imgNoMediaCacheFolder, ".nomedia");
                            imgCacheNoMediaFile.createNewFile();
                        }
                    } else {
                        File imgNoMediaCacheFolder = new File(Environment.getExternalStorageDirectory().toString() + "/FastBudget/Other/tmp/img/");
                        imgNoMediaCacheFolder.mkdirs();
                        imgCacheNoMediaFile = new File(imgNoMediaCacheFolder, ".nomedia");
                        imgCacheNoMediaFile.createNewFile();
                    }
                } catch (Exception e) {
                    // Failures are only logged, and the language check below still runs.
                    e.printStackTrace();
                }

                /*
                 * Languages not recognized
                 */
                if (sharedPref.getString("pref_language", "def").equals("def")) {
                    String language = Locale.getDefault().getLanguage();
                    if (language != null && (language.equals("sk"))) {
                        editor.putString("pref_language", "en");
                        editor.putInt("pref_version", 92).apply();
                        ((Activity) ctx).finish();
                        Intent intent = new Intent(ctx, LoginActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        ctx.startActivity(intent);
                    }
                }
            case 93:
                /*
                 * Change Backup and Import directory
                 */
                String sdCard = Environment.getExternalStorageDirectory().toString();
                // The old Import folder is renamed to Backup when it exists. The result of
                // renameTo is not checked, so the chain continues either way.
                File importFolder = new File(sdCard + "/FastBudget/Import");
                if (importFolder.exists()) {
                    File backupFolder = new File(sdCard + "/FastBudget/Backup");
                    importFolder.renameTo(backupFolder);
                }
            case 94:
            case 95:
                /*
                 * Update for category names translation: update for ar
                 */
                if (Locale.getDefault().getLanguage().equals("ar")) {
                    database.editCategory(1, 0, "كراء", ctx.getString(R.string.rent), null, 0);
                }

                //Enable or disable premium and icon packs in online account
                if (!TextUtils.isEmpty(sharedPref.getString("firebase_user_id", ""))
                        && FirebaseAuth.getInstance().getCurrentUser() != null) {
                    PurchasesOnlineActivation purchasesOnlineActivation = new PurchasesOnlineActivation(ctx);
                    purchasesOnlineActivation.enableProVersionInUserAccount(PurchasesValidation.isProUser);
                    purchasesOnlineActivation.enableIconPacksInUserAccount(PurchasesValidation.hasIconPacks);
                }

                /*
                 * Languages not recognized
                 */
                String language = Locale.getDefault().getLanguage();

                // Only Portuguese for Portugal is forced to English; pt with another country, such
                // as BR, keeps the system language. This is the one redirect that ends with break,
                // so the remaining cases do not run in this call and control goes straight to
                // database.close(). pref_version 95 is stored in the same apply().
                if (sharedPref.getString("pref_language", "def").equals("def")) {
                    String country = Locale.getDefault().getCountry();
                    if (language != null && language.equals("pt") && country != null && country.equals("PT")) {
                        editor.putString("pref_language", "en");
                        editor.putInt("pref_version", 95).apply();
                        ((Activity) ctx).finish();
                        Intent intent = new Intent(ctx, LoginActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        ctx.startActivity(intent);
                        break;
                    }
                }
            case 96:
            case 97:
            case 98:
            case 99:
                /*
                 * Change icon pack type
                 */
                cursor = database.fetchCategories(0, false);
                // The column index is taken from the type-0 cursor and reused for the type-1
                // cursor below, so both queries must return picture_string at the same position.
                int columnIconName = cursor.getColumnIndex("picture_string");
                if (cursor.moveToFirst()) {
                    do {
                        String fileName = cursor.getString(columnIconName);
                        for (String icon_id : IconPicker.PACK_04_ICONS_NAME) {
                            if (icon_id.equals(fileName)) { //If the file name matches, reset the icon id
                                database.setCategoryIconId(0, cursor.getInt(cursor.getColumnIndex("_id")), -1);
                            }
                        }
                    } while (cursor.moveToNext());
                }
                cursor.close();

                cursor = database.fetchCategories(1, false);
                if (cursor.moveToFirst()) {
                    do {
                        String fileName = cursor.getString(columnIconName);
                        for (String icon_id : IconPicker.PACK_04_ICONS_NAME) {
                            if (icon_id.equals(fileName)) { //If the file name matches, reset the icon id
                                database.setCategoryIconId(1, cursor.getInt(cursor.getColumnIndex("_id")), -1);
                            }
                        }
                    } while (cursor.moveToNext());
                }
                cursor.close();

                /*
                 * Languages not recognized
                 */
                if (sharedPref.getString("pref_language", "def").equals("def")) {
                    // language is in scope from the pt-PT step but is assigned again here, because
                    // entering the switch at 96 or later skips that assignment.
                    language = Locale.getDefault().getLanguage();
                    if (language != null && language.equals("hu")) {
                        editor.putString("pref_language", "en");
                        editor.putInt("pref_version", 97).apply();
                        ((Activity) ctx).finish();
                        Intent intent = new Intent(ctx, LoginActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        ctx.startActivity(intent);
                    }
                }
            case 100:
            case 101:
            case 102:
            case 103:
            case 104:
                /*
                 * Upgrade database to v10
                 */
                database.upgradeDatabaseToV10(false);

                //Update icon name
                cursor = database.fetchCategories(0, false);
                columnIconName = cursor.getColumnIndex("picture_string");
                if (cursor.moveToFirst()) {
                    do {
                        String fileName = cursor.getString(columnIconName);
                        for (String icon_id : IconPicker.PACK_03_ICONS_NAME) {
                            if (icon_id.equals(fileName)) { //If the file name matches, reset the icon id
                                database.setCategoryIconId(0, cursor.getInt(cursor.getColumnIndex("_id")), -1);
                            }
                        }

                        //Fix icon names
                        if (!TextUtils.isEmpty(fileName)) {
                            // Renames two icon names: ic_thropy becomes ic_trophy with its
                            // drawable id, and ic_medalion becomes ic_medallion with -1. The
                            // TextUtils check above skips null or empty names before the equals
                            // calls.
                            if (fileName.equals("ic_thropy")) {
                                database.editCategory(0, cursor.getInt(cursor.getColumnIndex("_id")), null, null, "ic_trophy", R.drawable.ic_trophy);
                            }
                            if (fileName.equals("ic_medalion")) {
                                database.editCategory(0, cursor.getInt(cursor.getColumnIndex("_id")), null, null, "ic_medallion", -1);
                            }
                        }
                    } while (cursor.moveToNext());
                }
                cursor.close();

                //Update icon name
                cursor = database.fetchCategories(1, false);
                if (cursor.moveToFirst()) {
                    do {
                        String fileName = cursor.getString(columnIconName);
                        for (String icon_id : IconPicker.PACK_03_ICONS_NAME) {
                            if (icon_id.equals(fileName)) { //If the file name matches, reset the icon id
                                database.setCategoryIconId(1, cursor.getInt(cursor.getColumnIndex("_id")), -1);
                            }
                        }

                        //Fix icon names
                        if (!TextUtils.isEmpty(fileName)) {
                            if (fileName.equals("ic_thropy")) {
                                database.editCategory(1, cursor.getInt(cursor.getColumnIndex("_id")), null, null, "ic_trophy", R.drawable.ic_trophy);
                            }
                            if (fileName.equals("ic_medalion")) {
                                database.editCategory(1, cursor.getInt(cursor.getColumnIndex("_id")), null, null, "ic_medallion", -1);
                            }
                        }
                    } while (cursor.moveToNext());
                }
                cursor.close();
            case 105:
                /*
                 * Update database after online synchronization
                 */
                if (sharedPref.getBoolean("firebase_database_synchronized_first_time", false)) {
                    database.upgradeDatabaseToV10(true);
                }
            case 106:
            case 107:
                /*
                 * Tutorial preference
                 */
                if (sharedPref.getInt("number_of_accesses", 1) > 10) {
                    editor.putBoolean("add_transaction_initial_tutorial_shown", true).apply();
                }
            case 108:
                /*
                 * Reimplement alarms after backup restoring
                 */
                if (FirebaseAuth.getInstance().getCurrentUser() != null) { //User is authenticated
                    // enableIconPacksBundleInUserAccount is called with false for any signed-in
                    // Firebase user.
                    PurchasesOnlineActivation purchasesOnlineActivation = new PurchasesOnlineActivation(ctx);
                    purchasesOnlineActivation.enableIconPacksBundleInUserAccount(false);
                }

                // RestoreAlarmService is started with VARIABLE_1 set to 10 for every user, whether
                // signed in or not.
                Intent intent = new Intent(ctx, RestoreAlarms.RestoreAlarmService.class);
                intent.putExtra("com.valrotor.easybudget.VARIABLE_1", 10);
                ctx.startService(intent);
            case 109:
            case 110:
            case 111:
            case 112:
            case 113:
                /*
                 * Initialize CSV separator
                 */
                editor.putString("pref_csv_separator", ",");
            case 114:
            case 115:
            case 116:
                /*
                 * Tutorial preference update
                 */
                if (sharedPref.getInt("pref_summary_objects_shown", 1) != 1) {
                    editor.putBoolean("summary_initial_tutorial_shown", true).apply();
                }

                /*
                 * Update for category names translation: update for fr
                 */
                if (Locale.getDefault().getLanguage().equals("fr")) {
                    String[] old_tr_E = {"Présents", "Foyer", "Taxe"};
                    int[] new_tr_E = {R.string.gifts, R.string.home, R.string.tax};
                    for (int i = 0; i < old_tr_E.length; i++) {
                        database.editCategory(0, 0, old_tr_E[i], ctx.getString(new_tr_E[i]), null, 0);
                    }
                }
            case 117:
                /*
                 * Include directory not to show images in app gallery
                 */
                try {
                    // Same permission pattern as the image cache step. Only IOException is caught
                    // here.
                    if (Build.VERSION.SDK_INT >= 23) {
                        if (ctx.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                            File photoFolder = new File(Environment.getExternalStorageDirectory().toString() + "/FastBudget/Photo");
                            photoFolder.mkdirs();
                            File noMediaRestoreFolder = new File(photoFolder, ".nomedia");
                            noMediaRestoreFolder.createNewFile();
                        }
                    } else {
                        File photoFolder = new File(Environment.getExternalStorageDirectory().toString() + "/FastBudget/Photo");
                        photoFolder.mkdirs();
                        File noMediaRestoreFolder = new File(photoFolder, ".nomedia");
                        noMediaRestoreFolder.createNewFile();
                    }
                } catch (IOException ignored) {
                }
            case 118:
            case 119:
                /*
                 * Change icon pack type
                 */
                cursor = database.fetchCategories(0, false);
                columnIconName = cursor.getColumnIndex("picture_string");
                if (cursor.moveToFirst()) {
                    do {
                        String fileName = cursor.getString(columnIconName);
                        // PACK_01 and PACK_02 names are checked in separate loops. A name found in
                        // either list resets the category's icon id to -1.
                        for (String icon_id : IconPicker.PACK_01_ICONS_NAME) {
                            if (icon_id.equals(fileName)) { //If the file name matches, reset the icon id
                                database.setCategoryIconId(0, cursor.getInt(cursor.getColumnIndex("_id")), -1);
                            }
                        }
                        for (String icon_id : IconPicker.PACK_02_ICONS_NAME) {
                            if (icon_id.equals(fileName)) { //If the file name matches, reset the icon id
                                database.setCategoryIconId(0, cursor.getInt(cursor.getColumnIndex("_id")), -1);
                            }
                        }
                    } while (cursor.moveToNext());
                }
                cursor.close();

                cursor = database.fetchCategories(1, false);
                if (cursor.moveToFirst()) {
                    do {
                        String fileName = cursor.getString(columnIconName);
                        for (String icon_id : IconPicker.PACK_01_ICONS_NAME) {
                            if (icon_id.equals(fileName)) { //If the file name matches, reset the icon id
                                database.setCategoryIconId(1, cursor.getInt(cursor.getColumnIndex("_id")), -1);
                            }
                        }
                        for (String icon_id : IconPicker.PACK_02_ICONS_NAME) {
                            if (icon_id.equals(fileName)) { //If the file name matches, reset the icon id
                                database.setCategoryIconId(1, cursor.getInt(cursor.getColumnIndex("_id")), -1);
                            }
                        }
                    } while (cursor.moveToNext());
                }
                cursor.close();
            case 120:
            case 121:
            case 122:
            case 123:
            case 124:
            case 125:
                /*
                 * Overview page restyle:
                 * - new item added
                 * - summary preferences check
                 */
                String overviewItemOrder = sharedPref.getString("pref_overview_item_order", "SACBIE");
                String overviewItemVisibility = sharedPref.getString("pref_overview_item_visibility", "111110");
                // One item code and one visibility flag are appended, so the two strings keep one
                // character per item. Example: the defaults "SACBIE" and "111110" become "SACBIEC"
                // and "1111101" on API 19+, or "1111100" below it, where the new item starts
                // hidden.
                editor.putString("pref_overview_item_order", overviewItemOrder.concat("C"));
                if (Build.VERSION.SDK_INT >= 19) {
                    editor.putString("pref_overview_item_visibility", overviewItemVisibility.concat("1"));
                } else {
                    editor.putString("pref_overview_item_visibility", overviewItemVisibility.concat("0"));
                }

                //Check summary preferences
                String thisMonthString = ctx.getString(R.string.this_month).toLowerCase();
                // Each stored summary item is lowercased in the default locale and compared with
                // the lowercased resource text. The first match is overwritten with the resource
                // text in its exact casing and the loop stops, so at most one of the six keys
                // changes. Example: a stored "THIS MONTH" is replaced when it lowercases to the
                // same value.
                String[] summaryPref = {"overview_summary_item_1", "overview_summary_item_2", "overview_summary_item_3", "overview_summary_item_4", "overview_summary_item_5", "overview_summary_item_6"};
                for (String prefName : summaryPref) {
                    if (thisMonthString.equals(sharedPref.getString(prefName, "").toLowerCase())) { //If the lowercase pref value equals this_month in this language
                        editor.putString(prefName, ctx.getString(R.string.this_month)); //Put the this_month string as it is in the resources
                        break;
                    }
                }

                // Commits the overview changes together with any puts still pending from earlier
                // steps, such as the CSV separator.
                editor.apply();

                //Overview restyle information
                language = Locale.getDefault().getLanguage();

                // The changelog text exists only for en, it, pt, es and fr. Any other language
                // leaves changes null, and no fragment is added.
                if (!TextUtils.isEmpty(language)) {
                    String title = ctx.getString(R.string.version) + " 4.7.0";
                    String changes = null;
                    switch (language) {
                        case "en":
                            changes = "• Overview page restyle. New item added: \"Last 7 days\" chart.\n" +
                                    "Customize the Overview page in the Preferences.\n\n" +
                                    "• Graphical improvements in Summary, Preferences and Charts section.\n";
                            break;
                        case "it":
                            changes = "• Restyling della pagina Panoramica. Nuovo elemento aggiunto: Grafico \"Ultimi 7 giorni\".\n" +
                                    "Personalizza la pagina Panoramica nelle Preferenze.\n\n" +
                                    "• Miglioramenti grafici nella sezione Preferenze e Grafici.";
                            break;
                        case "pt":
                            changes = "• Visão geral da página restyle. Novo item adicionado: gráfico \"Últimos 7 dias\".\n" +
                                    "Personalize a página Visão Geral nas Preferências.\n\n" +
                                    "• Melhorias gráficas na seção Resumo, Preferências e Gráficos.";
                            break;
                        case "es":
                            changes = "• Visión general página restyle. Nuevo elemento añadido: Gráfico de \"Últimos 7 días\".\n" +
                                    "Personalice la página Visión general en las Preferencias.\n\n" +
                                    "• Mejoras gráficas en la sección Resumen, Preferencias y Gráficos.";
                            break;
                        case "fr":
                            changes = "• Vue d'ensemble page restyle. Nouvel élément ajouté: Graphique \"Derniers 7 jours\".\n" +
                                    "Personnalisez la page Vue d'ensemble dans les Préférences.\n\n" +
                                    "• Améliorations graphiques dans la section Sommaire, Préférences et Graphiques.";
                            break;
                    }


                    if (!TextUtils.isEmpty(changes)) {
                        // The changelog is shown through Fragment_Confirmation, with the title as
                        // VARIABLE_3 and the text as VARIABLE_4. It is added over
                        // fragment_container_internal under back stack tag F_C.
                        Fragment fragment_1 = new Fragment_Confirmation();
                        Bundle arguments = new Bundle();
                        arguments.putInt("com.valrotor.easybudget.VARIABLE_1", 0);
                        arguments.putInt("com.valrotor.easybudget.VARIABLE_2", 2);
                        arguments.putString("com.valrotor.easybudget.VARIABLE_3", title);
                        arguments.putString("com.valrotor.easybudget.VARIABLE_4", changes);
                        arguments.putBoolean("com.valrotor.easybudget.FROM_TO", false);
                        fragment_1.setArguments(arguments);
                        ((FragmentActivity) ctx).getSupportFragmentManager().beginTransaction().add(R.id.fragment_container_internal, fragment_1).addToBackStack("F_C").commit();
                    }
                }
            case 126:
                //Budget page restyle information
                language = Locale.getDefault().getLanguage();

                // Same pattern for the 4.7.1 notes. Starting anywhere from 120 to 125 adds both
                // changelog fragments, one after the other.
                if (!TextUtils.isEmpty(language)) {
                    String title = ctx.getString(R.string.version) + " 4.7.1";
                    String changes = null;
                    switch (language) {
                        case "en":
                            changes = "• Budgets page restyled. It is possible to display the previous periods of each budget.\n" +
                                    "• Possibility to edit multi-category budget categories. \n" +
                                    "• Photo zoom in the transaction details.\n" +
                                    "• General improvements.";
                            break;
                        case "it":
                            changes = "• Restyling della pagina Budget. È ora possibile visualizzare i periodi precedenti di ogni budget.\n" +
                                    "• Possibilità di modificare le categorie di un budget multicategoria.\n" +
                                    "• Zoom foto nei dettagli della transazione.\n" +
                                    "• Miglioramenti generali.";
                            break;
                        case "pt":
                            changes = "• Página de orçamento restyled. É possível exibir os períodos anteriores de cada orçamento.\n" +
                                    "• Possibilidade de editar categorias de orçamento multi-categoria.\n" +
                                    "• Zoom da foto nos detalhes da transação.\n" +
                                    "• Melhorias gerais.";
                            break;
                        case "es":
                            changes = "• Página de presupuestos reestructurada. Es posible mostrar los períodos anteriores de cada presupuesto.\n" +
                                    "• Zoom de foto en los detalles de la transacción.\n" +
                                    "• Mejoras generales.";
                            break;
                        case "fr":
                            changes = "• Budgets page restylé. Il est possible d'afficher les périodes précédentes de chaque budget.\n" +
                                    "• Zoom photo dans les détails de la transaction.\n" +
                                    "• Améliorations générales.";
                            break;
                    }


                    if (!TextUtils.isEmpty(changes)) {
                        Fragment fragment_1 = new Fragment_Confirmation();
                        Bundle arguments = new Bundle();
                        arguments.putInt("com.valrotor.easybudget.VARIABLE_1", 0);
                        arguments.putInt("com.valrotor.easybudget.VARIABLE_2", 2);
                        arguments.putString("com.valrotor.easybudget.VARIABLE_3", title);
                        arguments.putString("com.valrotor.easybudget.VARIABLE_4", changes);
                        arguments.putBoolean("com.valrotor.easybudget.FROM_TO", false);
                        fragment_1.setArguments(arguments);
                        ((FragmentActivity) ctx).getSupportFragmentManager().beginTransaction().add(R.id.fragment_container_internal, fragment_1).addToBackStack("F_C").commit();
                    }
                }
        }

        // Closes the database opened at the start, also after the pt-PT break. The delayed 4.3.0
        // tasks create their own DatabaseUpdates instances.
        database.close();
    }

    /*
    Completes the 4.3.0 update: starts the synchronization if needed and removes automatic payment duplicates
     */
    private void endUpdate_4_3_0(boolean updateExecuted, final ProgressDialog progressDialog) {
        // With updateExecuted true, the first task waits 2000 ms and starts SynchronizationService
        // only for 2- or 5-device subscribers on a connected network. A second task, 6000 ms
        // later, removes duplicate payments and dismisses the dialog, about 8 seconds after this
        // call. With false, the dialog is dismissed at once.
        if (updateExecuted) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (PurchasesValidation.subscriberState == PurchasesValidation.SubscriberState.SUBS_ACTIVE_2_DEVICES //Online account present
                            || PurchasesValidation.subscriberState == PurchasesValidation.SubscriberState.SUBS_ACTIVE_5_DEVICES) {
                        ConnectivityManager connMgr = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE); //check connectivity
                        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
                        // The synchronization service is started only when getActiveNetworkInfo
                        // returns a network that is connected.
                        if (networkInfo != null && networkInfo.isConnected()) {
                            Intent intent = new Intent(ctx, SynchronizationService.class); //start synchronization service
                            intent.putExtra("com.valrotor.easybudget.VARIABLE_1", 0);
                            ctx.startService(intent);
                        }
                    }
                    // Scheduled from inside the first task, so the duplicate removal runs 6000 ms
                    // after the synchronization service is started, not after that service
                    // finishes.
                    Handler handler2 = new Handler();
                    handler2.postDelayed(new Runnable() { //Delete automatic payment duplicates
                        @Override
                        public void run() {
                            DatabaseUpdates databaseUpdates = new DatabaseUpdates(ctx);
                            databaseUpdates.removeAutomaticPaymentsDuplicates_4_3_0_Update();

                            // The null and isShowing checks cover a dialog that never appeared or
                            // has already been closed.
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        }
                    }, 6000);
                }
            }, 2000);
        } else {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }
}
