/*
 * First-run settings screen covering language, currency, currency symbol placement, dark mode, an
 * Arabic-only numeral system choice and a reminder time; each is read from preferences with a
 * default when unset. onCreateView must run first to set hostActivity and the legal-links flag;
 * onViewCreated then fills the views and attaches listeners, which call back into
 * updateReminderViews, saveLanguage, applyCurrency and changeLanguage. numberFormat is shared
 * state: its fraction digits follow the chosen currency before the five placement samples are
 * formatted. Two preference stores are used, one from AppUtils2.getPrefs and one from
 * AppContext.appPrefs.
 */
package unnamed;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.valrotor.easybudget.AppContext;
import com.valrotor.easybudget.R;
import com.google.android.material.switchmaterial.SwitchMaterial;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.Currency;
import java.util.Locale;
import java.util.MissingResourceException;

public class InitialSettingsFragment extends Fragment {
    /**
     * Set in onCreateView; every later method reads it, so none may run before the view is
     * created.
     */
    public AppCompatActivity hostActivity;
    public boolean showLegalLinks;
    /**
     * Set in onViewCreated; updateReminderViews, saveLanguage, applyCurrency and changeLanguage
     * all look up views through it.
     */
    public View rootView;

    public final NumberFormat numberFormat;
    public final DateFormat timeFormat;
    /**
     * Epoch milliseconds of the reminder; 0 in preferences means unset and is replaced by a
     * default in onViewCreated.
     */
    public long reminderTime;
    public long lastSavedAt;
    
    public final TimePickerCallback settingsListener;

    public InitialSettingsFragment() {
        // Uses the default locale at construction, so decimal and grouping symbols follow the
        // device locale, not the currency.
        this.numberFormat = NumberFormat.getInstance(Locale.getDefault());
        this.timeFormat = DateFormat.getTimeInstance(DateFormat.SHORT);
        this.settingsListener = new TimePickerCallback(2, this);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        hostActivity = (AppCompatActivity) requireActivity();
        // Defaults to false when the key is absent; requireArguments itself throws if the fragment
        // has no arguments bundle.
        showLegalLinks = requireArguments().getBoolean("com.valrotor.easybudget.VARIABLE_1", false);
        return ThemeHelper.inflateThemed(hostActivity, R.layout.fragment_initial_settings, inflater, container, 3);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        rootView = view;

        ErrorReporter.prepareView(view);
        
        // On tablets the settings card is narrowed: half the screen width in landscape and two
        // thirds in portrait, e.g. 1600 px gives 800 px and 1200 px gives 800 px.
        if(AppContext.isTablet(hostActivity)){
            CardView cardView = rootView.findViewById(R.id.cardview_initial_settings);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) cardView.getLayoutParams();
            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            int width = displayMetrics.widthPixels;
            if (hostActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                layoutParams.width = width / 2;
            } else {
                if(AppContext.isTablet(hostActivity))
                    layoutParams.width = width * 2 / 3;
            }
        }

        // This store holds app_init_state, dark mode and the reminder keys; language, currency and
        // placement live in the AppContext.appPrefs store below.
        SharedPreferences sharedPreferences = AppUtils2.getPrefs(hostActivity);
        SharedPreferences.Editor editor = AppUtils2.getPrefs(hostActivity).edit();

        // Written as soon as the view is built, before the user presses save; apply writes in the
        // background.
        editor.putInt("app_init_state", 1).apply();

        SharedPreferences prefs = AppContext.appPrefs.getSharedPreferences(hostActivity);
        SharedPreferences.Editor prefsEditor = AppContext.appPrefs.getSharedPreferences(hostActivity).edit();

