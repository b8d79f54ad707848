/*
 * Closes the custom currency keypads of the debt form's value and repaid-amount fields whenever a
 * watched field gains focus. It looks both fields up in the fragment's root view on each focus
 * change rather than holding references to them.
 */
package unnamed;

import android.view.View;

import com.valrotor.easybudget.DebtsFragment;
import com.valrotor.easybudget.R;
import com.valrotor.easybudget.util.customKeyboardAndEditText.CurrencyFormattedEditText;

/**
 * When the from/to field of the debt form takes the focus, the keypads of the value and repaid
 * amount fields close.
 */
public final class FocusChangeDispatcher implements View.OnFocusChangeListener {
    public final DebtsFragment.DebtNewFragment fragment;
    public final int kind;

    public FocusChangeDispatcher(DebtsFragment.DebtNewFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Losing focus is ignored, so the keypads close only when this field gains it.
        if (!hasFocus) {
            return;
        }
        CurrencyFormattedEditText value = fragment.rootView.findViewById(R.id.customedittext_debts_new_value);
        // Each lookup is null-checked on its own, so a layout without one field still closes the
        // other's keypad.
        if (value != null) {
            value.closeKeyboard();
        }
        CurrencyFormattedEditText repaid = fragment.rootView.findViewById(R.id.customedittext_debts_repaid_amount);
        if (repaid != null) {
            repaid.closeKeyboard();
        }
    }
}
