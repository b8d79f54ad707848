/*
 * Handles clicks on the first-run settings screen; the action number chosen at construction picks
 * the branch. Actions 0 to 4 open the language list, the currency list, the reminder time picker,
 * SyncHelpers.openPolicyPage and the terms of service link, each debounced on the fragment's
 * lastSavedAt. Any other action saves the screen: it derives currency formatting, a reminder or
 * fallback alarm, week start, date format and layout flags into one editor, then writes init state
 * 2 and session_number 1 to a second preferences store, reloads locale settings, starts
 * DefaultCategoriesTask2 on the executor and closes the screen.
 */
package unnamed;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.valrotor.easybudget.AppContext;
import com.valrotor.easybudget.MainActivity;
import com.valrotor.easybudget.R;
import com.google.android.material.switchmaterial.SwitchMaterial;

import androidx.fragment.app.Fragment;

import java.util.Arrays;
import java.util.Calendar;

public final class InitialSettingsClickListener implements View.OnClickListener {
    /**
     * 0 language list, 1 currency list, 2 time picker, 3 policy page, 4 terms link; any other
     * value saves.
     */
    public final int action;
    public final InitialSettingsFragment host;

    public InitialSettingsClickListener(InitialSettingsFragment initialSettingsFragment, int value) {
        this.action = value;
        this.host = initialSettingsFragment;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        switch (this.action) {
            case 0:
                // The clicked view's tag goes to the list as VARIABLE_1, the argument the currency
                // branch fills with the currency label.
                String tag = view.getTag().toString();
                // Clicks within 300 ms of the last accepted one on this fragment are ignored;
                // branches 3 and 4 use 400 ms.
                if (SystemClock.elapsedRealtime() - host.lastSavedAt >= 300) {
                    host.lastSavedAt = SystemClock.elapsedRealtime();

                    Fragment fragment = new LanguageListFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("com.valrotor.easybudget.VARIABLE_1", tag);
                    bundle.putInt("com.valrotor.easybudget.VARIABLE_4", 10);
                    bundle.putInt("com.valrotor.easybudget.VARIABLE_5", 3);
                    fragment.setArguments(bundle);

                    // Only the language list passes keep_back_btn to showFragment; the currency
                    // branch passes null.
                    MainActivity.showFragment(host.hostActivity, 6, fragment, null, true, "keep_back_btn", false);
                }

                break;
            case 1:
                if (SystemClock.elapsedRealtime() - host.lastSavedAt >= 300) {
                    host.lastSavedAt = SystemClock.elapsedRealtime();
                    String currencyText = ((TextView) host.rootView.findViewById(R.id.textview_initial_settings_currency)).getText().toString();
                    // An empty label falls back to "EUR - €", both here and when saving.
                    if (TextUtils.isEmpty(currencyText)) {
                        currencyText = "EUR - €";
                    }

                    Fragment currencyListFragment = new CurrencyListFragment();
                    Bundle currencyArguments = new Bundle();
                    currencyArguments.putString("com.valrotor.easybudget.VARIABLE_1", currencyText);
                    currencyArguments.putInt("com.valrotor.easybudget.VARIABLE_4", 10);
                    currencyArguments.putInt("com.valrotor.easybudget.VARIABLE_5", 3);
                    currencyListFragment.setArguments(currencyArguments);
                    MainActivity.showFragment(host.hostActivity, 6, currencyListFragment, null, true, null, false);
                }

                break;
            case 2:
                if (SystemClock.elapsedRealtime() - host.lastSavedAt >= 300) {
                    host.lastSavedAt = SystemClock.elapsedRealtime();
                    // The picker starts from the fragment's reminderTime and reports to
                    // settingsListener with code 3.
                    ErrorReporter.showTimePicker(host.hostActivity, host.reminderTime, 3, host.settingsListener);
                }

                break;
            case 3:
                if (SystemClock.elapsedRealtime() - host.lastSavedAt >= 400) {
                    host.lastSavedAt = SystemClock.elapsedRealtime();

                    SyncHelpers.openPolicyPage(host.hostActivity);
                }

                break;
            case 4:
                if (SystemClock.elapsedRealtime() - host.lastSavedAt >= 400) {
                    host.lastSavedAt = SystemClock.elapsedRealtime();

                    host.hostActivity.startActivity(new android.content.Intent(android.content.Intent.ACTION_VIEW, android.net.Uri.parse(host.hostActivity.getString(R.string.terms_of_service_url))));
                }

                break;
            default:
                SharedPreferences.Editor edit = AppContext.appPrefs.getSharedPreferences(host.hostActivity).edit();
                // The language comes from the label's tag, not its text, and is saved through the
                // fragment before the other preferences.
                String language = ((TextView) host.rootView.findViewById(R.id.textview_settings_language)).getTag().toString();

                host.saveLanguage(language);
                String currency = ((TextView) host.rootView.findViewById(R.id.textview_initial_settings_currency)).getText().toString();
                if (TextUtils.isEmpty(currency)) {
                    currency = "EUR - €";
                }
                edit.putString("pref_currency", currency);
                // Fraction digits are derived from the full label such as "USD - $" before it is
                // cut down to the code.
                edit.putInt("pref_currency_decimal_places", CurrencyFormatter.fractionDigitsFor(currency));
                edit.putInt("pref_currency_symbol_placement", ((Spinner) host.rootView.findViewById(R.id.spinner_initial_settings_currency_symbol_placement)).getSelectedItemPosition());
                // Removing spaces and taking the part before the first hyphen turns "USD - $" into
                // "USD", which picks the separators below; a code not listed, such as EUR, gets
                // "," decimals and "." thousands.
                String currencyCode = currency.replaceAll(" ", "").split("-")[0];
                switch (currencyCode) {
                    case "AUD":
                    case "CNY":
                    case "CRC":
                    case "DOP":
                    case "EGP":
                    case "GBP":
                    case "GTQ":
                    case "HKD":
                    case "INR":
                    case "IRL":
                    case "JPY":
                    case "KRW":
                    case "MXN":
                    case "MYR":
                    case "NIO":
                    case "NZD":
                    case "PAB":
                    case "PHP":
                    case "THB":
                    case "TWD":
                    case "USD":
                        edit.putString("pref_currency_decimal_separator", ".");
                        edit.putString("pref_currency_thousands_separator", ",");
                        break;
                    case "SEK":
                        edit.putString("pref_currency_decimal_separator", ",");
                        edit.putString("pref_currency_thousands_separator", " ");
                        break;
                    default:
                        edit.putString("pref_currency_decimal_separator", ",");
                        edit.putString("pref_currency_thousands_separator", ".");
                        break;
                }
                // The reminder goes with the user's settings (Settings › Reminders reads them there);
                // the init state goes through a separate editor, which is applied after the main one.
                SharedPreferences.Editor stateEditor = AppUtils2.getPrefs(host.hostActivity).edit();
                // An enabled reminder schedules alarm 1 at the chosen time; otherwise alarm 6 is
                // scheduled for a computed date at 20:00.
                if (((SwitchMaterial) host.rootView.findViewById(R.id.switch_initial_settings_reminder)).isChecked()) {
                    edit.putBoolean("pref_reminder_enabled", true);
                    edit.putLong("pref_reminder_time", host.reminderTime);

                    AnimationHolder animationHolder = new AnimationHolder(host.hostActivity, 7);
                    animationHolder.scheduleAlarm(1, host.reminderTime, true);
                } else {
                    edit.putBoolean("pref_reminder_enabled", false);

                    Calendar instance = Calendar.getInstance();
                    // Before the 12th the date moves to the week's first day two weeks ahead, from
                    // the 12th on to the 1st of next month: Wednesday the 10th with Monday-first
                    // weeks gives Monday the 8th plus 14 days, the 22nd.
                    if (instance.get(Calendar.DAY_OF_MONTH) < 12) {
                        instance.set(Calendar.DAY_OF_WEEK, instance.getFirstDayOfWeek());
                        instance.add(Calendar.WEEK_OF_YEAR, 2);
                    } else {
                        instance.add(Calendar.MONTH, 1);
                        instance.set(Calendar.DAY_OF_MONTH, 1);
                    }
                    instance.set(Calendar.HOUR_OF_DAY, 20);

                    long alarmTime = TextFormatter.setAndGetMillis(instance, Calendar.MINUTE, 0, Calendar.SECOND, 0);

                    AnimationHolder animationHolder2 = new AnimationHolder(host.hostActivity, 7);
                    animationHolder2.scheduleAlarm(6, alarmTime, true);
                }
                // Sunday-first weeks map to 1, Saturday-first to 2, any other to 0
                int firstDay;
                Calendar instance2 = Calendar.getInstance();
                // The static AppUtils2.firstDayOfWeek is set together with the preference, so the
                // in-memory value matches the saved one at once.
                if (instance2.getFirstDayOfWeek() == Calendar.SUNDAY) {
                    AppUtils2.firstDayOfWeek = 1;
                    firstDay = 1;
                } else if (instance2.getFirstDayOfWeek() == Calendar.SATURDAY) {
                    AppUtils2.firstDayOfWeek = 2;
                    firstDay = 2;
                } else {
                    AppUtils2.firstDayOfWeek = 0;
                    firstDay = 0;
                }
                edit.putInt("pref_first_day_of_week", firstDay);
                String countryIso3 = AppUtils2.getUserCountryIso3(host.hostActivity);
                // The date format follows the user's ISO3 country: CAN and USA get 6, the second
                // group 9, and any other or unknown country 0.
                if (!TextUtils.isEmpty(countryIso3)) {
                    switch (countryIso3) {
                        case "CAN":
                        case "USA":
                            edit.putInt("pref_date_format", 6);
                            break;
                        case "CHN":
                        case "HKG":
                        case "HUN":
                        case "IRN":
                        case "JPN":
                        case "KOR":
                        case "LTU":
                        case "MNG":
                        case "TWN":
                            edit.putInt("pref_date_format", 9);
                            break;
                        default:
                            edit.putInt("pref_date_format", 0);
                            break;
                    }
                } else {
                    edit.putInt("pref_date_format", 0);
                }
                // For Arabic, when the default-formatted 123.45 contains no "2" character, the
                // default keyboard preference is turned off.
                if ("ar".equals(AppUtils2.getLanguageCode(host.hostActivity)) && !CurrencyFormatter.formatDefault(host.hostActivity, 123.45d).contains("2")) {
                    edit.putBoolean("pref_use_default_keyboard", false);
                }
                // Phones hide the currency in calendar totals, and for IDR, JPY, KRW and RUB also
                // the decimal places; tablets turn on day dividers instead.
                if (!AppContext.isTablet(host.hostActivity)) {
                    edit.putBoolean("calendar_total_show_currency", false);
                    if (Arrays.asList("IDR", "JPY", "KRW", "RUB").contains(currencyCode)) {
                        edit.putBoolean("calendar_total_show_decimal_places", false);
                    }
                } else {
                    edit.putBoolean("calendar_show_divider_between_days", true);
                }
                edit.apply();
                stateEditor.putInt("app_init_state", 2);
                stateEditor.apply();
                // A third editor on the same store sets session_number to 1.
                AppUtils2.getPrefs(host.hostActivity).edit().putInt("session_number", 1).apply();
                // Locale preferences are reloaded after the apply calls; apply updates the
                // in-memory SharedPreferences at once, so the reload sees the new values.
                AppUtils2.loadLocalePreferences(host.hostActivity);
                // A new user starts with the default categories (nothing is added if any exist).
                AppContext.executor.execute(new TaskRunnable2(new DefaultCategoriesTask2(host.hostActivity.getApplicationContext(), 0), null, null, 28));
                // The screen is popped first, then the activity, which must implement
                // ValueCallback or the cast throws, gets event 501 with value 10.
                host.hostActivity.getSupportFragmentManager().popBackStack();
                ((ValueCallback) host.hostActivity).onValueChanged(501, null, 10);
                break;
        }
    }
}
