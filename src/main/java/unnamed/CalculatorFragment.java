/*
 * Runs a calculator screen. show() packs its settings into the fragment arguments, and
 * onCreateView and onViewCreated read them back. onViewCreated sizes the card on tablets, sets the
 * currency suffix and number format, shows the base value and attaches the digit, operator and
 * edit keys to one shared ClickDispatcher. The back and done buttons get CalculatorActionListener
 * codes chosen by launchMode. evaluateScreen parses the screen text as one number or one binary
 * expression, keeps the value in lastResult and sets hasResult. It relies on decimalFormat having
 * been set up in onViewCreated.
 */
package unnamed;

import androidx.lifecycle.Lifecycle;
import com.google.android.material.snackbar.Snackbar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.valrotor.easybudget.AppContext;
import com.valrotor.easybudget.MainActivity;
import com.valrotor.easybudget.R;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

public class CalculatorFragment extends Fragment {
    public View rootView;
    public String decimalSeparator;
    public AppCompatActivity host;
    /**
     * Read from the VARIABLE_1 argument, defaulting to 1. A value of 0 hides the done button and
     * turns back into an OK button; any other value wires back and done separately.
     */
    public int launchMode;
    /**
     * Value of the last successful evaluateScreen call; it is left unchanged when parsing fails or
     * the divisor is zero.
     */
    public double lastResult;
    public int themeId;
    public boolean showBackButton = false;
    public boolean hasResult = false;
    /**
     * onViewCreated sets this formatter's decimal separator, turns grouping off and sets its
     * fraction digits. Both the base value display and evaluateScreen use it.
     */
    public final DecimalFormat decimalFormat = new DecimalFormat();
    /**
     * This one listener instance, built with code 2, is attached to all calculator keys.
     */
    public final ClickDispatcher buttonClickListener = new ClickDispatcher(this, 2);

    /**
     * Packs the launch settings under fixed keys and hands the fragment to
     * MainActivity.showFragment with tag fragment_tools_calculator. These keys must match the ones
     * read in onCreateView and onViewCreated.
     */
    public static void show(Context context, int launchMode, double baseValue, boolean showBackButton, String currency, int themeId) {
        Fragment fragment = new CalculatorFragment();
        Bundle args = new Bundle();
        args.putInt("com.valrotor.easybudget.VARIABLE_1", launchMode);
        args.putString("com.valrotor.easybudget.VARIABLE_2", currency);
        args.putBoolean("com.valrotor.easybudget.VARIABLE_3", showBackButton);
        args.putDouble("com.valrotor.easybudget.VALUE", baseValue);
        args.putInt("com.valrotor.easybudget.VARIABLE_5", themeId);
        fragment.setArguments(args);

        MainActivity.showFragment(context,
                6, fragment,
                "fragment_tools_calculator", true, "keep_back_btn", false);
    }

    @Override
    public final View onCreateView(LayoutInflater lf, ViewGroup vg, Bundle b) {
        this.host = (AppCompatActivity) getActivity();

        Analytics.logScreen(this.host, "Calculator", "Fragment Calculator");

        Bundle args = getArguments();
        this.launchMode = args.getInt("com.valrotor.easybudget.VARIABLE_1", 1);
        // Mode 0 disables the drawer indicator here; onViewCreated disables it again for every
        // mode.
        if (this.launchMode == 0) {
            MainActivity.drawerController.setDrawerIndicatorEnabled(false);
        }

        this.showBackButton = args.getBoolean("com.valrotor.easybudget.VARIABLE_3", false);

        this.themeId = getArguments().getInt("com.valrotor.easybudget.VARIABLE_5", 3);

        return ThemeHelper.inflateThemed(this.host, R.layout.fragment_tools_calculator, lf, vg, this.themeId);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        this.rootView = view;

        int launchMode = this.launchMode;

        // On tablets the card width follows the screen width: landscape uses half, and portrait
        // uses two thirds but only on 10-inch tablets; otherwise the layout width stays. For
        // example, 1600 px landscape gives 800 px and 1200 px portrait gives 800 px. The cast
        // requires the card's parent to be a LinearLayout.
        if (AppContext.isTablet(this.host)) {
            CardView calculatorView = this.rootView.findViewById(R.id.cardview_modal_calculator);
            ViewGroup.LayoutParams lp = calculatorView.getLayoutParams();
            LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) lp;

            DisplayMetrics met = getResources().getDisplayMetrics();
            int sw = met.widthPixels;

            if (this.host.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                llp.width = sw / 2;
            } else if (AppContext.isTablet10Inches(this.host)) {
                llp.width = 2 * sw / 3;
            }
        }


