/*
 * Takes the starting day picked for a new credit card's period, stores it on the fragment and
 * redraws the period example.
 */
package com.valrotor.easybudget;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

public final class PeriodSelectionListener implements AdapterView.OnItemSelectedListener
{
    public final CreditCardsFragment.NewCreditCardFragment presenter;

    public PeriodSelectionListener (CreditCardsFragment.NewCreditCardFragment presenter)
    {
        this.presenter = presenter;
    }

    @Override
    public final void onItemSelected (AdapterView<?> parent, View view, int pos, long id)
    {
        // Without a selected view, no day is stored.
        if (view == null)
            return;
        ((TextView)view).setTextAppearance(R.style.TextAppearance_FastBudget);
        this.presenter.hideKeyboard();
        // parseInt requires each spinner item to be a String of digits; any other text throws
        // NumberFormatException.
        this.presenter.startingDay = Integer.parseInt((String)parent.getSelectedItem());
        this.presenter.updatePeriodExample();
    }

    @Override
    public final void onNothingSelected (AdapterView<?> parent)
    {
    }
}
