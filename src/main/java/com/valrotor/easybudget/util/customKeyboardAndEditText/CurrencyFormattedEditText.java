package com.valrotor.easybudget.util.customKeyboardAndEditText;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.google.android.material.textfield.TextInputEditText;
import com.valrotor.easybudget.AppContext;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

import unnamed.CurrencyFormatter;
import unnamed.CurrencyTextWatcher;
import unnamed.SwitchingTouchListener;
import unnamed.ValueInputCallbacks;

/**
 * An amount field: value holds the number typed, shown with the user's decimal separator and the
 * fraction digits of the field's currency. A touch opens the app's keypad
 * (SwitchingTouchListener kind 0); the view's tag marks the keys sent back for this field, label
 * is the keypad's title.
 */
public class CurrencyFormattedEditText extends TextInputEditText {
    /** While true, a touch does not reopen the keypad (shared by every amount field). */
    public static boolean keyboardSuppressed = false;

    public Context context;
    public String account;
    public String currencyCode;
    public String label;
    public double value;
    public ValueInputCallbacks listener;
    public boolean updating;
    public boolean keyboardOpen;
    public boolean forceDecimals;
    public long lastTouchTime;
    public View collapsibleView;
    public View spacerView;
    /** Sent to the keypad: keyboardFlag shows the label on it, keyboardMode is its page colour. */
    public boolean keyboardFlag;
    public int keyboardMode;

    public CurrencyFormattedEditText(Context context) {
        super(context);
        this.context = context;
    }

    public CurrencyFormattedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public CurrencyFormattedEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    /**
     * context must be the activity; account names the account whose currency decides the
     * decimals, tag marks the keypad's keys for this field, themeId colours the keypad,
     * collapsibleView is hidden while the keypad covers the field.
     */
    public final void setup(Context context, String account, String tag, int themeId, String currency, View collapsibleView) {
        this.context = context;
        this.account = account;
        setTag(tag);
        this.keyboardMode = themeId;
        this.currencyCode = currency;
        this.collapsibleView = collapsibleView;
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        addTextChangedListener(new CurrencyTextWatcher(this, 1));
        setOnTouchListener(new SwitchingTouchListener(this, 0));
    }

    /** As above, in the default currency. */
    public final void setup(Context context, String account, String tag, int themeId, View collapsibleView) {
        setup(context, account, tag, themeId, null, collapsibleView);
    }

    /** The keypad's title; showLabel shows it on the keypad. */
    public final void setLabel(String label, boolean showLabel) {
        this.label = label;
        this.keyboardFlag = showLabel;
    }

    /** The views moved out of the keypad's way: collapsibleView is hidden, spacerView grows. */
    public final void setKeyboardAnchors(View collapsibleView, View spacerView) {
        this.collapsibleView = collapsibleView;
        this.spacerView = spacerView;
    }

    public final void setCallbacks(ValueInputCallbacks listener) {
        this.listener = listener;
    }

    /** Shows the value again with the decimals of currency. */
    public final void setCurrency(String currency) {
        this.currencyCode = currency;
        refreshText();
    }

    public final double getValue() {
        return value;
    }

    public final void setValue(double value) {
        this.value = value;
        refreshText();
    }

    public final void clearValue() {
        value = 0;
        updating = true;
        setText("");
    }

    /** Empties the field when it holds 0, so typing starts from a blank field. */
    public final void clearIfZero() {
        if (value == 0) {
            clearValue();
        }
    }

    /** Writes value into the field in the field's format. */
    public final void refreshText() {
        updating = true;
        setText(value == 0 ? "" : buildFormat().format(value));
    }

