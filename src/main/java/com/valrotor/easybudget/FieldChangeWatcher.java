/*
 * Recomputes the card payment total after every edit of the amount field by handing the field to
 * its owner.
 */
package com.valrotor.easybudget;

import android.text.Editable;
import android.text.TextWatcher;

import com.valrotor.easybudget.util.customKeyboardAndEditText.CurrencyFormattedEditText;

public final class FieldChangeWatcher implements TextWatcher {
        public final CreditCardsFragment.CardPaymentFragment owner;
        public final CurrencyFormattedEditText amountField;

        public FieldChangeWatcher(CreditCardsFragment.CardPaymentFragment owner, CurrencyFormattedEditText amountField) {
            this.owner = owner;
            this.amountField = amountField;
        }

        @Override
        public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {}

        @Override
        public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {}

        @Override
        public final void afterTextChanged(Editable editable) {
            // afterTextChanged runs once the new text is in place, so updateTotalPayment reads the
            // edited value; the other two callbacks are left empty.
            owner.updateTotalPayment(amountField);
        }
    }
