/*
 * Adds no menu items of its own. On every prepare it hides the overview sync, page colour and help
 * items, skipping any that are absent.
 */
package com.valrotor.easybudget;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.core.view.MenuProvider;

public final class OverviewMenuProvider3 implements MenuProvider {
	@Override
	public void onCreateMenu(Menu menu, MenuInflater inflater) {}

	@Override
	public void onPrepareMenu(Menu menu) {
		MenuItem syncItem = menu.findItem(R.id.action_overview_sync);
		if (syncItem != null) {
			syncItem.setVisible(false);
		}
		MenuItem pageColorItem = menu.findItem(R.id.action_overview_page_color);
		if (pageColorItem != null) {
			pageColorItem.setVisible(false);
		}
		MenuItem helpItem = menu.findItem(R.id.action_overview_help);
		if (helpItem != null) {
			helpItem.setVisible(false);
		}
	}

	@Override
	public boolean onMenuItemSelected(MenuItem item) {
		// Returning false leaves every selection to other handlers.
		return false;
	}
}
