/*
 * Forwards every change in a payment amount field to its owning CardPaymentFragment, passing the
 * edited field along, so the total payment is recalculated. The other two callbacks do nothing.
 */
package com.valrotor.easybudget;

import android.text.Editable;
import android.text.TextWatcher;

import com.valrotor.easybudget.util.customKeyboardAndEditText.CurrencyFormattedEditText;

public final class CurrencyFieldWatcher implements TextWatcher {

    public final CreditCardsFragment.CardPaymentFragment owner;
    public final CurrencyFormattedEditText field;

    public CurrencyFieldWatcher(CreditCardsFragment.CardPaymentFragment owner, CurrencyFormattedEditText field) {
        this.owner = owner;
        this.field = field;
    }

    @Override public final void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

    @Override public final void onTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

    @Override
    public final void afterTextChanged(Editable editable) {
        // Fires after any change to the field's text, whether typed or set in code.
        owner.updateTotalPayment(field);
    }

}
