package unnamed;

import android.view.View;

import com.valrotor.easybudget.util.customKeyboardAndEditText.CurrencyFormattedEditText;

/**
 * A text field of the budget form (field 0 to 5) gets the focus: the amount field's own keypad
 * closes, so the system keyboard and the keypad are never open together.
 */
public final class FieldFocusListener implements View.OnFocusChangeListener {
    public final CurrencyFormattedEditText amountField;
    public final int field;

    public FieldFocusListener(CurrencyFormattedEditText amountField, int field) {
        this.amountField = amountField;
        this.field = field;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus && amountField != null) {
            amountField.closeKeyboard();
        }
    }
}