        // Settings >>>
        // Language Settings
        String languageCode = prefs.getString("pref_language", "def");
        TextView textViewLanguage = rootView.findViewById(R.id.textview_settings_language);
        // The tag keeps the raw code ("def" or a language code) separate from the displayed name.
        textViewLanguage.setTag(languageCode);
        if ("def".equals(languageCode)) {
            textViewLanguage.setText(hostActivity.getString(R.string.default_locale));
        } else {
            LanguageInfo locale = AppUtils.findLanguage(languageCode);
            // An unknown code leaves the label with its text from the layout.
            if (locale != null) textViewLanguage.setText(locale.nativeName + "  " + locale.englishName);
        }
        textViewLanguage.setOnClickListener(new InitialSettingsClickListener(this, 0));

        // Currency Settings
        String currencyCode;
        // A missing or empty stored currency is derived from the default locale in the form "CODE
        // - symbol", e.g. "USD - $".
        if (TextUtils.isEmpty(prefs.getString("pref_currency", null))){
            try {
                Currency currency = Currency.getInstance(Locale.getDefault());
                currencyCode = (currency.getCurrencyCode()+" - "+currency.getSymbol());
            }catch (Exception e) {
                String language = AppUtils2.getLanguageCode(hostActivity);
                if ("en".equals(language)) {
                    currencyCode = "USD - $";
                } else if ("pt".equals(language)) {
                    currencyCode = "BRL - R$";
                } else if ("pl".equals(language)) {
                    currencyCode = "PLN - zł";
                } else {
                    currencyCode = "EUR - €";
                }
            }
        }else{
            currencyCode = prefs.getString("pref_currency", "USD - $");
        }
        // Setting both the minimum and maximum fixes the number of fraction digits, e.g. with 2
        // the sample 987.654321 prints as 987.65 in an English locale, and with 0 it prints as
        // 988.
        int CurrencyDigits = CurrencyFormatter.fractionDigitsFor(currencyCode);
        numberFormat.setMaximumFractionDigits(CurrencyDigits);
        numberFormat.setMinimumFractionDigits(CurrencyDigits);
        TextView textViewCurrency = rootView.findViewById(R.id.textview_initial_settings_currency);
        textViewCurrency.setText(currencyCode);
        textViewCurrency.setOnClickListener(new InitialSettingsClickListener(this, 1));

        // Currency Symbol Placement Settings
        TextView textViewCurrencySymbolPlacementTextView = rootView.findViewById(R.id.textview_initial_settings_currency_symbol_placement_text);
        // Drops both the ASCII colon and the full-width colon from the label text.
        textViewCurrencySymbolPlacementTextView.setText(textViewCurrencySymbolPlacementTextView.getText().toString().replace(":", "").replace("：", ""));
        // Spaces are removed before splitting on "-", so "BRL - R$" becomes "BRL-R$" and yields
        // symbol "R$"; a value with no dash is used whole as the symbol.
        String[] parts = currencyCode.replaceAll(" ", "").split("-");
        String currencySymbol;
        if (parts.length > 1) {
            currencySymbol = parts[1];
        } else {
            currencySymbol = parts[0];
        }

        // The order is the meaning: position 0 is symbol then number, 1 symbol, space, number, 2
        // number then symbol, 3 number, space, symbol, 4 number alone; the same order is rebuilt
        // in applyCurrency.
        String[] items = new String[]{
                StringUtils.concat(currencySymbol, numberFormat.format(987.654321)),
                StringUtils.concat(currencySymbol, " ", numberFormat.format(987.654321)),
                StringUtils.concat(numberFormat.format(987.654321), currencySymbol),
                StringUtils.concat(numberFormat.format(987.654321), " ", currencySymbol),
                numberFormat.format(987.654321)
        };
        ArrayAdapter<String> adapter = new ArrayAdapter<>(hostActivity, android.R.layout.simple_spinner_item, items);
        adapter.setDropDownViewResource(R.layout.item_spinner_textview);
        String userCountry = AppUtils2.getUserCountryIso3(hostActivity);
        // -1 marks an unset placement; only USA, GBR and JPN get 0 (symbol first, no space), while
        // any other or unknown country gets 3 (number, space, symbol).
        int currencySymbolPlacement = prefs.getInt("pref_currency_symbol_placement", -1);
        if (currencySymbolPlacement < 0) {
            if (TextUtils.isEmpty(userCountry) || !("USA".equals(userCountry) || "GBR".equals(userCountry) || "JPN".equals(userCountry))) {
                currencySymbolPlacement = 3;
            } else {
                currencySymbolPlacement = 0;
            }
        }
        Spinner spinner = rootView.findViewById(R.id.spinner_initial_settings_currency_symbol_placement);
        spinner.setAdapter(adapter);
        spinner.setSelection(currencySymbolPlacement);
        // The listener receives the AppContext.appPrefs editor rather than the AppUtils2 one.
        spinner.setOnItemSelectedListener(new SpinnerSelectionListener2(this, prefsEditor, 1));