        MainActivity.drawerController.setDrawerIndicatorEnabled(false);
        Toolbar toolbar = this.host.findViewById(R.id.toolbar);
        new ThemeHelper(this.host, 1).tintToolbarNavIcon(toolbar, this.themeId);

        // The menu provider is bound to the view lifecycle and is active only while at least
        // STARTED, so it goes away with the view.
        requireActivity().addMenuProvider(new PostLifecycleTask(3), this.getViewLifecycleOwner(),
                Lifecycle.State.STARTED);

        Bundle extras = this.getArguments();
        String lastCurrency = extras.getString("com.valrotor.easybudget.VARIABLE_2", "");
        double baseValue = extras.getDouble("com.valrotor.easybudget.VALUE", 0);

        // In right-to-left layouts the key grid is forced left-to-right, so digit and operator
        // positions stay the same.
        if (this.host.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            this.rootView.findViewById(R.id.linearlayout_calculator_buttons_layout).setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }

        // At a font scale of 1.4 or more, the calculator screen image is hidden.
        if (this.host.getResources().getConfiguration().fontScale >= 1.4) {
            this.rootView.findViewById(R.id.imageview_calculator_screen).setVisibility(View.GONE);
        }

        SharedPreferences settings = AppContext.appPrefs.getSharedPreferences(this.host);
        // The separator preference must be non-empty, because only its first character is used
        // below; it also becomes the decimal key's label.
        this.decimalSeparator = settings.getString("pref_currency_decimal_separator", ".");
        String currency = settings.getString("pref_currency", "USD - $");
        // An empty currency argument falls back to the preferred currency, so the decimal-places
        // preference applies.
        if (TextUtils.isEmpty(lastCurrency)) lastCurrency = currency;

        DecimalFormatSymbols formatSymbols = new DecimalFormatSymbols();
        formatSymbols.setDecimalSeparator(this.decimalSeparator.charAt(0));

        DecimalFormat decFormat = this.decimalFormat;
        decFormat.setDecimalFormatSymbols(formatSymbols);
        decFormat.setGroupingUsed(false);

        // The decimal-places preference (default 2) is used only for the preferred currency; any
        // other currency takes its fraction digits from CurrencyFormatter. A minimum of 0 drops
        // trailing zeros, so 12.50 shows as 12.5 and 3.0 as 3.
        if (lastCurrency.equals(currency)) {
            decFormat.setMaximumFractionDigits(AppContext.appPrefs.getSharedPreferences(this.host).getInt("pref_currency_decimal_places", 2));
            decFormat.setMinimumFractionDigits(0);
        } else {
            int fractionDigits = CurrencyFormatter.fractionDigitsFor(lastCurrency);
            decFormat.setMaximumFractionDigits(fractionDigits);
            decFormat.setMinimumFractionDigits(0);
        }

        // The suffix symbol is the part after the dash once spaces are removed: "USD - $" becomes
        // "USD-$" and then "$". A value with no dash, such as "EUR", is used whole.
        String[] lSplitted = lastCurrency.replaceAll(" ", "").split("-");
        String symbol = lSplitted.length > 1 ? lSplitted[1] : lSplitted[0];

