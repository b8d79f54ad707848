/*
 * Inflates the scheduled transactions menu. On every prepare it tints the toolbar overflow icon
 * and the search item with themeColor, and shows search only while the start drawer is closed.
 * Selections pass a 300 ms debounce before search opens its fragment.
 */
package com.valrotor.easybudget;

import androidx.core.view.MenuProvider;
import androidx.fragment.app.Fragment;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import unnamed.ThemeHelper;

/**
 * Menu for the scheduled transactions screen. The search item opens a search fragment that
 * receives this provider's themeColor.
 */
public final class ScheduledTransactionsMenuProvider implements MenuProvider {

	public final ScheduledTransactionsFragment transactionsFragment;
	public final int themeColor;

	public ScheduledTransactionsMenuProvider(ScheduledTransactionsFragment fragment, int themeColor) {
		this.transactionsFragment = fragment;
		this.themeColor = themeColor;
	}

	@Override
	public void onCreateMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.menu_transactions_scheduled, menu);
	}

	@Override
	public void onPrepareMenu(Menu menu) {
		ThemeHelper helper = new ThemeHelper(transactionsFragment.activity, 1);
		DrawerLayout drawer = transactionsFragment.activity.findViewById(R.id.drawer_layout);
		// With the drawer open, the overflow icon is left untinted and the search item is hidden.
		boolean closed = !drawer.isDrawerOpen(android.view.Gravity.START);
		if (closed) {
			Toolbar toolbar = transactionsFragment.activity.findViewById(R.id.toolbar);
			Drawable overflow = toolbar.getOverflowIcon();
			helper.tintDrawable(themeColor, overflow);
		}
		MenuItem search = menu.findItem(R.id.action_transactions_scheduled_search);
		if (search != null) {
			search.setVisible(closed);
			if (closed) {
				Drawable icon = search.getIcon();
				helper.tintDrawable(themeColor, icon);
			}
		}
	}

	@Override
	public boolean onMenuItemSelected(MenuItem item) {
		// Ignore repeated taps within 300 ms
		long elapsed = SystemClock.elapsedRealtime();
		long diff = elapsed - ScheduledTransactionsFragment.lastClickTime;
		if (diff < 300) {
			// Returning true consumes a debounced tap, so no other handler acts on it.
			return true;
		}
		// lastClickTime is static, so all instances share one 300 ms window.
		ScheduledTransactionsFragment.lastClickTime = SystemClock.elapsedRealtime();
		int id = item.getItemId();
		if (id == R.id.action_transactions_scheduled_search) {
			Fragment searchFragment = new ScheduledTransactionsFragment.TransactionSearchFragment();
			Bundle args = new Bundle();
			// This is the same key that CategoryPreferencesAdapter.openCategory uses for its
			// periodIndex.
			args.putInt("com.valrotor.easybudget.VARIABLE_5", themeColor);
			searchFragment.setArguments(args);
			// The search fragment is shown under the tag "fragment_transactions_search".
			MainActivity.showFragment(transactionsFragment.activity, 5, searchFragment, "fragment_transactions_search", true, null, false);
			return true;
		}
		// Any other item is left to other handlers.
		return false;
	}
}
