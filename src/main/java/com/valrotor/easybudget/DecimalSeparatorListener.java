/*
 * Applies the decimal separator chosen in the currency settings to the example format. It keeps
 * the format's grouping separator and zero digit, then refreshes the example.
 */
package com.valrotor.easybudget;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import java.text.DecimalFormatSymbols;

public final class DecimalSeparatorListener implements AdapterView.OnItemSelectedListener
{
    public final SettingsFragment.CurrencyFragment fragment;

    public DecimalSeparatorListener (SettingsFragment.CurrencyFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public final void onItemSelected (AdapterView<?> parent, View view, int pos, long id)
    {
        // First clears any error shown on the thousands-separator spinner's selected view. The
        // catch covers a spinner that has no child view yet.
        Spinner spinner = (this.fragment.rootView).
                          findViewById(R.id.spinner_settings_general_currency_thousands_separator);
        try
        {
            ((TextView)spinner.getChildAt(0)).setError(null);
        }
        catch (NullPointerException exception)
        {
        }

        // A new DecimalFormatSymbols is built from the default locale, so only the decimal
        // separator, grouping separator and zero digit are carried over.
        DecimalFormatSymbols newSymbols = new DecimalFormatSymbols();
        // Only the first character of the item's text is used as the separator; an empty item
        // makes charAt throw.
        String separatorStr = parent.getAdapter().getItem(pos).toString();
        newSymbols.setDecimalSeparator(separatorStr.charAt(0));
        newSymbols.setGroupingSeparator(this.fragment.decimalFormat.getDecimalFormatSymbols().
                                                                    getGroupingSeparator());
        newSymbols.setZeroDigit(this.fragment.decimalFormat.getDecimalFormatSymbols().getZeroDigit()); // and the digits shown
        this.fragment.decimalFormat.setDecimalFormatSymbols(newSymbols); // sind die neuen Symbole
        this.fragment.updateExample (true);
    }

    @Override
    public final void onNothingSelected (AdapterView<?> parent)
    {
    }
}