        TextInputLayout screenLayout = this.rootView.findViewById(R.id.textinputlayout_calculator_screen);
        screenLayout.setSuffixText(" " + symbol);

        TextInputEditText calculatorScreen = this.rootView.findViewById(R.id.textinputedittext_calculator_screen);
        String screenValueStr = "0";
        // Zero and negative base values both show "0". Positive ones use the fraction digits set
        // above, so 1.239 with two digits shows as 1.24.
        if (baseValue > 0) screenValueStr = decFormat.format(baseValue);
        calculatorScreen.setText(screenValueStr);

        Button button = this.rootView.findViewById(R.id.button_percentage);
        ClickDispatcher listener = this.buttonClickListener;
        button.setOnClickListener(listener);
        this.rootView.findViewById(R.id.button_ans).setOnClickListener(listener);
        this.rootView.findViewById(R.id.button_ce).setOnClickListener(listener);
        this.rootView.findViewById(R.id.button_ac).setOnClickListener(listener);
        this.rootView.findViewById(R.id.button_nine).setOnClickListener(listener);
        this.rootView.findViewById(R.id.button_eight).setOnClickListener(listener);
        this.rootView.findViewById(R.id.button_seven).setOnClickListener(listener);
        this.rootView.findViewById(R.id.button_six).setOnClickListener(listener);
        this.rootView.findViewById(R.id.button_five).setOnClickListener(listener);
        this.rootView.findViewById(R.id.button_four).setOnClickListener(listener);
        this.rootView.findViewById(R.id.button_three).setOnClickListener(listener);
        this.rootView.findViewById(R.id.button_two).setOnClickListener(listener);
        this.rootView.findViewById(R.id.button_one).setOnClickListener(listener);
        this.rootView.findViewById(R.id.button_zero).setOnClickListener(listener);
        this.rootView.findViewById(R.id.button_decimal_separator).setOnClickListener(listener);
        this.rootView.findViewById(R.id.button_equals).setOnClickListener(listener);
        this.rootView.findViewById(R.id.button_plus).setOnClickListener(listener);
        this.rootView.findViewById(R.id.button_minus).setOnClickListener(listener);
        this.rootView.findViewById(R.id.button_multiplied_by).setOnClickListener(listener);
        this.rootView.findViewById(R.id.button_divided_by).setOnClickListener(listener);

        // The decimal key is labelled with the chosen separator. It already got the listener
        // above, and setting the same listener again just replaces it.
        Button decimalBtn = this.rootView.findViewById(R.id.button_decimal_separator);
        decimalBtn.setText(this.decimalSeparator);
        decimalBtn.setOnClickListener(listener);