    /**
     * Reads text (digits and at most one decimal separator, any of ".", ",") into value and
     * shows it again with the currency's decimals; extra decimals are cut.
     */
    public final void applyFormat(String text) {
        String separator = decimalSeparator();
        String plain = text.replace(" ", "").replace("'", "");
        if (!".".equals(separator)) {
            plain = plain.replace(".", separator);
        }
        if (!",".equals(separator)) {
            plain = plain.replace(",", separator);
        }
        int decimals = fractionDigits();
        int cut = plain.indexOf(separator);
        if (cut >= 0 && plain.length() - cut - 1 > decimals) {
            plain = plain.substring(0, decimals > 0 ? cut + 1 + decimals : cut);
        }
        try {
            value = TextUtils.isEmpty(plain) ? 0 : Double.parseDouble(plain.replace(separator, "."));
        } catch (NumberFormatException e) {
            value = 0;
        }
        if (!plain.equals(text)) {
            updating = true;
            setText(plain);
            setSelection(plain.length());
        } else {
            // No text is set, so no watcher call comes to clear the flag that the watcher set.
            updating = false;
        }
    }

    /** Marks the field as the one the keypad writes into. */
    public final void setActive(boolean active) {
        setSelected(active);
        if (active) {
            setSelection(getText() == null ? 0 : getText().length());
        }
    }

    /** The keypad of this field was closed. */
    public final void release() {
        keyboardOpen = false;
        setActive(false);
        if (collapsibleView != null) {
            collapsibleView.setVisibility(View.VISIBLE);
        }
    }

    /** Closes the keypad and keeps it closed until the field is touched again. */
    public final void closeKeyboard() {
        keyboardSuppressed = true;
        release();
        clearFocus();
    }

    /**
     * A key of the app's keypad for this field: digits and "00" are typed, "sep" the decimal
     * separator, "-" changes the sign, "del" deletes the last character, "ok" and "closed" close
     * the keypad, "opt" opens its settings.
     */
    public final void applyKey(String option) {
        String text = getText() == null ? "" : getText().toString();
        switch (option) {
            case "sep":
                if (!text.contains(decimalSeparator())) {
                    setText(text.isEmpty() ? "0" + decimalSeparator() : text + decimalSeparator());
                }
                break;
            case "-":
                setText(text.startsWith("-") ? text.substring(1) : "-" + text);
                break;
            case "del":
                if (!text.isEmpty()) {
                    setText(text.substring(0, text.length() - 1));
                }
                break;
            case "ok":
            case "closed":
                release();
                if ("ok".equals(option) && context instanceof androidx.fragment.app.FragmentActivity) {
                    ((androidx.fragment.app.FragmentActivity) context).getSupportFragmentManager().popBackStack();
                }
                break;
            case "opt":
                com.valrotor.easybudget.MainActivity.showFragment(context, 6, new CustomKeyboardFragment.KeyboardSettingsFragment(),
                        null, true, "keep_back_btn", false);
                break;
            default:
                setText(text + option);
                break;
        }
        if (getText() != null) {
            setSelection(getText().length());
        }
    }

    private String decimalSeparator() {
        SharedPreferences prefs = AppContext.appPrefs.getSharedPreferences(context);
        String separator = prefs.getString("pref_currency_decimal_separator", ".");
        return TextUtils.isEmpty(separator) ? "." : separator.substring(0, 1);
    }

    private int fractionDigits() {
        if (forceDecimals) {
            return 2;
        }
        String preferred = AppContext.appPrefs.getSharedPreferences(context).getString("pref_currency", "USD - $");
        if (TextUtils.isEmpty(currencyCode) || currencyCode.equals(preferred)) {
            return AppContext.appPrefs.getSharedPreferences(context).getInt("pref_currency_decimal_places", 2);
        }
        return CurrencyFormatter.fractionDigitsFor(currencyCode);
    }

    private DecimalFormat buildFormat() {
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        symbols.setDecimalSeparator(decimalSeparator().charAt(0));
        DecimalFormat format = new DecimalFormat();
        format.setDecimalFormatSymbols(symbols);
        format.setGroupingUsed(false);
        format.setMinimumFractionDigits(0);
        format.setMaximumFractionDigits(fractionDigits());
        return format;
    }
}