        // Dark Mode Settings
        boolean isDarkModeEnabled = sharedPreferences.getBoolean("is_dark_mode_enabled", false);
        SwitchMaterial switchMaterialDark = rootView.findViewById(R.id.switch_initial_settings_page_colors_dark_mode);
        switchMaterialDark.setChecked(isDarkModeEnabled);
        // The listener is given the starting state and the AppUtils2 editor used for
        // app_init_state.
        switchMaterialDark.setOnCheckedChangeListener(new DarkModeSwitchListener(this, isDarkModeEnabled, editor));

        // Numeric System Settings
        if("ar".equals(AppUtils2.getLanguageCode(hostActivity))){
            rootView.findViewById(R.id.linearlayout_initial_settings_numeric_system).setVisibility(View.VISIBLE);
            TextView textViewNumericSystem = rootView.findViewById(R.id.textview_initial_settings_numeric_system);
            textViewNumericSystem.setText("نظام رقمي:");
            String[] numeralSystems = new String[]{"0123456789", "\u0660\u0661\u0662\u0663\u0664\u0665\u0666\u0667\u0668\u0669"};
            ArrayAdapter<String> numericSystemAdapter = new ArrayAdapter<>(hostActivity, android.R.layout.simple_spinner_item, numeralSystems);
            numericSystemAdapter.setDropDownViewResource(R.layout.item_spinner_textview);
            Spinner numericSpinner = rootView.findViewById(R.id.spinner_initial_settings_numeric_system);
            numericSpinner.setAdapter(numericSystemAdapter);
            // Always preselects Arabic-Indic digits; saveLanguage later reads this position when
            // "ar" is saved.
            numericSpinner.setSelection(1);
            numericSpinner.setOnItemSelectedListener(new IndexedItemSelectedListener(this, 3));
        }else{
            rootView.findViewById(R.id.linearlayout_initial_settings_numeric_system).setVisibility(View.GONE);
        }

