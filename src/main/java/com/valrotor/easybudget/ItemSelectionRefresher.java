package com.valrotor.easybudget;

import android.view.View;
import android.widget.AdapterView;

/**
 * Redoes the conversion for the chosen target on every spinner selection, but only once both the source and target
 * accounts are set.
 */
public final class ItemSelectionRefresher implements AdapterView.OnItemSelectedListener {
	public final AccountsFragment.AccountTransferFragment form;

	public ItemSelectionRefresher(AccountsFragment.AccountTransferFragment form) {
		this.form = form;
	}

	@Override
	public final void onItemSelected(AdapterView adapterView, View view, int i, long j) {
		AccountsFragment.AccountTransferFragment conversionForm = this.form;
		if (conversionForm.sourceAccount != null && conversionForm.targetAccount != null)
			conversionForm.populateTargetAccounts(conversionForm.targetAccount, new java.util.ArrayList<>(), false);
	}

	@Override
	public final void onNothingSelected(AdapterView adapterView) {
	}
}
