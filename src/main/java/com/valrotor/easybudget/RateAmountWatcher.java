/*
 * Keeps the transfer form's result field equal to amount times rate after every edit of a watched
 * field.
 */
package com.valrotor.easybudget;

import android.text.Editable;
import android.text.TextWatcher;

import com.valrotor.easybudget.util.customKeyboardAndEditText.CurrencyFormattedEditText;

public final class RateAmountWatcher implements TextWatcher {
    public final AccountsFragment.AccountTransferFragment form;
    public final CurrencyFormattedEditText rateField;
    public final CurrencyFormattedEditText amountField;
    public final CurrencyFormattedEditText resultField;

    public RateAmountWatcher(AccountsFragment.AccountTransferFragment form, CurrencyFormattedEditText rateField, CurrencyFormattedEditText amountField, CurrencyFormattedEditText resultField) {
        this.form = form;
        this.rateField = rateField;
        this.amountField = amountField;
        this.resultField = resultField;
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {}

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {}

    @Override
    public final void afterTextChanged(Editable editable) {
        // targetReady is a guard shared through the form. It is cleared while the result is
        // written, so any text watcher that fires during that write and checks the flag returns at
        // once instead of recomputing. It also stops all work while the form has not set it.
        if (!form.targetReady) {
            return;
        }
        form.targetReady = false;
        double rate = rateField.getValue();
        // A rate of zero or below gives 0 rather than a negative or zero product. Example: amount
        // 50 and rate 2 give 100; rate -1 gives 0.
        if (rate > 0) {
            resultField.setValue(amountField.getValue() * rate);
        } else {
            resultField.setValue(0);
        }
        form.targetReady = true;
    }
}
