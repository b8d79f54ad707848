/*
 * Currency converter screen. The static show method packs a launch mode, an amount, a target
 * currency and a theme into the fragment arguments, and onCreateView and onViewCreated read them
 * back. The two selected currencies are held as text in two TextViews: selectCurrency opens a
 * CurrencyListFragment to pick one, and setSelectedCurrency writes the choice back and reloads the
 * rate. loadConversionRate reads the entered amount, saves both currencies to shared preferences,
 * where they later serve as defaults when the arguments leave a currency empty, and then asks
 * ExchangeRateRepository for the rate. A static timestamp shared by every instance throttles both
 * reloading and currency selection.
 */
package unnamed;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.valrotor.easybudget.AppContext;
import com.valrotor.easybudget.MainActivity;
import com.valrotor.easybudget.R;
import com.valrotor.easybudget.util.customKeyboardAndEditText.CurrencyFormattedEditText;

import java.util.IllegalFormatException;

public class CurrencyConverterFragment extends Fragment {

    /**
     * Elapsed-realtime milliseconds of the last accepted reload or selection; it is static, so all
     * instances share one throttle.
     */
    public static long lastClickTime = 0;
    /**
     * Launch mode: 0 hides Done and relabels Back as OK, and on a currency clash the target is
     * changed; 1 changes the source instead.
     */
    public int variant;
    /**
     * Last amount read from the source field, reset to 0 when parsing fails.
     */
    public double sourceValue;
    public double convertedValue;
    /**
     * Theme or display mode passed on to the themed inflater, the toolbar tint, the edit field and
     * the currency list.
     */
    public int displayMode;
    public View rootView;
    public AppCompatActivity activity;

    /** Opens the converter for an amount in currency; the launch mode tells where Done returns the result. */
    public static void show(android.content.Context context, int launchMode, double value, String currency, int themeId) {
        Fragment fragment = new CurrencyConverterFragment();
        Bundle args = new Bundle();
        args.putInt("com.valrotor.easybudget.VARIABLE_1", launchMode);
        // The source currency is always stored as null, so onViewCreated always falls back to the
        // last saved source currency.
        args.putString("com.valrotor.easybudget.VARIABLE_2", null);
        args.putString("com.valrotor.easybudget.VARIABLE_3", currency);
        args.putDouble("com.valrotor.easybudget.VALUE", value);
        args.putInt("com.valrotor.easybudget.VARIABLE_5", themeId);
        fragment.setArguments(args);
        MainActivity.showFragment(context, 6, fragment, "fragment_tools_currency_converter", true, "keep_back_btn", false);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Tracking
        activity = (AppCompatActivity) getActivity();
        Analytics.logScreen(activity, "Currency Converter", "Fragment Currency Converter");

        // Load arguments information
        Bundle args = getArguments();
        // A missing launch mode defaults to 1.
        variant = args.getInt("com.valrotor.easybudget.VARIABLE_1", 1);
        if (variant == 0) {
            MainActivity.drawerController.setDrawerIndicatorEnabled(false);
        }
        sourceValue = args.getDouble("com.valrotor.easybudget.VALUE", 0);
        convertedValue = 0;
        // requireArguments throws IllegalStateException when no arguments were set, and a missing
        // value defaults to 3.
        displayMode = requireArguments().getInt("com.valrotor.easybudget.VARIABLE_5", 3);

        return ThemeHelper.inflateThemed(activity, R.layout.fragment_tools_currency_converter, inflater, container, displayMode);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        rootView = view;
        int displayMode = this.displayMode;

        MainActivity.drawerController.setDrawerIndicatorEnabled(false);

        // Themize icons
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        new ThemeHelper(activity, 1).tintToolbarNavIcon(toolbar, displayMode);

        PostLifecycleTask runnable = new PostLifecycleTask(4);
        requireActivity().addMenuProvider(runnable, getViewLifecycleOwner(), Lifecycle.State.STARTED);

        if (AppContext.isTablet(activity)) {
            LinearLayout.LayoutParams cardParams = (LinearLayout.LayoutParams) ((CardView) rootView.findViewById(R.id.cardview_modal_currency_converter)).getLayoutParams();
            int width = getResources().getDisplayMetrics().widthPixels;
            if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // On a landscape tablet the card takes two fifths of the screen width, for example
                // 2000 px gives 800 px; a portrait 10-inch tablet gets two thirds, and other
                // tablets keep the layout width.
                cardParams.width = (width * 2) / 5;
            } else if (AppContext.isTablet10Inches(activity)) {
                cardParams.width = (width * 2) / 3;
            }
        }

