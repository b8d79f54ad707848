/*
 * Refreshes the currency settings example on every spinner selection, whatever item was picked.
 */
package com.valrotor.easybudget;

import android.view.View;
import android.widget.AdapterView;

public final class SettingsRefreshListener implements AdapterView.OnItemSelectedListener
{
    public final SettingsFragment.CurrencyFragment fragment;

    public SettingsRefreshListener (SettingsFragment.CurrencyFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public final void onItemSelected (AdapterView<?> parent, View view, int pos, long id)
    {
        // Passes false where the decimal-places and decimal-separator listeners pass true.
        this.fragment.updateExample(false);
    }

    @Override
    public final void onNothingSelected (AdapterView<?> parent)
    {
    }
}
