/*
 * When a source currency is picked, asks the owning transfer fragment to fill the target account
 * list for that currency, passing along the item list given at construction.
 */
package com.valrotor.easybudget;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import java.util.ArrayList;

public final class SpinnerSelectionListener implements AdapterView.OnItemSelectedListener {

    public final AccountsFragment.AccountTransferFragment owner;
    public final Spinner spinner;
    public final ArrayList<String> items;
    
    public SpinnerSelectionListener(AccountsFragment.AccountTransferFragment owner, Spinner spinner, ArrayList<String> items) {
        this.owner = owner;
        this.spinner = spinner;
        this.items = items;
    }
    
    @Override
    public final void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // The currency is read from the stored spinner rather than from the adapterView argument,
        // so the two must be the same spinner.
        final String sourceCurrency = (String)spinner.getSelectedItem();
        
        owner.populateTargetAccounts(sourceCurrency, items, false);
    }
    
    @Override public final void onNothingSelected(AdapterView<?> adapterView) {}
    
}
