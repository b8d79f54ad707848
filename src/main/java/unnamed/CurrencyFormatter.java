package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.ContextThemeWrapper;
import android.widget.TextView;

import com.valrotor.easybudget.AppContext;
import com.valrotor.easybudget.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Currency;

/**
 * Formats monetary amounts for display.
 *
 * <p>Amounts are formatted with the separators and currency loaded from the app
 * preferences (via {@link AppUtils2#loadLocalePreferences(Context)} or
 * {@link #loadPreferences(Context)}), and the currency symbol is placed according
 * to the user's symbol placement preference (in {@link AppUtils2#cachedCount}).</p>
 *
 * <p>{@link #formatInCurrency} and {@link #formatForCurrency} support
 * per-account currencies (overriding the global default), while
 * {@link #formatLocaleCurrency} uses Java locale-aware formatting.
 * Fraction digits of well-known cryptocurrencies are handled explicitly,
 * since {@link Currency} does not carry them.</p>
 *
 * <p>Also provides UI color mapping for signed amounts
 * ({@link #amountColor} / {@link #bindAmountText}).</p>
 */
public abstract class CurrencyFormatter extends AppUtils2 {

    /**
     * Shared, mutable formatter configured by loadPreferences; formatDefault and the digit cap in
     * formatInCurrency read it. DecimalFormat is not synchronized, so reconfiguring it while
     * another thread formats can mix settings.
     */
    public static DecimalFormat decimalFormat = new DecimalFormat();

    /** The digits shown: Arabic-Indic ones for the "ar" language with numeric system 1, else western. */
    public static char zeroDigit = '0';

    public static final androidx.core.text.BidiFormatter textHelper = androidx.core.text.BidiFormatter.getInstance();

    /**
     * Formats an amount using the default app currency, applying the user's symbol placement preference.
     *
     * @param context Android context used to load locale preferences
     * @param amount  the monetary value to format
     * @return formatted amount string
     */
    public static String formatDefault(Context context, double amount) {
        // Loads preferences lazily, on first use or whenever cachedPackage is still empty.
        if (decimalFormat == null || TextUtils.isEmpty(cachedPackage))
            loadLocalePreferences(context);

        // turns -0 into 0
        if (amount == 0F)
            amount = 0F;

        // Placement codes: 0 symbol before, 1 symbol before with a no-break space, 2 symbol after,
        // 3 and any unknown value symbol after with a no-break space, 4 no symbol. The no-break
        // space keeps symbol and number on one line.
        switch (cachedCount) {
            case 0:
                return StringUtils.concat(cachedPackage, textHelper.unicodeWrap(decimalFormat.format(amount)));
            case 1:
                return StringUtils.concat(cachedPackage, "\u00a0", textHelper.unicodeWrap(decimalFormat.format(amount)));
            case 2:
                return StringUtils.concat(textHelper.unicodeWrap(decimalFormat.format(amount)), cachedPackage);
            case 4:
                return decimalFormat.format(amount);
            case 3:
            default:
                return StringUtils.concat(textHelper.unicodeWrap(decimalFormat.format(amount)), "\u00a0", cachedPackage);
        }
    }

