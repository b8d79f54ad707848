package com.valrotor.easybudget;

import com.google.android.material.slider.LabelFormatter;

import unnamed.CurrencyFormatter;

/**
 * Label of the search screen's amount slider: the value in whole units, in the currency of the
 * list (amount is the slider's spread).
 */
public final class AmountSliderLabelFormatter implements LabelFormatter
{
    /**
     * Keeps a reference to the fragment it was created for.
     */
    public final TransactionsFragment.TransactionsSearchFragment parent;

    public final String currencyCode;
    public final double amount;

    public AmountSliderLabelFormatter (TransactionsFragment.TransactionsSearchFragment parent,
                           String currencyCode, double amount)
    {
        this.parent = parent;
        this.currencyCode = currencyCode;
        this.amount = amount;
    }

    @Override
    public String getFormattedValue(float value)
    {
        return CurrencyFormatter.formatForCurrency(parent.hostActivity, currencyCode, Math.round(value));
    }
}
