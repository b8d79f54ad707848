/*
 * TextWatcher that, after each edit, calls owner.reformat with the currency field, the plain field
 * and the format string fixed at construction; the before and during callbacks do nothing.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.valrotor.easybudget.util.customKeyboardAndEditText.CurrencyFormattedEditText;

/**
 * Re-formats the currency input after every text change.
 */
public final class CurrencyTextWatcher2 implements TextWatcher {

    /**
     * Every value falls into the same branch, because case 0 shares the default label, so index
     * does not change behavior.
     */
    public final int index;
    public final CurrencyInputOwner owner;
    public final CurrencyFormattedEditText currencyEditText;
    public final EditText editText;
    public final String format;

    public CurrencyTextWatcher2(CurrencyInputOwner owner, CurrencyFormattedEditText currencyEditText, EditText editText, String format, int i) {
        this.index = i;
        this.owner = owner;
        this.currencyEditText = currencyEditText;
        this.editText = editText;
        this.format = format;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        switch (index) {
            case 0:
            default:
                // Each call passes the same three objects captured in the constructor, so one
                // watcher always formats the same pair of fields.
                owner.reformat(currencyEditText, editText, format);
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        switch (index) {
            case 0:
            default:
        }
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        switch (index) {
            case 0:
            default:
        }
    }

}
