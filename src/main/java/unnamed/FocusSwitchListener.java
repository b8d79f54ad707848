package unnamed;

import android.view.View;

import com.valrotor.easybudget.util.customKeyboardAndEditText.CurrencyFormattedEditText;

/**
 * When a plain text field of an account form takes the focus, the custom keypads of the two amount
 * fields close, so only one keyboard shows. kind tells the field (0 name, 1 notes, 2 transfer notes).
 */
public final class FocusSwitchListener implements View.OnFocusChangeListener {
    public final CurrencyFormattedEditText first;
    public final CurrencyFormattedEditText second;
    public final int kind;

    public FocusSwitchListener(CurrencyFormattedEditText first, CurrencyFormattedEditText second, int kind) {
        this.first = first;
        this.second = second;
        this.kind = kind;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            first.closeKeyboard();
            second.closeKeyboard();
        }
    }
}
