package com.valrotor.easybudget;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

/**
 * Spinner listener for NewCreditCardFragment. It stores the chosen payment day and refreshes the period
 * example.
 */
public final class PaymentDaySpinnerListener implements AdapterView.OnItemSelectedListener {
    public final CreditCardsFragment.NewCreditCardFragment target;

    public PaymentDaySpinnerListener(CreditCardsFragment.NewCreditCardFragment target) {
        // Store dialog
        this.target = target;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Without an item view nothing changes, and paymentDay keeps its previous value.
        if(view == null) return;
        // Change appearance on item selected
        ((TextView) view).setTextAppearance(R.style.TextAppearance_FastBudget);
        this.target.hideKeyboard();
        // Store the selected value
        this.target.paymentDay = Integer.parseInt((String) parent.getSelectedItem());
        this.target.updatePeriodExample();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {}
}
