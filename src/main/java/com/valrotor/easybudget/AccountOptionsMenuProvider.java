/*
 * Hides the accounts full-screen action when the menu is prepared. It inflates no items of its
 * own, and it returns false for every click, leaving clicks to other providers.
 */
package com.valrotor.easybudget;

import androidx.core.view.MenuProvider;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;


public final class AccountOptionsMenuProvider implements MenuProvider {
	@Override
	public void onCreateMenu(Menu menu, MenuInflater menuInflater) {
	}
	
	@Override
	public void onPrepareMenu(Menu menu) {
		final MenuItem itemEnterFullscreen = menu.findItem(R.id.action_accounts_full_screen);
		// The lookup is null-checked because the item exists only if another provider inflated it.
		if(null != itemEnterFullscreen)	itemEnterFullscreen.setVisible(false);
	}
	
	@Override
	public boolean onMenuItemSelected(MenuItem menuItem) {
		return false;
	}
}
