/*
 * Reacts to the decimal-places spinner in the currency settings. It sets the example format to
 * exactly the chosen number of fraction digits and refreshes the example.
 */
package com.valrotor.easybudget;

import android.view.View;
import android.widget.AdapterView;

public final class DecimalPlacesListener implements AdapterView.OnItemSelectedListener
{
    public final SettingsFragment.CurrencyFragment fragment;

    public DecimalPlacesListener (SettingsFragment.CurrencyFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public final void onItemSelected (AdapterView<?> parent, View view, int pos, long id)
    {
        View rootView = this.fragment.rootView;

        // Position 0 means no fraction digits, so the decimal separator option is hidden; any
        // other position shows it.
        if (pos == 0)
            (rootView.findViewById(R.id.linearlayout_settings_general_currency_decimal_separator)).setVisibility(View.GONE);
        else
            (rootView.findViewById(R.id.linearlayout_settings_general_currency_decimal_separator)).setVisibility(View.VISIBLE);
        // The spinner position is used directly as the digit count for both limits, so position 2
        // always shows two digits after the separator.
        this.fragment.decimalFormat.setMaximumFractionDigits(pos);
        this.fragment.decimalFormat.setMinimumFractionDigits(pos);
        this.fragment.updateExample (true);
    }

    @Override
    public final void onNothingSelected (AdapterView<?> parent)
    {
    }
}