        // Non-zero modes get separate back (code 0) and done (code 1) handlers. Mode 0 hides done,
        // shows the spacer, clears the back button's margins and relabels it OK with code 2.
        if (launchMode != 0) {
            this.rootView.findViewById(R.id.button_calculator_back).setOnClickListener(new CalculatorActionListener(this, 0));
            this.rootView.findViewById(R.id.button_calculator_done).setOnClickListener(new CalculatorActionListener(this, 1));
        } else {
            this.rootView.findViewById(R.id.button_calculator_done).setVisibility(View.GONE);
            this.rootView.findViewById(R.id.space_tools_calculator).setVisibility(View.VISIBLE);

            Button backBtn = this.rootView.findViewById(R.id.button_calculator_back);
            ViewGroup.LayoutParams layoutParams = backBtn.getLayoutParams();
            LinearLayout.LayoutParams mlp = (LinearLayout.LayoutParams) layoutParams;
            mlp.setMargins(0, 0, 0, 0);
            backBtn.setMinHeight(6 * AppUtils.adsConsentCountM);
            backBtn.setText(this.host.getString(R.string.ok));
            backBtn.setOnClickListener(new CalculatorActionListener(this, 2));
        }
    }

    /**
     * On success, writes the formatted result back to the screen, stores it in lastResult, sets
     * hasResult and returns true. When parsing fails or the divisor is zero, it returns false
     * without touching lastResult or hasResult.
     */
    public final boolean evaluateScreen(TextInputEditText calculatorScreen) {
        try {
            // Comma, space, apostrophe and the two dot-like marks all become '.', so any of them
            // is read as the decimal point whatever separator the settings chose; "12,5" parses as
            // 12.5.
            String content = calculatorScreen.getText().toString().replace(",", ".").replace(" ", ".").replace("'", ".").replace("\u00b7", ".").replace("\u02d9", ".");
            double result;
            // Operators are checked in the order +, U+2012 figure dash, X, ÷, and only the first
            // match is split on. Any operand containing % is divided by 100 on its own, so
            // "12.5+50%" gives 12.5 + 0.5 = 13. A plain '-' is not an operator here, so "-4"
            // parses as a negative number.
            if (content.contains("+")) {
                String[] split = content.split("\\+");
                // A missing right operand, as in "5+", leaves split with one element and throws
                // ArrayIndexOutOfBoundsException. An empty left operand, as in "+5", throws
                // NumberFormatException. Both are caught below.
                double a = split[0].contains("%") ? Double.parseDouble(split[0].replaceAll("%", "")) / 100 : Double.parseDouble(split[0]);
                double b = split[1].contains("%") ? Double.parseDouble(split[1].replaceAll("%", "")) / 100 : Double.parseDouble(split[1]);
                result = lastResult = a + b;
            } else if (content.contains("\u2012")) {
                String[] splitted = content.split("\u2012");
                double sub1 = splitted[0].contains("%") ? Double.parseDouble(splitted[0].replaceAll("%", "")) / 100 : Double.parseDouble(splitted[0]);
                double sub2 = splitted[1].contains("%") ? Double.parseDouble(splitted[1].replaceAll("%", "")) / 100 : Double.parseDouble(splitted[1]);
                result = lastResult = sub1 - sub2;
            } else if (content.contains("X")) {
                String[] splitted = content.split("X");
                double prod1 = splitted[0].contains("%") ? Double.parseDouble(splitted[0].replaceAll("%", "")) / 100 : Double.parseDouble(splitted[0]);
                double prod2 = splitted[1].contains("%") ? Double.parseDouble(splitted[1].replaceAll("%", "")) / 100 : Double.parseDouble(splitted[1]);
                result = lastResult = prod1 * prod2;
            } else if (content.contains("\u00f7")) {
                String[] splitted = content.split("\u00f7");
                double divider1 = splitted[0].contains("%") ? Double.parseDouble(splitted[0].replaceAll("%", "")) / 100 : Double.parseDouble(splitted[0]);
                double divider2 = splitted[1].contains("%") ? Double.parseDouble(splitted[1].replaceAll("%", "")) / 100 : Double.parseDouble(splitted[1]);
                // A zero divisor shows a red snackbar and returns false before lastResult is
                // assigned, so the previous result survives.
                if (divider2 == 0.0) {
                    Snackbar sb = Snackbar.make(calculatorScreen, this.host.getString(R.string.value_non_negative), Snackbar.LENGTH_LONG);
                    sb.setBackgroundTint(this.host.getColor(R.color.red_primary_color_300));
                    sb.setTextColor(this.host.getColor(R.color.black));
                    sb.show();
                    return false;
                } else {
                    result = lastResult = divider1 / divider2;
                }
            } else if (content.contains("%")) {
                // A lone percentage is divided by 100, so "50%" gives 0.5.
                double prod = Double.parseDouble(content.replaceAll("%", ""));
                result = lastResult = prod / 100.0;
            } else {
                result = lastResult = Double.parseDouble(content);
            }

            calculatorScreen.setText(this.decimalFormat.format(result));
        } catch (IllegalArgumentException | ArrayIndexOutOfBoundsException ignored) {
            return false;
        }
        this.hasResult = true;
        return true;
    }
}
