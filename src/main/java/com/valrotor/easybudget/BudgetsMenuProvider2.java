/*
 * Hides the budgets preferences action whenever the menu is prepared, skipping it if absent. It
 * inflates nothing and leaves every click to other providers.
 */
package com.valrotor.easybudget;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.core.view.MenuProvider;

public final class BudgetsMenuProvider2 implements MenuProvider  {
    @Override
	public void onCreateMenu(Menu menu, MenuInflater menuInflater) {
	}
	
	@Override
	public void onPrepareMenu(Menu menu) {
		final MenuItem menuSettings = menu.findItem(R.id.action_budgets_preferences);
		if(null != menuSettings)
			menuSettings.setVisible(false);
	}
	
	@Override
	public boolean onMenuItemSelected(MenuItem menuItem) {
		return false;
	}
}
