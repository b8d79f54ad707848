/*
 * Keeps a target field at numerator divided by denominator as the watched fields change. It is
 * guarded by the owner's targetReady flag, which CurrencyRateWatcher also checks.
 */
package com.valrotor.easybudget;

import android.text.Editable;
import android.text.TextWatcher;

import com.valrotor.easybudget.util.customKeyboardAndEditText.CurrencyFormattedEditText;

public final class CurrencyRatioWatcher implements TextWatcher {

    public final CurrencyFormattedEditText numeratorAmount, denominatorAmount, targetAmount;
    public final AccountsFragment.AccountTransferFragment owner;

    public CurrencyRatioWatcher(AccountsFragment.AccountTransferFragment owner, CurrencyFormattedEditText numerator, CurrencyFormattedEditText denominator, CurrencyFormattedEditText target) {
        this.owner = owner;
        numeratorAmount = numerator;
        denominatorAmount = denominator;
        targetAmount = target;
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

    @Override
    public final void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

    @Override
    public final void afterTextChanged(Editable editable) {
        // avoid infinite loops: this code should trigger only for manual changes
        if (!owner.targetReady) return;

        // Cleared so that the target change made below, which can fire watchers again, returns at
        // the check above.
        owner.targetReady = false;

        final double numAmount = numeratorAmount.getValue();
        final double denomAmount = denominatorAmount.getValue();
        // 150 over 100 gives 1.5. A zero or negative value on either side leaves the target
        // unchanged and avoids dividing by zero.
        if (denomAmount > 0 && numAmount > 0)
            targetAmount.setValue(numAmount / denomAmount);

        owner.targetReady = true;
    }

}
