/*
 * Handles the account chosen for a new credit card. It restyles the selected text and hides the
 * keyboard, then looks up that account's currency in the budget database and switches the amount
 * field to it.
 */
package com.valrotor.easybudget;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.valrotor.easybudget.util.customKeyboardAndEditText.CurrencyFormattedEditText;

import unnamed.BudgetDatabase;

public final class NewCardAccountSpinnerListener implements AdapterView.OnItemSelectedListener
{
    public final CreditCardsFragment.NewCreditCardFragment presenter;
    public final CurrencyFormattedEditText currencyEditText;

    public NewCardAccountSpinnerListener (CreditCardsFragment.NewCreditCardFragment presenter, CurrencyFormattedEditText editText)
    {
        this.presenter = presenter;
        this.currencyEditText = editText;
    }

    @Override
    public final void onItemSelected (AdapterView<?> parent, View view, int pos, long id)
    {
        // When no selected view is passed, nothing is done, not even the lookup.
        if (view != null)
        {
            ((TextView)view).setTextAppearance(R.style.TextAppearance_FastBudget);
            this.presenter.hideKeyboard();
            // The selected item is cast to String, so the spinner must hold strings; a null or
            // empty one skips the lookup.
            String textUniqueCode = (String)parent.getSelectedItem();

            if (!TextUtils.isEmpty(textUniqueCode))
            {
                BudgetDatabase bgDatabase = new BudgetDatabase(this.presenter.host);
                // The database is opened only around the single getCurrency call.
                bgDatabase.openWritableDatabase();
                String currency = bgDatabase.getCurrency(textUniqueCode);
                bgDatabase.close();
                // A null or empty currency leaves the field's current currency unchanged.
                if (!TextUtils.isEmpty(currency))
                    this.currencyEditText.setCurrency(currency);
            }
        }
    }

    @Override
    public final void onNothingSelected (AdapterView<?> parent)
    {
    }
}