        // Read the arguments
        Bundle args = getArguments();
        String sourceCurrency = args.getString("com.valrotor.easybudget.VARIABLE_2", "");
        String targetCurrency = args.getString("com.valrotor.easybudget.VARIABLE_3", "");

        if (TextUtils.isEmpty(sourceCurrency)) {
            // An empty currency falls back to the saved preference, whose own default is "USD - $"
            // unless the target is already "USD - $", in which case it is "EUR - €".
            sourceCurrency = AppContext.appPrefs.getSharedPreferences(activity).getString("currency_converter_latest_source_currency_used", "USD - $".equals(targetCurrency) ? "EUR - €" : "USD - $");
        }
        if (TextUtils.isEmpty(targetCurrency)) {
            targetCurrency = AppContext.appPrefs.getSharedPreferences(activity).getString("currency_converter_latest_target_currency_used", "USD - $".equals(targetCurrency) ? "EUR - €" : "USD - $");
        }
        // When both currencies match, mode 0 moves the target and mode 1 moves the source to
        // whichever of USD or EUR differs; in other modes they stay equal and loadConversionRate
        // shows "-".
        if (targetCurrency.equals(sourceCurrency)) {
            if (variant == 0) {
                targetCurrency = "USD - $".equals(targetCurrency) ? "EUR - €" : "USD - $";
            } else if (variant == 1) {
                sourceCurrency = "USD - $".equals(sourceCurrency) ? "EUR - €" : "USD - $";
            }
        }

        // Set values in fields
        TextView sourceCurrencyTextView = rootView.findViewById(R.id.textview_tools_currency_converter_source_selected);
        sourceCurrencyTextView.setText(sourceCurrency);
        // The listener gets 0 for the source view and 1 for the target view.
        sourceCurrencyTextView.setOnClickListener(new TextClickListener(CurrencyConverterFragment.this, sourceCurrencyTextView, 0));

        TextView targetCurrencyTextView = rootView.findViewById(R.id.textview_tools_currency_converter_target_selected);
        targetCurrencyTextView.setText(targetCurrency);
        targetCurrencyTextView.setOnClickListener(new TextClickListener(CurrencyConverterFragment.this, targetCurrencyTextView, 1));

        // Configure the value source field
        String sessionTag = "FTC-" + System.currentTimeMillis();
        // Setup the source field
        CurrencyFormattedEditText sourceEditText = rootView.findViewById(R.id.customedittext_tools_currency_converter_source);
        sourceEditText.setup(activity, null, sessionTag, displayMode, null);
        sourceEditText.addTextChangedListener(new ValueTextWatcher(3, this));

        // Set the target view
        ((TextView) rootView.findViewById(R.id.textview_tools_currency_converter_target_text)).setText(CurrencyFormatter.formatInCurrency(0.0d, targetCurrency, 2, 2));

        // Setup the swap currency click
        rootView.findViewById(R.id.imageview_tools_currency_converter_swap).setOnClickListener(new ClickHandler3(CurrencyConverterFragment.this, sourceCurrencyTextView, targetCurrencyTextView, 9));

        // An initial conversion runs as soon as the fields are filled in.
        loadConversionRate();

        Button doneButton = rootView.findViewById(R.id.button_tools_currency_converter_done);
        Button backButton = rootView.findViewById(R.id.button_tools_currency_converter_back);