    /**
     * Formats an amount with the default format, in whole units, or in thousands ("k").
     *
     * @param context Android context for locale preference loading
     * @param amount  the monetary value to format
     * @param type    0 for the default format, 1 for whole units, 2 for thousands;
     *                any other value picks one by the size of the amount
     * @param strip   0 keeps the currency symbol, any other value removes it;
     *                a negative value picks by the size of the amount
     * @return compact formatted amount
     */
    public static String formatCompactAmount(Context context, double amount, int type, int strip) {
        // An out-of-range type is picked by size: below 10,000 the default format, below 1,000,000
        // whole units, otherwise thousands. For example 250,000 prints in whole units, not as
        // "250k".
        if (type < 0 || type > 2) {
            if (Math.abs(amount) < 1e4)
                type = 0;
            else if (Math.abs(amount) < 1e6)
                type = 1;
            else type = 2;
        }
        // Whole units are promoted to thousands from 1,000,000 up, so 2,500,000 with type 1 prints
        // as "2,500k" (with ',' grouping).
        if ((type == 1 || type == 2) && Math.abs(amount) >= 1e6) {
            type = 2;
        }

        // Automatic strip drops the symbol from 100,000 up, or from 1,000 up unless the thousands
        // format is used. So 50,000 keeps the symbol with type 2 and loses it with type 1.
        if (strip < 0) {
            if (Math.abs(amount) >= 1e5 || Math.abs(amount) >= 1e3 && type < 2)
                strip = 1;
            else strip = 0;
        }

        String value;
        if (type == 0) {
            value = formatDefault(context, amount);
        } else if (type == 1) {
            value = formatFullAmount(context, amount);
        } else {
            if (decimalFormat == null || TextUtils.isEmpty(cachedPackage))
                loadLocalePreferences(context);

            // A fresh formatter leaves the shared decimalFormat's fraction digits untouched. Only
            // the grouping separator is set, because no fraction digits are printed.
            DecimalFormat formatter = new DecimalFormat();
            DecimalFormatSymbols dfs = new DecimalFormatSymbols();
            dfs.setZeroDigit(zeroDigit);

            try {
                dfs.setGroupingSeparator(groupSeparator);
                formatter.setDecimalFormatSymbols(dfs);

            } catch (Exception e) {
                cachedPackage = "€";

                dfs.setGroupingSeparator(',');
                formatter.setDecimalFormatSymbols(dfs);
            }
            formatter.setMaximumFractionDigits(0);
            formatter.setMinimumFractionDigits(0);

            // Maps -0.0 to 0 so zero never shows a minus sign.
            if (amount == 0F)
                amount = 0F;

            // Divides before rounding to whole thousands: 1,234,567 gives 1234.567 and prints
            // "1,235k". DecimalFormat rounds half-even by default, so 2,500 prints "2k".
            amount /= 1000;
            switch (cachedCount) {
                case 0:
                    value = StringUtils.concat(cachedPackage, textHelper.unicodeWrap(formatter.format(amount)), "k");
                    break;
                case 1:
                    value = StringUtils.concat(cachedPackage, "\u00a0", textHelper.unicodeWrap(formatter.format(amount)), "k");
                    break;
                case 2:
                    value = StringUtils.concat(textHelper.unicodeWrap(formatter.format(amount)), "k", cachedPackage);
                    break;
                case 4:
                    value = formatter.format(amount) + "k";
                    break;
                case 3:
                default:
                    value = StringUtils.concat(textHelper.unicodeWrap(formatter.format(amount)), "k\u00a0", cachedPackage);
                    break;
            }

        }
        // Stripping removes every occurrence of cachedPackage from the result, then trims
        // surrounding whitespace.
        if (strip == 0)
            return value;
        else
            return value.replace(cachedPackage, "").trim();
    }

    /**
     * Formats an amount in whole units (no fraction digits) using the app's current symbol placement.
     *
     * @param context Android context for locale preference loading
     * @param amount  the monetary value
     * @return formatted amount string
     */
    public static String formatFullAmount(Context context, double amount) {
        if (decimalFormat == null || TextUtils.isEmpty(cachedPackage))
            loadLocalePreferences(context);

        // A fresh formatter keeps the shared decimalFormat's settings intact. The decimal
        // separator is irrelevant with zero fraction digits.
        DecimalFormat formatter = new DecimalFormat();
        DecimalFormatSymbols dfs = new DecimalFormatSymbols();
        dfs.setZeroDigit(zeroDigit);

        try {
            dfs.setGroupingSeparator(groupSeparator);
            formatter.setDecimalFormatSymbols(dfs);

        } catch (Exception e) {
            cachedPackage = "€";

            dfs.setGroupingSeparator(',');
            formatter.setDecimalFormatSymbols(dfs);
        }
        formatter.setMaximumFractionDigits(0);
        formatter.setMinimumFractionDigits(0);

        if (amount == 0F)
            amount = 0F;

        switch (cachedCount) {
            case 0:
                return StringUtils.concat(cachedPackage, textHelper.unicodeWrap(formatter.format(amount)));
            case 1:
                return StringUtils.concat(cachedPackage, "\u00a0", textHelper.unicodeWrap(formatter.format(amount)));
            case 2:
                return StringUtils.concat(textHelper.unicodeWrap(formatter.format(amount)), cachedPackage);
            case 4:
                return formatter.format(amount);
            case 3:
            default:
                return StringUtils.concat(textHelper.unicodeWrap(formatter.format(amount)), "\u00a0", cachedPackage);
        }
    }

