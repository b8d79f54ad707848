/*
 * Adds no menu items. On every prepare it hides the transactions search, filter, go-to-today and
 * preferences items when they are present, and it handles no selections.
 */
package com.valrotor.easybudget;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.core.view.MenuProvider;

public final class TransactionsListActionsMenu implements MenuProvider {
	@Override
	public void onCreateMenu(Menu menu, MenuInflater inflater) {}

	@Override
	public void onPrepareMenu(Menu menu) {
		MenuItem searchItem = menu.findItem(R.id.action_transactions_search);
		if (searchItem != null) {
			searchItem.setVisible(false);
		}
		MenuItem filterItem = menu.findItem(R.id.action_transactions_filter);
		if (filterItem != null) {
			filterItem.setVisible(false);
		}
		MenuItem todayItem = menu.findItem(R.id.action_transactions_go_to_today);
		if (todayItem != null) {
			todayItem.setVisible(false);
		}
		MenuItem preferencesItem = menu.findItem(R.id.action_transactions_preferences);
		if (preferencesItem != null) {
			preferencesItem.setVisible(false);
		}
	}

	@Override
	public boolean onMenuItemSelected(MenuItem item) {
		// Returning false passes every selection on to other handlers.
		return false;
	}
}
