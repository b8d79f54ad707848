/*
 * Keeps a CurrencyFormattedEditText's numeric value and display in step with its text, then
 * refreshes the row total after each edit. Only afterTextChanged does any work. In mode 0 it
 * parses the raw text into the field's value; in any other mode it passes the text to applyFormat.
 * On both paths, when the field has a listener, it calls getValue and then updateTotal on the
 * listener's target, which is cast to AddTransactionCategoryRows.
 */
package unnamed;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.valrotor.easybudget.AppContext;
import com.valrotor.easybudget.util.customKeyboardAndEditText.CurrencyFormattedEditText;

public final class CurrencyTextWatcher implements TextWatcher {

    /**
     * Chooses the branch in afterTextChanged: 0 parses plain text, and every other value applies
     * currency formatting.
     */
    public final int mode;
    public final CurrencyFormattedEditText editText;

    public CurrencyTextWatcher(CurrencyFormattedEditText editText, int mode) {
        this.mode = mode;
        this.editText = editText;
    }

    @Override
    public void onTextChanged(CharSequence s, final int start, final int before, final int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    private void onPreChange(
            int i, int before, int count, CharSequence charSequence) {
    }

    private void onInsertText(
            int i, int before, int count, CharSequence charSequence) {
    }

    private void onDeleteText(
            int i, int before, int count, CharSequence charSequence) {
    }

    private void onReplaceText(
            int i, int before, int count, CharSequence charSequence) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        switch (mode){
            case 0:
                try {
                    // Trimmed text such as " 12.5 " gives 12.5; empty or non-numeric text throws,
                    // and the value falls back to 0.
                    editText.value = Double.parseDouble(editable.toString().trim());
                } catch (NumberFormatException e) {
                    editText.value = 0;
                }

                ValueInputCallbacks valueListener = editText.listener;

                if (valueListener != null) {
                    editText.getValue();
                    // The listener's target must be an AddTransactionCategoryRows.
                    final AddTransactionCategoryRows rows = (AddTransactionCategoryRows) valueListener.target;

                    rows.updateTotal();
                }
                break;

            default:
                // The updating flag alternates between calls: a call that finds it false formats
                // the text and sets it, and the next call only clears it. If applyFormat changes
                // the text, the callback that change fires is the one that clears the flag, so
                // formatting does not recurse.
                if (!editText.updating) {
                    editText.updating = true;

                    // The currency preference is read only while the field has no code yet, so
                    // later edits reuse the cached code.
                    if (TextUtils.isEmpty(editText.currencyCode)) {
                        editText.currencyCode = AppContext.appPrefs.getSharedPreferences(editText.context).getString("pref_currency", "USD - $");
                    }

                    editText.applyFormat(editable.toString());

                    ValueInputCallbacks valueListener1 = editText.listener;

                    if (valueListener1 != null) {
                        editText.getValue();

                        // This is the same cast as in mode 0: a listener target of any other type
                        // throws ClassCastException.
                        final AddTransactionCategoryRows rows = (AddTransactionCategoryRows) valueListener1.target;

                        rows.updateTotal();
                    }
                }
                else
                    editText.updating = false;
                break;
        }
    }
}