    /**
     * Formats an amount for a currency with a chosen number of fraction digits.
     *
     * <p>A negative {@code digits} uses the currency's own fraction digits. With
     * {@code formatMode} 0 the digits are capped by the currency (up to 7 for bitcoin);
     * with 1 up to 9 digits are allowed and at most 2 are always shown; any other
     * mode always shows {@code digits} digits, capped at 9.</p>
     *
     * @param amount     raw monetary amount
     * @param currency   currency preference value ("CODE - symbol"), or empty to use app default
     * @param digits     number of fraction digits, or negative for the currency's default
     * @param formatMode how {@code digits} is applied
     * @return formatted amount string
     */
    public static String formatInCurrency(double amount, String currency, int digits,
                                        int formatMode) {
        // An empty currency falls back to appInstallId, which must already be loaded.
        if (TextUtils.isEmpty(currency)) {
            currency = appInstallId;
        }


        // The result carries only the number; no currency symbol is added, whatever the placement
        // setting.
        DecimalFormatSymbols dfs = new DecimalFormatSymbols();
        dfs.setZeroDigit(zeroDigit);
        dfs.setDecimalSeparator(decimalSeparator);
        dfs.setGroupingSeparator(groupSeparator);
        DecimalFormat formatter = new DecimalFormat();
        formatter.setDecimalFormatSymbols(dfs);

        // "BTC - ₿" becomes "BTC-₿" and splits into code "BTC" and symbol "₿". A value without '-'
        // uses the code as the symbol.
        String[] currencyValues = currency.replaceAll(" ", "").split("-");
        String symbol = currencyValues[0];
        String print = currencyValues.length > 1 ? currencyValues[1] : symbol;

        if (digits < 0) {
            // The default currency follows the decimal places held by decimalFormat, not the
            // currency's own digits.
            if (appInstallId.equals(currency)) {
                int max = decimalFormat.getMaximumFractionDigits();
                formatter.setMaximumFractionDigits(max);
                formatter.setMinimumFractionDigits(max);
            } else {
                try {
                    // Codes known to Currency take their ISO default here, so the overrides in
                    // fractionDigitRange apply only to codes it rejects. For example "XAF" gets 0
                    // digits here.
                    Currency curr = Currency.getInstance(symbol);
                    int prec = curr.getDefaultFractionDigits();
                    formatter.setMaximumFractionDigits(prec);
                    formatter.setMinimumFractionDigits(prec);
                } catch (IllegalArgumentException e) {
                    int[] result = fractionDigitRange(symbol, print);
                    formatter.setMinimumFractionDigits(result[0]);
                    formatter.setMaximumFractionDigits(result[1]);
                }
            }
        } else if (formatMode == 0) {
            // Requested digits never exceed what the currency allows: the stored setting for the
            // default currency, fractionDigitsFor otherwise.
            if (appInstallId.equals(currency))
                digits = Math.min(digits, decimalFormat.getMaximumFractionDigits());
            else {
                int digitsAllowed = fractionDigitsFor(currency);
                if (digits > digitsAllowed) {
                    if ("BTC".equals(print) || "\u20BF".equals(print) || "XBT".equals(print) || "\u0243".equals(print)) {
                        digits = Math.min(digits, 7);
                    } else
                        digits = digitsAllowed;
                }
            }

            formatter.setMaximumFractionDigits(digits);
            formatter.setMinimumFractionDigits(digits);
        } else if (formatMode == 1) {
            // Allows up to 9 digits but pads to at most 2. With digits 5, 1.5 prints "1.50" and
            // 1.23456 prints "1.23456".
            if (digits > 9)
                digits = 9;
            formatter.setMaximumFractionDigits(digits);
            formatter.setMinimumFractionDigits(Math.min(digits, 2));
        } else {
            // Pads to exactly digits, capped at 9.
            if (digits > 9)
                digits = 9;
            formatter.setMaximumFractionDigits(digits);
            formatter.setMinimumFractionDigits(digits);
        }

        return formatter.format(amount);
    }