        // Reminder Settings
        boolean reminderEnabled = sharedPreferences.getBoolean("pref_reminder_enabled", false);
        SwitchMaterial switchMaterialReminder = rootView.findViewById(R.id.switch_initial_settings_reminder);
        switchMaterialReminder.setChecked(reminderEnabled);
        // Each toggle goes through updateReminderViews, which also writes pref_reminder_enabled at
        // once.
        switchMaterialReminder.setOnCheckedChangeListener((button, checked) -> updateReminderViews(checked));
        TextView textViewReminderTimeText = rootView.findViewById(R.id.textview_initial_settings_reminder_time_text);
        textViewReminderTimeText.setText(textViewReminderTimeText.getText().toString().replace(":", "").replace("：", ""));
        reminderTime = sharedPreferences.getLong("pref_reminder_time", 0);
        if (reminderTime == 0) {
            // The default is 21:00 with seconds zeroed; e.g. opened at 22:30, the time lies in the
            // past and is pushed to 21:00 the next day.
            Calendar calendar = TextFormatter.calendarWith(Calendar.HOUR_OF_DAY, 21, Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            if (calendar.getTimeInMillis() < System.currentTimeMillis()) {
                // A default time already past today moves to tomorrow, so it is always in the future.
                calendar.add(Calendar.DATE, 1);
            }
            reminderTime = calendar.getTimeInMillis();
        }
        TextView textViewReminderTimeField = rootView.findViewById(R.id.textview_initial_settings_reminder_time_field);
        textViewReminderTimeField.setText(DateFormatHelper.formatTime(reminderTime));
        // Listener indexes so far: 0 is the language row, 1 the currency row, 2 this time field; 3
        // to 5 follow on the legal links and the save button.
        textViewReminderTimeField.setOnClickListener(new InitialSettingsClickListener(this, 2));
        // Applied once at setup so the time field's colors and clickability match the stored
        // switch state.
        updateReminderViews(switchMaterialReminder.isChecked());
        
        if(showLegalLinks){
            TextView privacyLinkValue = rootView.findViewById(R.id.textview_initial_settings_privacy);
            privacyLinkValue.setOnClickListener(new InitialSettingsClickListener(this, 3));
            TextView termsLinkValue = rootView.findViewById(R.id.textview_initial_settings_terms);
            termsLinkValue.setOnClickListener(new InitialSettingsClickListener(this, 4));
        }else {
            // Without the flag the whole legal links row is hidden and no link listeners are
            // attached.
            rootView.findViewById(R.id.linearlayout_initial_settings_legal_agreement_links).setVisibility(View.GONE);
        }
        rootView.findViewById(R.id.button_initial_settings_save).setOnClickListener(new InitialSettingsClickListener(this, 5));
        // <<< Settings
    }

    public final void updateReminderViews(boolean enabled){
        // Persists the flag before the views are touched, so the stored value follows the switch
        // even if the view updates fail.
        AppUtils2.getPrefs(hostActivity).edit().putBoolean("pref_reminder_enabled", enabled).apply();
        if(enabled){
            int textPrimary = ThemeHelper.getPrimaryTextColor(hostActivity);
            TextView textViewReminderTimeText = rootView.findViewById(R.id.textview_initial_settings_reminder_time_text);
            textViewReminderTimeText.setTextColor(textPrimary);
            TextView textView = rootView.findViewById(R.id.textview_initial_settings_reminder_time_field);
            textView.setTextColor(textPrimary);
            // The time field is disabled and unclickable while reminders are off, so its click
            // listener cannot open a picker.
            textView.setClickable(true);
            textView.setEnabled(true);
        }else{
            int textSecondary = hostActivity.getColor(R.color.grey_primary_color);
            TextView textViewReminderTimeText = rootView.findViewById(R.id.textview_initial_settings_reminder_time_text);
            textViewReminderTimeText.setTextColor(textSecondary);
            TextView textView = rootView.findViewById(R.id.textview_initial_settings_reminder_time_field);
            textView.setTextColor(textSecondary);
            textView.setClickable(false);
            textView.setEnabled(false);
        }
    }

    public final void saveLanguage(String localeCode){
        SharedPreferences.Editor editor = AppContext.appPrefs.getSharedPreferences(hostActivity).edit();
        // The default_locale display string stands for "use the device language"; any other value
        // is stored as the language code.
        if (!localeCode.equals(hostActivity.getString(R.string.default_locale))) {
            editor.putString("pref_language", localeCode);
            if ("ar".equals(localeCode)) {
                SharedPreferences.Editor editor1 = AppUtils2.getPrefs(hostActivity).edit();
                Spinner numericSystemSpinner = rootView.findViewById(R.id.spinner_initial_settings_numeric_system);
                int numericSystemSelectedItemPosition = numericSystemSpinner.getSelectedItemPosition();
                // Any position other than 0 is stored as 1, i.e. Arabic-Indic digits.
                if (numericSystemSelectedItemPosition == 0) {
                    editor1.putInt("numeric_system", 0);
                }else{
                    editor1.putInt("numeric_system", 1);
                }
                editor1.apply();
            }
        } else {
            Locale defaultLocale = Locale.getDefault();
            String defaultLocaleCode = defaultLocale.getLanguage();
            // Choosing the default on a device whose language is Arabic stores "ar" rather than
            // "def".
            if ("ar".equals(defaultLocaleCode)) {
                editor.putString("pref_language", "ar");
            } else {
                editor.putString("pref_language", "def");
            }
        }
        editor.apply();
        AppUtils2.languageCode = null;
    }

