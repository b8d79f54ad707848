package unnamed;

import android.view.View;

import com.valrotor.easybudget.util.customKeyboardAndEditText.CurrencyFormattedEditText;

/**
 * When another field of a card form takes the focus, the keypad of the amount field closes. kind
 * tells the field (6 to 10).
 */
public final class AmountFocusListener implements View.OnFocusChangeListener {
    public final CurrencyFormattedEditText amountField;
    public final int kind;

    public AmountFocusListener(CurrencyFormattedEditText amountField, int kind) {
        this.amountField = amountField;
        this.kind = kind;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            amountField.closeKeyboard();
        }
    }
}
