/*
 * Handles clicks on the currency settings screen, with an action code fixed at construction. Code
 * 0 opens the currency list, debounced through the click time in SettingsFragment. Code 1 pops the
 * parent back stack. Any other code validates the separator spinners, writes the currency
 * preferences and the static formatting fields, and saves the settings. When the chosen currency
 * differs from the saved one, it also updates the accounts in the database or resets exchange
 * rates before triggering a refresh.
 */
package unnamed;

import androidx.fragment.app.Fragment;
import com.google.android.material.snackbar.Snackbar;

import android.content.ContentValues;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.valrotor.easybudget.AppContext;
import com.valrotor.easybudget.MainActivity;
import com.valrotor.easybudget.R;
import com.valrotor.easybudget.SettingsFragment;

import java.util.ArrayList;
import java.util.HashMap;

public final class GeneralSettingsClickListener implements View.OnClickListener {
    /**
     * 0 opens the currency list, 1 goes back, and any other value saves.
     */
    public final int action;
    public final SettingsFragment.CurrencyFragment fragment;

    public GeneralSettingsClickListener(SettingsFragment.CurrencyFragment currencyFragment, int action) {
        this.action = action;
        this.fragment = currencyFragment;
    }

    @Override
    public final void onClick(View view) {
        int action = this.action;
        SettingsFragment.CurrencyFragment fragment = this.fragment;
        switch (action) {
            case 0:
                // Clicks within 300 ms of the last recorded one are ignored; for example, a last
                // click at 1000 ms and a new one at 1200 ms gives 200, which is less than 300, so
                // nothing opens.
                if (SystemClock.elapsedRealtime() - SettingsFragment.lastClickTime >= 300) {
                    // The time is recorded before the fragment opens, so a quick second tap is
                    // dropped by the check above.
                    SettingsFragment.lastClickTime = SystemClock.elapsedRealtime();
                    Fragment currencyListFragment = new CurrencyListFragment();
                    Bundle bundle = new Bundle();
                    // The list receives the current AppUtils2.appInstallId value, the theme colour
                    // and 0.
                    bundle.putString("com.valrotor.easybudget.VARIABLE_1", AppUtils2.appInstallId);
                    bundle.putInt("com.valrotor.easybudget.VARIABLE_5", SettingsFragment.themeColor);
                    bundle.putInt("com.valrotor.easybudget.VARIABLE_4", 0);
                    currencyListFragment.setArguments(bundle);
                    MainActivity.showFragment(fragment.activity, 6, currencyListFragment, null, true, "keep_back_btn", false);
                    return;
                }
                return;
            case 1:
                // Goes back through the parent fragment manager, leaving the screen without
                // saving.
                fragment.getParentFragmentManager().popBackStack();
                return;
            default:
                // Saving requires a selected currency; if none is set, the click does nothing.
                if (!TextUtils.isEmpty(fragment.currencyCode)) {
                    int selectedItemPosition = ((Spinner) fragment.rootView.findViewById(R.id.spinner_settings_general_currency_symbol_placement)).getSelectedItemPosition();
                    Spinner spinner = (Spinner) fragment.rootView.findViewById(R.id.spinner_settings_general_currency_decimal_places);
                    // Decimal places are parsed from the spinner's displayed item text, so
                    // non-numeric text would throw NumberFormatException.
                    int parseInt = Integer.parseInt(spinner.getAdapter().getItem(spinner.getSelectedItemPosition()).toString());
                    // The spinner variable is reused; after the next reassignment it refers to the
                    // thousands spinner, which is the one the error branches below mark.
                    spinner = (Spinner) fragment.rootView.findViewById(R.id.spinner_settings_general_currency_decimal_separator);
                    String decimalSeparator = spinner.getAdapter().getItem(spinner.getSelectedItemPosition()).toString();
                    spinner = (Spinner) fragment.rootView.findViewById(R.id.spinner_settings_general_currency_thousands_separator);
                    String thousandsSeparator = spinner.getAdapter().getItem(spinner.getSelectedItemPosition()).toString();
                    // With at least one decimal place, the thousands separator must be non-empty
                    // and differ from the decimal separator; for example, 2 places with ',' for
                    // both shows the error and saves nothing.
                    if (parseInt > 0) {
                        if (TextUtils.isEmpty(thousandsSeparator) || thousandsSeparator.equals(decimalSeparator)) {
                            ((TextView) spinner.getChildAt(0)).setError(fragment.activity.getString(R.string.error));
                            Snackbar snackbar = Snackbar.make(fragment.rootView, fragment.activity.getString(R.string.error), Snackbar.LENGTH_LONG);
                            snackbar.setBackgroundTint(fragment.activity.getColor(R.color.red_primary_color_300));
                            TextFormatter.styleSnackbar(fragment.activity, R.color.black, snackbar);
                            return;
                        }
                    } else if (TextUtils.isEmpty(thousandsSeparator)) {
                        ((TextView) spinner.getChildAt(0)).setError(fragment.activity.getString(R.string.error));
                        // With zero decimal places, an empty thousands separator is still
                        // rejected.
                        Snackbar snackbar = Snackbar.make(fragment.rootView, fragment.activity.getString(R.string.error), Snackbar.LENGTH_LONG);
                        snackbar.setBackgroundTint(fragment.activity.getColor(R.color.red_primary_color_300));
                        TextFormatter.styleSnackbar(fragment.activity, R.color.black, snackbar);
                        return;
                    } else if (thousandsSeparator.equals(decimalSeparator)) {
                        // Without decimals the decimal separator is unused, so pick one that differs
                        if (",".equals(thousandsSeparator)) {
                            // For example, if both separators are ',', the decimal separator is
                            // saved as '.'; any other shared value, such as '.', becomes ','.
                            decimalSeparator = ".";
                        } else {
                            decimalSeparator = ",";
                        }
                    }
                    SharedPreferences preferences = AppContext.appPrefs.getSharedPreferences(fragment.activity);
                    // The editor is taken from the same preference store that `preferences` reads.
                    SharedPreferences.Editor edit = AppContext.appPrefs.getSharedPreferences(fragment.activity).edit();
                    edit.putInt("pref_currency_symbol_placement", selectedItemPosition);
                    edit.putInt("pref_currency_decimal_places", parseInt);
                    edit.putString("pref_currency_decimal_separator", decimalSeparator);
                    edit.putString("pref_currency_thousands_separator", thousandsSeparator);
                    // Writes the formatting preferences asynchronously; only the currency key is
                    // written later.
                    edit.apply();
                    // The static formatter state is updated in memory so that later formatting
                    // uses the new settings, and only the first character of each separator is
                    // kept.
                    AppUtils2.cachedCount = selectedItemPosition;
                    AppUtils2.decimalSeparator = decimalSeparator.charAt(0);
                    AppUtils2.groupSeparator = thousandsSeparator.charAt(0);
                    CurrencyFormatter.decimalFormat = fragment.decimalFormat;
                    // This read happens before the new currency is written below, so it holds the
                    // previous currency, or 'USD - $' if none was stored.
                    String savedCurrency = preferences.getString("pref_currency", "USD - $");
                    if (!savedCurrency.equals(fragment.currencyCode)) {
                        AppUtils2.appInstallId = fragment.currencyCode;
                        // Keeps the text before the first space; for example, 'USD - $' becomes
                        // 'USD'.
                        AppUtils2.cachedVersion = AppUtils2.appInstallId.substring(0, AppUtils2.appInstallId.indexOf(" "));
                        AppUtils2.cachedPackage = fragment.currencySymbol;
                        // The editor is reused after apply to write the currency key in a second
                        // commit.
                        edit.putString("pref_currency", fragment.currencyCode).apply();
                        // Posted to the main looper, so the refresh runs only after this handler
                        // returns.
                        new Handler(Looper.getMainLooper()).post(new CurrencyRefreshRunnable(fragment, 0));
                        BudgetDatabase budgetDatabase = new BudgetDatabase(fragment.activity);
                        budgetDatabase.openWritableDatabase();
                        // If no account uses the old currency, every account returned by
                        // getAccounts(true, false) is moved to the new currency at rate 1.0;
                        // otherwise every account and credit card row gets rate 1 and sync state 0
                        // before the rates are refreshed.
                        if (budgetDatabase.countAccountsWithCurrency(savedCurrency) == 0) {
                            ArrayList accounts = budgetDatabase.getAccounts(true, false);
                            int size = accounts.size();
                            // parseInt is reused as the loop index; its value has already been
                            // saved.
                            for (parseInt = 0; parseInt < size; parseInt++) {
                                AccountData accountData = (AccountData) accounts.get(parseInt);
                                accountData.currency = fragment.currencyCode;
                                accountData.exchangeRate = 1.0d;
                                budgetDatabase.updateAccount(accountData.id, accountData, null);
                            }
                            // A sync is requested only when the sync flag is on, after all
                            // accounts have been updated.
                            if (AppFlags.syncEnabled) {
                                SyncHelpers.requestAutoSync(fragment.activity, false, null, null);
                            }
                        } else {
                            ContentValues contentValues = new ContentValues();
                            contentValues.put("exchange_rate", Integer.valueOf(1));
                            contentValues.put("syncState", Integer.valueOf(0));
                            // A null where clause updates every row in each table.
                            budgetDatabase.readableDatabase.update("account", contentValues, null, null);
                            budgetDatabase.readableDatabase.update("credit_cards", contentValues, null, null);
                            // Premium users get all rates refreshed through the repository,
                            // reported back with code 19; other users get the refresh runnable
                            // with code 1 instead.
                            if (AppFlags.isPremium) {
                                new ExchangeRateRepository(fragment.activity).refreshAllRates(new ViewUpdateDispatcher(fragment, 19));
                            } else {
                                new Handler(Looper.getMainLooper()).post(new CurrencyRefreshRunnable(fragment, 1));
                            }
                        }
                        // The database closes after either branch; the rate refresh uses its own
                        // repository.
                        budgetDatabase.close();
                    }
                    // Settings are saved after every valid save, even when the currency is
                    // unchanged, with the currency under the key defCurAndSign.
                    HashMap hashMap = new HashMap();
                    hashMap.put("defCurAndSign", fragment.currencyCode);
                    SettingsFragment.saveSettings(fragment.activity, fragment.rootView, hashMap, fragment.rootView.findViewById(R.id.progressbar_settings_general_currency));
                    return;
                }
                return;
        }
    }
}
