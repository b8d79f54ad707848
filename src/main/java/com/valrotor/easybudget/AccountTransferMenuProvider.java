/*
 * Adjusts, for the account transfer screen, a menu that other providers inflate, hiding items
 * according to the transfer fragment's mode. The mode is read afresh on every prepare. The
 * provider adds no items and consumes no clicks.
 */
package com.valrotor.easybudget;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.core.view.MenuProvider;

public final class AccountTransferMenuProvider implements MenuProvider {
    public final AccountsFragment.AccountTransferFragment fragment;
	
	public AccountTransferMenuProvider(final AccountsFragment.AccountTransferFragment transferFragment)	{
		this.fragment = transferFragment;
	}
	
	@Override
	public void onCreateMenu(final Menu menu, final MenuInflater menuInflater) {
	}
	
	@Override
	public void onPrepareMenu(final Menu menu) {
		final MenuItem itemEnterFullscreen = menu.findItem(R.id.action_accounts_full_screen);
		// Full-screen is hidden in every mode. Each lookup is null-checked because an item may not
		// be in the current menu.
		if(null != itemEnterFullscreen)	itemEnterFullscreen.setVisible(false);
		
		// Modes 2 and 3 drop the transaction search and layout preference actions. No branch here
		// ever makes an item visible again.
		if(this.fragment.mode == 2 || this.fragment.mode == 3)	{
			final MenuItem itemSearch = menu.findItem(R.id.action_transactions_search);
			if(null != itemSearch)	itemSearch.setVisible(false);
			
			final MenuItem itemLayoutPreferences = menu.findItem(R.id.action_transactions_preferences);
			if(null != itemLayoutPreferences)	itemLayoutPreferences.setVisible(false);
		}
		
		// Mode 4 drops the overview page's sync, page colour and help actions instead.
		if(this.fragment.mode == 4)	{
			final MenuItem itemSyncBankAccounts = menu.findItem(R.id.action_overview_sync);
			if(null != itemSyncBankAccounts)	itemSyncBankAccounts.setVisible(false);
			
			final MenuItem itemColorSettings = menu.findItem(R.id.action_overview_page_color);
			if(null != itemColorSettings)	itemColorSettings.setVisible(false);
			
			final MenuItem itemHelp = menu.findItem(R.id.action_overview_help);
			if(null != itemHelp)	itemHelp.setVisible(false);
		}
	}
	
	@Override
	public boolean onMenuItemSelected(MenuItem menuItem) {
		return false;
	}
}
