/*
 * Reacts to the source account chosen in the transfer form. It looks the name up in the database
 * as an account or a credit card, then records the source name, currency and bank sync flag on the
 * fragment. It also shows the formatted balance and sets the exchange rate field's currency.
 * Finally it asks the fragment to repopulate the target accounts. A database is opened for each
 * selection and closed on both exit paths.
 */
package com.valrotor.easybudget;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.valrotor.easybudget.util.customKeyboardAndEditText.CurrencyFormattedEditText;

import java.util.ArrayList;

import unnamed.AccountData;
import unnamed.BudgetDatabase;
import unnamed.CreditCard;
import unnamed.CurrencyFormatter;

public final class CurrencySelectionListener implements AdapterView.OnItemSelectedListener {
	public final AccountsFragment.AccountTransferFragment fragment;
	public final CurrencyFormattedEditText targetExchangeRateField;
	public final ArrayList<String> currencyList;
	public final ArrayList accountList;
	
	public CurrencySelectionListener(final AccountsFragment.AccountTransferFragment fragment, final CurrencyFormattedEditText targetExchangeRateField, ArrayList<String> currencyList, ArrayList accountList) {
		this.fragment = fragment;
		this.targetExchangeRateField = targetExchangeRateField;
		this.currencyList = currencyList;
		this.accountList = accountList;
    }
	
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		//Check currency of selected account and fill exchange rate form
		final String currentAccount = currencyList.get(position);
		
		fragment.clearInputFocus();
		
		final BudgetDatabase database = new BudgetDatabase(fragment.activity);
		database.openWritableDatabase();
		// The lookup result picks the branch: negative means the name was not found, 0 means an
		// account, and any other value means a credit card.
		int accountType = database.findAccountTypeByName(currentAccount);
		
		// On a miss the exchange rate is cleared and the database closed before returning. The
		// fragment's earlier source fields stay unchanged because they are assigned only after
		// this check.
		if(accountType < 0) {
			((CurrencyFormattedEditText) fragment.rootView.findViewById(R.id.customedittext_new_transfer_exchange_rate)).clearValue();
			database.close();
			return;
		}
			
		double sourceAccountBalance;
		
		fragment.sourceAccount = currentAccount;
		
		if(accountType == 0) {
			//Account found
			final AccountData left = database.getAccountByName(currentAccount);
			
			// Only the account branch reads a bank sync state, and the credit card branch forces
			// the flag to false.
			fragment.sourceHasBankSync = left.isBankSynced();
			fragment.sourceCurrency = left.currency;
			sourceAccountBalance = left.value;
		}	else {
			//Credit Card found
			fragment.sourceHasBankSync = false;
			final CreditCard creditCard = database.getCreditCardByName(currentAccount);
			
			fragment.sourceCurrency = creditCard.currency;
			sourceAccountBalance = creditCard.value;
		}
		
		// The exchange rate field takes the source currency on every successful selection.
		targetExchangeRateField.setCurrency(this.fragment.sourceCurrency);
		
		final String sourceAccountBalanceFormatted = CurrencyFormatter.formatForCurrency(fragment.activity, fragment.sourceCurrency, sourceAccountBalance);
		final TextView sourceAccountBalanceText = this.fragment.rootView.findViewById(R.id.textview_new_transfer_source_account_value);
		sourceAccountBalanceText.setText(sourceAccountBalanceFormatted);
		sourceAccountBalanceText.setTextColor(CurrencyFormatter.amountColor(fragment.activity, sourceAccountBalance));
		
		database.close();
		
		// When the new source equals the current target, null is passed instead, so the old target
		// is not carried over as the preselection.
		if(!currentAccount.equals(fragment.targetAccount))	{
			//Update target accounts
			fragment.populateTargetAccounts(fragment.targetAccount, accountList, true);
		}	else	{
			//Same account selected, reset targetAccount
			fragment.populateTargetAccounts(null, accountList, true);
		}
	}
	
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
