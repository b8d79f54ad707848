/*
 * Handles clicks on the forecast area of the charts screen, with the action fixed by the kind
 * given at construction. Kind 0 opens the account chooser, kind 1 builds and shows a forecast
 * chart, kind 2 shows a FAQ dialog and any other kind goes back. The forecast path reads the
 * spinners, checkboxes and account tag from the fragment's root view and saves the account choice
 * to preferences. It then finds the first transaction in range to pick a start date and hands
 * everything to a new ForecastChartFragment as arguments. Kinds 1 and 2 share the fragment's
 * lastClickTime as a debounce.
 */
package unnamed;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;

import com.valrotor.easybudget.AppContext;
import com.valrotor.easybudget.MainActivity;
import com.valrotor.easybudget.R;
import com.valrotor.easybudget.util.customKeyboardAndEditText.CurrencyFormattedEditText;

import java.util.Calendar;

public final class ForecastSettingsClickListener implements View.OnClickListener {
    public final int kind;
    public final ChartsFragment owner;

    public ForecastSettingsClickListener(ChartsFragment fragment, int kind) {
        this.kind = kind;
        this.owner = fragment;
    }

    @Override
    public final void onClick(View view) {
        int kind = this.kind;
        ChartsFragment fragment = this.owner;
        switch (kind) {
            case 0:
                fragment.onAccountChooserClick();
                return;
            case 1:
                // Ignores taps within 400 ms of the last accepted one. The time is recorded before
                // the premium check, so a non-premium tap also restarts the window and otherwise
                // does nothing.
                if (SystemClock.elapsedRealtime() - fragment.lastClickTime >= 400) {
                    fragment.lastClickTime = SystemClock.elapsedRealtime();
                    if (AppFlags.isPremium) {
                        SharedPreferences.Editor edit = AppContext.appPrefs.getSharedPreferences(fragment.activity).edit();
                        int forecastType = ((Spinner) fragment.rootView.findViewById(R.id.spinner_charts_forecast_type)).getSelectedItemPosition();
                        // Mode 2 is chosen when the type spinner is at position 3 or the period
                        // spinner is at position 0; any other pair gives mode 3. Mode 2 later
                        // searches from one year back, and mode 3 searches from time zero.
                        int forecastMode = (forecastType == 3 || ((Spinner) fragment.rootView.findViewById(R.id.spinner_charts_forecast_period)).getSelectedItemPosition() == 0) ? 2 : 3;
                        Spinner spinner = (Spinner) fragment.rootView.findViewById(R.id.spinner_charts_forecast_number_of_periods);
                        // With nothing selected, the count falls back to 12. Otherwise the
                        // selected string must parse as an int, or parseInt throws
                        // NumberFormatException.
                        int numberOfPeriods = spinner.getSelectedItem() != null ? Integer.parseInt((String) spinner.getSelectedItem()) : 12;
                        String str = fragment.rootView.findViewById(R.id.textview_charts_account_chooser).getTag().toString();
                        // The all-accounts choice is saved as an empty preference and passed on as
                        // a null account, so neither the query filter nor the chart arguments name
                        // an account.
                        if (fragment.activity.getString(R.string.all_accounts).equals(str)) {
                            edit.putString("pref_charts_forecast_accounts_selected", "");
                            str = null;
                        } else {
                            edit.putString("pref_charts_forecast_accounts_selected", str);
                        }
                        edit.apply();
                        // Selections containing the ":-:" separator are not used as a query filter
                        String accountFilter = (!TextUtils.isEmpty(str) && !str.contains(":-:")) ? str : null;
                        // 31536000000L is 365 days in milliseconds
                        long fromDate = forecastMode == 2 ? System.currentTimeMillis() - 31536000000L : 0;
                        BudgetDatabase budgetDatabase = new BudgetDatabase(fragment.activity);
                        budgetDatabase.openWritableDatabase();
                        long startDate;
                        // try-with-resources closes the cursor on every exit, including the early
                        // return when no row is found.
                        try (Cursor queryTransactionsLimited = budgetDatabase.queryTransactionsLimited(accountFilter, fromDate, System.currentTimeMillis(), 2)) {
                            // With no transaction in range, a short error snackbar is shown, the
                            // database is closed and no chart is built.
                            if (!queryTransactionsLimited.moveToFirst()) {
                                com.google.android.material.snackbar.Snackbar.make(fragment.rootView, fragment.activity.getString(R.string.error) + ": " + fragment.activity.getString(R.string.no_data_in_this_date_range), -1).show();
                                budgetDatabase.close();
                                return;
                            }
                            startDate = queryTransactionsLimited.getLong(queryTransactionsLimited.getColumnIndexOrThrow("date"));
                            Calendar calendar = Calendar.getInstance();
                            calendar.setTimeInMillis(startDate);
                            // In mode 2, a first transaction older than 365 days makes the start
                            // exactly 365 days ago. Otherwise startDate stays at that
                            // transaction's date.
                            if (forecastMode == 2) {
                                long oneYearAgo = System.currentTimeMillis() - 31536000000L;
                                if (oneYearAgo < startDate) {
                                    if (calendar.get(Calendar.DAY_OF_MONTH) > 7) {
                                        calendar.set(Calendar.DAY_OF_MONTH, 1);
                                        calendar.add(Calendar.MONTH, 1);
                                    }
                                } else {
                                    startDate = oneYearAgo;
                                }
                            } else {
                                // Mode 3 moves the start to the first of its month. Calendar.MONTH
                                // is zero-based, so "> 2" means April or later, which jumps to
                                // January of the next year. For example, a first transaction in
                                // May (4) becomes the first of the following January, while one in
                                // February (1) only becomes the first of February.
                                calendar.set(Calendar.DAY_OF_MONTH, 1);
                                if (calendar.get(Calendar.MONTH) > 2) {
                                    calendar.set(Calendar.MONTH, 0);
                                    calendar.add(Calendar.YEAR, 1);
                                }
                                startDate = calendar.getTimeInMillis();
                            }
                        }
                        // Closed here on the normal path; the early return above closes it by
                        // itself.
                        budgetDatabase.close();
                        // Each exclusion amount is read only when its checkbox is ticked, and is
                        // 0.0 otherwise.
                        double value = ((CheckBox) fragment.rootView.findViewById(R.id.checkbox_charts_forecast_exclude_expenses)).isChecked() ? ((CurrencyFormattedEditText) fragment.rootView.findViewById(R.id.customedittext_charts_forecast_exclude_expenses)).getValue() : 0.0;
                        double value2 = ((CheckBox) fragment.rootView.findViewById(R.id.checkbox_charts_forecast_exclude_incomes)).isChecked() ? ((CurrencyFormattedEditText) fragment.rootView.findViewById(R.id.customedittext_charts_forecast_exclude_incomes)).getValue() : 0.0;
                        androidx.fragment.app.Fragment forecastFragment = new ChartsFragment.ForecastChartFragment();
                        // createBundle is given the type and mode. The period count, start date,
                        // account and both exclusion amounts are then added under their own keys,
                        // and the chart fragment receives them all as its arguments.
                        Bundle arguments = BundleUtils.createBundle("com.valrotor.easybudget.EXTRA_TYPE", forecastType, forecastMode, "com.valrotor.easybudget.VARIABLE_2");
                        arguments.putInt("com.valrotor.easybudget.VARIABLE_3", numberOfPeriods);
                        arguments.putLong("com.valrotor.easybudget.DATE", startDate);
                        arguments.putString("com.valrotor.easybudget.ACCOUNT", str);
                        arguments.putDouble("com.valrotor.easybudget.VARIABLE_4", value);
                        arguments.putDouble("com.valrotor.easybudget.VARIABLE_5", value2);
                        forecastFragment.setArguments(arguments);
                        MainActivity.showFragment(fragment.activity, 7, forecastFragment, "fragment_charts_show", true, null, false);
                    }
                }
                return;
            case 2:
                // The FAQ dialog uses a shorter 300 ms window on the same lastClickTime, so a
                // quick tap after either action is dropped.
                if (SystemClock.elapsedRealtime() - fragment.lastClickTime >= 300) {
                    fragment.lastClickTime = SystemClock.elapsedRealtime();
                    com.google.android.material.dialog.MaterialAlertDialogBuilder alertDialogBuilder = new com.google.android.material.dialog.MaterialAlertDialogBuilder(fragment.activity);
                    alertDialogBuilder.setTitle(R.string.faq);
                    alertDialogBuilder.setMessage(R.string.resource_on_developer_site);
                    alertDialogBuilder.setPositiveButton(R.string.ok, new ItemClickListener(fragment, 8));
                    alertDialogBuilder.setNegativeButton(R.string.cancel, new ClickListener(1));
                    alertDialogBuilder.show();
                    return;
                }
                return;
            // Kind 3 and every unlisted kind take the same back action.
            case 3:
                fragment.onBackClick();
                return;
            default:
                fragment.onBackClick();
                return;
        }
    }
}