    /**
     * Formats an amount in the given currency using the app's separators and symbol
     * placement; an empty or default currency uses {@link #formatDefault(Context, double)}.
     *
     * @param context  Android context for separator preference loading
     * @param currency currency code + symbol pair, e.g. "USD - $"
     * @param amount   the monetary value
     * @return formatted amount string
     */
    public static String formatForCurrency(Context context, String currency, double amount) {
        // Reloads only the fields this method reads; cachedPackage and decimalFormat are left to
        // formatDefault's lazy load. Stored separators must be non-empty, since charAt(0) throws
        // on an empty string.
        if (TextUtils.isEmpty(appInstallId)) {
            SharedPreferences prefs = AppContext.appPrefs.getSharedPreferences(context);
            appInstallId = prefs.getString("pref_currency", "USD - $");
            cachedCount =  prefs.getInt("pref_currency_symbol_placement", 3);

            // load thousands and decimal separator
            decimalSeparator = prefs.getString("pref_currency_decimal_separator", ".").charAt(0);
            groupSeparator = prefs.getString("pref_currency_thousands_separator", ",").charAt(0);
        }

        // Compares the raw preference string, so "USD-$" does not match "USD - $" and takes the
        // explicit path.
        if (TextUtils.isEmpty(currency) || currency.equals(appInstallId)) {
            return formatDefault(context, amount);
        } else {

            DecimalFormat formatter = new DecimalFormat();
            DecimalFormatSymbols dfs = new DecimalFormatSymbols();
            dfs.setZeroDigit(zeroDigit);
            String[] currencyValues = currency.replaceAll(" ", "").split("-");
            String symbol = currencyValues[0];
            String print = currencyValues.length > 1 ? currencyValues[1] : symbol;

            dfs.setDecimalSeparator(decimalSeparator);
            dfs.setGroupingSeparator(groupSeparator);
            formatter.setDecimalFormatSymbols(dfs);
            // Digits come from fractionDigitRange. For "BTC - ₿" this pads to 4 and rounds at 6:
            // 0.5 prints "0.5000", and 0.12345678 prints "0.123457".
            int[] result = fractionDigitRange(symbol, print);
            formatter.setMinimumFractionDigits(result[0]);
            formatter.setMaximumFractionDigits(result[1]);

            if (amount == 0F)
                amount = 0F;

            // Same placement codes as formatDefault, but using this currency's symbol.
            switch (cachedCount) {
                case 0:
                    return StringUtils.concat(print, textHelper.unicodeWrap(formatter.format(amount)));
                case 1:
                    return StringUtils.concat(print, "\u00a0", textHelper.unicodeWrap(formatter.format(amount)));
                case 2:
                    return StringUtils.concat(textHelper.unicodeWrap(formatter.format(amount)), print);
                case 4:
                    return formatter.format(amount);
                case 3:
                default:
                    return StringUtils.concat(textHelper.unicodeWrap(formatter.format(amount)), "\u00a0", print);
            }
        }
    }

