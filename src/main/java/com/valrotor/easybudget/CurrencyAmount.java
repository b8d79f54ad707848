package com.valrotor.easybudget;

import unnamed.AmountMarker;

/**
 * Immutable pair of a currency code and an amount.
 */
public final class CurrencyAmount implements AmountMarker
{
    /**
     * Keeps a reference to the fragment it was created for.
     */
    public final ChartSettingsFragment parent;

    public final String currencyCode;
    public final double amount;

    public CurrencyAmount (ChartSettingsFragment parent,
                           String currencyCode, double amount)
    {
        this.parent = parent;
        this.currencyCode = currencyCode;
        this.amount = amount;
    }
}