    public final void applyCurrency(String currency){

        // An empty or null currency falls back to "EUR - €" before anything is shown or saved.
        if(TextUtils.isEmpty(currency)){
            currency = "EUR - €";
        }

        TextView textViewCurrency = rootView.findViewById(R.id.textview_initial_settings_currency);
        textViewCurrency.setText(currency);

        SharedPreferences.Editor editor = AppContext.appPrefs.getSharedPreferences(hostActivity).edit();
        editor.putString("pref_currency", currency).apply();

        String[] parts = currency.replaceAll(" ", "").split("-");
        String currencySymbol;
        if (parts.length > 1) {
            currencySymbol = parts[1];
        } else {
            currencySymbol = parts[0];
        }

        int CurrencyDigits = CurrencyFormatter.fractionDigitsFor(currency);
        String[] items = new String[5];
        numberFormat.setMaximumFractionDigits(CurrencyDigits);
        numberFormat.setMinimumFractionDigits(CurrencyDigits);
        Spinner spinner = rootView.findViewById(R.id.spinner_initial_settings_currency_symbol_placement);
        // Read before the adapter is replaced so the same placement index is selected again
        // afterwards.
        int selectedPosition = spinner.getSelectedItemPosition();
        // Rebuilt in the same five-position order as in onViewCreated so a stored placement index
        // keeps its meaning.
        items[0] = StringUtils.concat(currencySymbol, numberFormat.format(987.654321));
        items[1] = StringUtils.concat(currencySymbol, " ", numberFormat.format(987.654321));
        items[2] = StringUtils.concat(numberFormat.format(987.654321), currencySymbol);
        items[3] = StringUtils.concat(numberFormat.format(987.654321), " ", currencySymbol);
        items[4] = numberFormat.format(987.654321);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(hostActivity, android.R.layout.simple_spinner_item, items);
        spinner.setAdapter(adapter);
        spinner.setSelection(selectedPosition);
    }

    public final void changeLanguage(String code) {
        // A code that findLanguage does not know changes nothing.
        LanguageInfo currentLocale = AppUtils.findLanguage(code);
        if (currentLocale != null) {
            SharedPreferences prefs = AppContext.appPrefs.getSharedPreferences(hostActivity);
            TextView languageTextView = rootView.findViewById(R.id.textview_settings_language);
            languageTextView.setTag(currentLocale.code);
            languageTextView.setText(currentLocale.nativeName + "  " + currentLocale.englishName);

            // Read before and after saveLanguage; apply updates the in-memory preferences at once,
            // so the second read sees the new value.
            String languageBefore = prefs.getString("pref_language", "def");

            saveLanguage(code);

            String languageAfter = prefs.getString("pref_language", "def");

            if (!languageBefore.equals(languageAfter)) {
                // When leaving "def" for the language the configuration already uses, e.g. device
                // English and choosing "en", the UI is already in that language and no recreate
                // happens.
                if ("def".equals(languageBefore)) {
                    try {
                        String defaultLocaleCode = hostActivity.getResources().getConfiguration().getLocales().get(0).getLanguage();
                        if (defaultLocaleCode.equals(languageAfter)) {
                            return;
                        }
                    } catch (MissingResourceException ignored) {
                    }
                }

                FragmentManager fragmentManager = hostActivity.getSupportFragmentManager();
                // The fragment is removed only while it is still added, not already being removed,
                // and the manager's state is not saved.
                if (!fragmentManager.isStateSaved() && !isRemoving()
                        && this.isAdded()) {
                    fragmentManager.beginTransaction().remove(this).commitAllowingStateLoss();
                }

                // getActivity is null once the fragment is detached, so the recreate is skipped
                // then.
                if(getActivity() != null)
                    getActivity().recreate();
            }
        }
    }
}