    /**
     * Formats an amount using Java's locale-aware currency API for the given ISO 4217 code.
     * Falls back to {@link #formatDefault(Context, double)} when the code is unknown.
     *
     * @param context  Android context for locale preference loading
     * @param currency ISO 4217 currency code string
     * @param amount   the monetary value
     * @return locale-formatted amount string
     */
    public static String formatLocaleCurrency(Context context, String currency, double amount) {
        if (TextUtils.isEmpty(appInstallId)) {
            SharedPreferences prefs = AppContext.appPrefs.getSharedPreferences(context);
            appInstallId = prefs.getString("pref_currency", "USD - $");
            cachedCount = prefs.getInt("pref_currency_symbol_placement", 3);

            // load thousands and decimal separator
            decimalSeparator = prefs.getString("pref_currency_decimal_separator", ".").charAt(0);
            groupSeparator = prefs.getString("pref_currency_thousands_separator", ",").charAt(0);
        }

        // Separators, symbol and placement come from the default locale here, not from the app
        // preferences. Codes that Currency rejects fall back to the app's default format.
        try {
            java.util.Currency c = Currency.getInstance(currency);
            NumberFormat formatter = NumberFormat.getCurrencyInstance();
            formatter.setMaximumFractionDigits(c.getDefaultFractionDigits());
            formatter.setMinimumFractionDigits(c.getDefaultFractionDigits());
            formatter.setCurrency(c);
            return formatter.format(amount);
        } catch (IllegalArgumentException e) {
            return formatDefault(context, amount);
        }
    }

    /**
     * Returns the maximum number of fraction digits for the given currency,
     * respecting the overrides for well-known cryptocurrencies.
     *
     * @param currency currency preference value ("CODE - symbol"), or empty to use app default
     * @return fraction digit count
     */
    public static int fractionDigitsFor(String currency) {
        if (TextUtils.isEmpty(currency))
            currency = appInstallId;

        String[] currencyValues = currency.replaceAll(" ", "").split("-");
        String symbol = currencyValues[0];
        String print = currencyValues.length > 1 ? currencyValues[1] : symbol;

        int[] result = fractionDigitRange(symbol, print);
        // Returns only the maximum. Callers that also need the padding use fractionDigitRange.
        return result[1];
    }

    /**
     * Returns the fraction digit range for a currency code and its display symbol.
     * Well-known cryptocurrencies get fixed ranges; any other code falls back to its
     * ISO 4217 default, or two digits when the code is unknown.
     *
     * @return array [minimum fraction digits, maximum fraction digits]
     */
    public static int[] fractionDigitRange(String symbol, String print) {
        // Returns {min, max}. Codes not listed and rejected by Currency get {2, 2}.
        switch (symbol) {
            // bitcoin gets more digits only when shown with a bitcoin code or sign
            case "BTC":
            case "XBT":
                if (!"BTC".equals(print) && !"\u20BF".equals(print) && !"XBT".equals(print) && !"\u0243".equals(print))
                    return new int[]{2, 4};
                // With a bitcoin symbol, amounts pad to 4 digits and round at 6. With any other
                // symbol, such as "$", the range is 2 to 4.
                return new int[]{4, 6};
            case "BCH":
            case "ETH":
            case "SOL":
            case "DOT":
            case "XLM":
            case "LTC":
            case "XRP":
            case "ADA":
            case "ATOM":
            case "AVAX":
            case "BNB":
            case "DASH":
            case "DOGE":
            case "LINK":
            case "MATIC":
            case "SHIB":
            case "UNI":
            case "ZEC":
            case "XMR":
                return new int[]{2, 4};
            case "USDT":
            case "USDC":
            case "XAF":
                // Stablecoins and "XAF" are pinned to exactly two digits.
                return new int[]{2, 2};
            default:
                // determine fractions based on ISO 4217 standard
                try {
                    Currency curr = Currency.getInstance(symbol);
                    int fraction = curr.getDefaultFractionDigits();
                    return new int[]{fraction, fraction};
                } catch (IllegalArgumentException e) {
                    return new int[]{2, 2};
                }
        }
    }

    /**
     * Returns green, red, or primary-text color based on amount sign.
     *
     * @param context context for resources and dark-mode detection
     * @param amount  monetary amount; positive = green, negative = red, zero = primary text
     * @return resolved color integer
     */
    public static int amountColor(Context context, double amount) {
        // The ±0.00001 band treats floating-point residue as zero. For example 0.1 + 0.2 - 0.3 is
        // about 5.6e-17 and gets the neutral color.
        if (amount > 1e-05)
            return context.getColor(R.color.green_text_color);
        else if (amount < -1e-05)
            return context.getColor(R.color.red_text_color);
        else
            return context.getColor(ThemeHelper.isDarkMode(context) ? R.color.white
                    : R.color.black_primary_text);
    }