        // In mode 0 only the Back button remains, relabelled OK and padded on both sides, with a
        // spacer shown in place of Done.
        if (variant == 0) {
            doneButton.setVisibility(View.GONE);
            rootView.findViewById(R.id.space_tools_currency_converter).setVisibility(View.VISIBLE);
            int margin = AppUtils.adsConsentCountK / 2;
            backButton.setPadding(margin, 0, margin, 0);
            backButton.setText(activity.getString(R.string.ok));
        } else {
            // Click listener
            doneButton.setOnClickListener(new ButtonClickListener(CurrencyConverterFragment.this, 0));
        }
        // Click listener for back button
        backButton.setOnClickListener(new ButtonClickListener(CurrencyConverterFragment.this, 1));

    }

    /**
     * Converts the entered amount between the two selected currencies, returning early with no
     * fetch when it is throttled, when either currency is empty, when both are equal, or when the
     * amount is zero.
     */
    public final void loadConversionRate() {
        // A call within 10 ms of the previous accepted reload or selection is dropped, and the
        // timestamp is updated only when the call goes ahead.
        if ((SystemClock.elapsedRealtime() - lastClickTime) < 10) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();

        String sourceCurrency = ((TextView) rootView.findViewById(R.id.textview_tools_currency_converter_source_selected)).getText().toString();
        if (TextUtils.isEmpty(sourceCurrency)) {
            return;
        }

        String targetCurrency = ((TextView) rootView.findViewById(R.id.textview_tools_currency_converter_target_selected)).getText().toString();
        if (TextUtils.isEmpty(targetCurrency)) {
            return;
        }

        TextView targetTextView = rootView.findViewById(R.id.textview_tools_currency_converter_target_text);

        // Equal currencies show "-" and are not saved as the latest pair.
        if (sourceCurrency.equals(targetCurrency)) {
            targetTextView.setText("-");
            return;
        }

        // Save target and source latest used
        SharedPreferences prefs = AppContext.appPrefs.getSharedPreferences(activity);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("currency_converter_latest_source_currency_used", sourceCurrency);
        editor.putString("currency_converter_latest_target_currency_used", targetCurrency);
        editor.apply();

        // Get source amount
        double sourceAmount = 0;
        // If parsing throws, sourceAmount stays 0, so the zero branch below shows a formatted
        // zero.
        try {
            CurrencyFormattedEditText editValue = rootView.findViewById(R.id.customedittext_tools_currency_converter_source);
            sourceAmount = editValue.getValue();
            sourceValue = sourceAmount;
        } catch (NumberFormatException | IllegalFormatException nfe) {
            sourceValue = 0;
        }
        // A zero amount needs no rate: the result is shown as 0 with two decimals and no network
        // call is made.
        if (sourceAmount == 0) {
            convertedValue = 0;
            targetTextView.setText(CurrencyFormatter.formatInCurrency(0.0d, targetCurrency, 2, 2));
            return;
        }

        // Fetch exchange rate
        String sourceCode = sourceCurrency.substring(0, sourceCurrency.indexOf(" "));
        String targetCode = targetCurrency.substring(0, targetCurrency.indexOf(" "));
        View progressBar = rootView.findViewById(R.id.progressbar_tools_currency_converter);
        progressBar.setVisibility(View.VISIBLE);

        // The target code comes before the source code here, and the callback receives the
        // progress bar made visible above along with the views it needs to show the result.
        new ExchangeRateRepository(activity).fetchRate(targetCode, sourceCode, new ConversionRateCallback(CurrencyConverterFragment.this, progressBar, targetCode, sourceCode, targetTextView, targetCurrency));
    }

    /**
     * Opens the currency list for the source (what 0) or the target (any other value), with a 200
     * ms throttle shared with loadConversionRate, so a reload just before a tap can block the
     * selection.
     */
    public final void selectCurrency(int what, String currency) {
        if ((SystemClock.elapsedRealtime() - lastClickTime) < 200) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();

        // Hide soft keyboard
        View focusedView = activity.getCurrentFocus();
        if (focusedView != null) {
            TextFormatter.hideKeyboard(focusedView, (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE), 0);
        }
        ((CurrencyFormattedEditText) rootView.findViewById(R.id.customedittext_tools_currency_converter_source)).closeKeyboard();

        // Launch the currency list fragment
        Fragment currencyListFragment = new CurrencyListFragment();
        Bundle listArgs = new Bundle();
        listArgs.putString("com.valrotor.easybudget.VARIABLE_1", currency);
        // The list mode is 2 when picking the source and 3 when picking the target.
        listArgs.putInt("com.valrotor.easybudget.VARIABLE_4", (what == 0 ? 2 : 3));
        listArgs.putInt("com.valrotor.easybudget.VARIABLE_5", displayMode);
        currencyListFragment.setArguments(listArgs);
        MainActivity.showFragment(activity, 6, currencyListFragment, null, true, "keep_back_btn", false);
    }

    /**
     * Writes the chosen currency into the source view (what 0) or the target view, then reloads;
     * the reload is itself subject to the 10 ms throttle.
     */
    public final void setSelectedCurrency(int what, String currency) {
        TextView whatTextView = rootView.findViewById(what == 0 ? R.id.textview_tools_currency_converter_source_selected : R.id.textview_tools_currency_converter_target_selected);
        whatTextView.setText(currency);
        loadConversionRate();
    }
}
