package com.valrotor.easybudget;

import android.text.Editable;
import android.text.TextWatcher;

import com.valrotor.easybudget.util.customKeyboardAndEditText.CurrencyFormattedEditText;

/**
 * Keeps the source and target amounts consistent with the rate while the user edits.
 */
public final class CurrencyRateWatcher implements TextWatcher {

    public final CurrencyFormattedEditText sourceAmount, targetAmount, currencyRate;
    public final AccountsFragment.AccountTransferFragment owner;

    public CurrencyRateWatcher(AccountsFragment.AccountTransferFragment owner, CurrencyFormattedEditText source, CurrencyFormattedEditText target, CurrencyFormattedEditText rate) {
        this.owner = owner;
        sourceAmount = source;
        targetAmount = target;
        currencyRate = rate;
    }

    @Override public final void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

    @Override public final void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

    @Override
    public final void afterTextChanged(Editable editable) {
        // avoid infinite loops: this code should trigger only for manual changes
        if (!owner.targetReady) return;

        // targetReady is shared with the form's other watchers, so they are muted too until it is
        // set back.
        owner.targetReady = false;

        // A positive source drives the target: source 100 at rate 1.2 gives 120. Otherwise a
        // nonzero target with a nonzero rate sets the source to target / rate, e.g. 120 / 1.2 = 100.
        double inputAmount = sourceAmount.getValue();
        if (inputAmount > 0)
            targetAmount.setValue(currencyRate.getValue() * inputAmount);
        else {
            inputAmount = targetAmount.getValue();
            double rate = currencyRate.getValue();
            if (inputAmount != 0 && rate != 0)
                sourceAmount.setValue(inputAmount / rate);
        }

        owner.targetReady = true;
    }

}