    /**
     * Context-themed variant of {@link #amountColor(Context, double)}.
     *
     * @param context themed context
     * @param amount  monetary amount
     * @return resolved color integer from the themed context
     */
    public static int amountColorThemed(ContextThemeWrapper context, double amount) {
        // Same band as amountColor, but zero always resolves black_primary_text, with no dark-mode
        // switch.
        if (amount > 1e-05)
            return context.getColor(R.color.green_text_color);
        else if (amount < -1e-05)
            return context.getColor(R.color.red_text_color);
        else
            return context.getColor(R.color.black_primary_text);
    }

    /**
     * Loads the currency preferences and sets up the static {@link #decimalFormat}.
     *
     * @param context Android context
     */
    public static void loadPreferences(Context context) {
        // Order matters: appInstallId must be set before it is split and passed to
        // fractionDigitsFor below.
        SharedPreferences prefs = AppContext.appPrefs.getSharedPreferences(context);
        appInstallId = prefs.getString("pref_currency", "USD - $");
        cachedCount = prefs.getInt("pref_currency_symbol_placement", 3);

        // load thousands and decimal separator
        decimalSeparator = prefs.getString("pref_currency_decimal_separator", ".").charAt(0);
        groupSeparator = prefs.getString("pref_currency_thousands_separator", ",").charAt(0);

        // split the currency preference into code and symbol
        String[] currencyValues = appInstallId.replaceAll(" ", "").split("-");
        // "EUR - €" gives cachedVersion "EUR" and cachedPackage "€".
        cachedVersion = currencyValues[0];
        cachedPackage = currencyValues.length > 1 ? currencyValues[1] : cachedVersion;

        zeroDigit = "ar".equals(getLanguageCode(context)) && prefs.getInt("numeric_system", 0) != 0 ? '\u0660' : '0';
        DecimalFormatSymbols dfs = new DecimalFormatSymbols();
        dfs.setZeroDigit(zeroDigit);

        dfs.setDecimalSeparator(decimalSeparator);
        dfs.setGroupingSeparator(groupSeparator);
        // Mutates the shared decimalFormat in place, so later formatDefault calls pick up the new
        // separators.
        decimalFormat.setDecimalFormatSymbols(dfs);

        // A stored "pref_currency_decimal_places" overrides the currency's own digits.
        int fractions = prefs
                .getInt("pref_currency_decimal_places", fractionDigitsFor(appInstallId));
        decimalFormat.setMaximumFractionDigits(fractions);
        decimalFormat.setMinimumFractionDigits(fractions);

    }

    /**
     * Sets a {@link TextView} to "$label $amount" format, with the amount part
     * colored green/red/primary per its sign.
     *
     * @param activity activity used for color resolution
     * @param view     target TextView
     * @param label    text label displayed before the amount, or empty
     * @param dValue   monetary amount (used for color determination)
     * @param dString  pre-formatted amount string
     * @param negative when true inverts the color sign
     */
    public static void bindAmountText(androidx.appcompat.app.AppCompatActivity activity, TextView view, String label,
                                      double dValue, String dString, boolean negative) {
        if(TextUtils.isEmpty(label)) {
            view.setText(dString);
            // With no label the whole text is colored, including the neutral color for zero.
            view.setTextColor(amountColor(activity, negative ? -dValue : dValue));
        } else {
            SpannableStringBuilder spannableString = new SpannableStringBuilder();
            spannableString.append(label);
            spannableString.append(" ");
            spannableString.append(dString);
            // negative flips the sign only for the color choice; dString is shown unchanged.
            ForegroundColorSpan blueForegroundColorSpan = new ForegroundColorSpan(amountColor(activity, !negative ? dValue : -dValue));
            // Zero gets no span, so the amount keeps the view's current color. Offsets skip the
            // label and one space: for label "Total", the amount starts at 6.
            if (dValue != 0)
                spannableString.setSpan(blueForegroundColorSpan, label.length() + 1,
                        label.length() + 1 + dString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            view.setText(spannableString);
        }
    }
}
