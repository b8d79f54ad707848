/*
 * Text watcher whose only work is in afterTextChanged. In mode 3 it casts target to
 * CurrencyConverterFragment and reloads the conversion after every edit. Any other mode does
 * nothing.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

/** Amount field watcher. Mode 3: the converter's source amount, which reloads the conversion. */
public final class ValueTextWatcher implements TextWatcher {

    public final int mode;
    public final Object target;

    public ValueTextWatcher(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) { }

    @Override
    public void afterTextChanged(Editable s) {
        if (mode == 3)
            ((CurrencyConverterFragment) target).loadConversionRate();
    }
}
