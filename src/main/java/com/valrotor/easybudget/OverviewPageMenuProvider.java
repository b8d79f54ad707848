/*
 * Drives the overview page's toolbar menu. onCreateMenu inflates the menu, may swap in a disabled
 * sync icon, and registers an OverviewToolbarRunnable under the "OverviewToolbar" key.
 * onPrepareMenu themes the toolbar once and decides which actions show from the drawer state and
 * account flags. onMenuItemSelected debounces taps, then starts sync or opens the page colours or
 * help screen. State is shared with the overview fragment through its loaded flag and the static
 * lastClickTimeMs.
 */
package com.valrotor.easybudget;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuProvider;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import unnamed.AppFlags;
import unnamed.BundleUtils;
import unnamed.ConfirmationFragment;
import unnamed.OverviewToolbarRunnable;
import unnamed.SyncHelpers;
import unnamed.ThemeHelper;
import unnamed.ViewUpdateDispatcher;

/**
 * Menu provider for the overview page. themeColor is passed to the theming calls and to the help
 * page.
 */
public final class OverviewPageMenuProvider implements MenuProvider {
    public final OverviewFragment overviewFragment;
	public final int themeColor;
	
	public OverviewPageMenuProvider(OverviewFragment overviewFragment, int themeColor) {
		this.overviewFragment = overviewFragment;
		this.themeColor = themeColor;
	}
	
	@Override
	public void onCreateMenu(Menu menu, MenuInflater menuInflater) {
		menuInflater.inflate(R.menu.menu_overview, menu);
		
		int overviewItemsCount = OverviewFragment.getOverviewItemsCount(this.overviewFragment.activity);
		
		// The disabled sync icon is used only when sync is not ready and there are more than 10
		// overview items. For example, 11 items switch icons, while 10 keep the normal one.
		if(!SyncHelpers.isSyncReady(this.overviewFragment.activity, true) && (overviewItemsCount > 10))	{
			final MenuItem menuItem = menu.findItem(R.id.action_overview_sync);
			
			if(null != menuItem)
				menuItem.setIcon(R.drawable.baseline_sync_disabled_36);
		}
		
		// The runnable receives this provider, the menu, the item count and themeColor.
		AppFlags.setListener("OverviewToolbar", new OverviewToolbarRunnable(this, menu, overviewItemsCount, this.themeColor));
	}
	
	@Override
	public void onPrepareMenu(Menu menu) {
		final ThemeHelper colorPicker = new ThemeHelper(this.overviewFragment.activity, 1);
		final Toolbar toolbar = this.overviewFragment.activity.findViewById(R.id.toolbar);
		
		// Toolbar styling runs only while loaded is false. Setting the flag stops later prepares
		// from restyling until other code clears it.
		if(!this.overviewFragment.loaded)	{
			colorPicker.styleToolbar(toolbar, this.themeColor, 0);
			this.overviewFragment.loaded = true;
		}
		
		final boolean drawerIsOpen = ((DrawerLayout) this.overviewFragment.activity.findViewById(R.id.drawer_layout)).isOpen();
		// With the drawer open, the overflow and sync icons are left untinted and the page actions
		// below are hidden.
		if(!drawerIsOpen)   colorPicker.tintDrawable(this.themeColor, toolbar.getOverflowIcon());
		
		final MenuItem itemSyncBankAccounts = menu.findItem(R.id.action_overview_sync);
		if(null != itemSyncBankAccounts)	{
			// Sync shows only when bank sync is enabled or the user is premium, and the drawer is
			// closed. Trial mode hides it even then.
			if((MainActivity.bankSyncEnabled) || AppFlags.isPremium)	{
				itemSyncBankAccounts.setVisible(!drawerIsOpen);
						
				if(!drawerIsOpen)
					colorPicker.tintDrawable(this.themeColor, itemSyncBankAccounts.getIcon());
				
				if(AppContext.isTrialMode)
					itemSyncBankAccounts.setVisible(false);
			}	else	itemSyncBankAccounts.setVisible(false);
		}
		
		final MenuItem itemColorSettings = menu.findItem(R.id.action_overview_page_color);
		if(null != itemColorSettings)
			itemColorSettings.setVisible(!drawerIsOpen);
		
		final MenuItem itemHelp = menu.findItem(R.id.action_overview_help);
		if(null != itemHelp)
			itemHelp.setVisible(!drawerIsOpen);
	}
	
	@Override
	public boolean onMenuItemSelected(MenuItem menuItem) {
		// Taps within 300 ms of the previous one count as handled without acting: a second tap
		// after 250 ms is dropped. The timestamp is static and is updated for every item,
		// including ones this provider does not handle.
		if(SystemClock.elapsedRealtime() - OverviewFragment.lastClickTimeMs < 300) return true;
		OverviewFragment.lastClickTimeMs = SystemClock.elapsedRealtime();
		
		if(menuItem.getItemId() == R.id.action_overview_sync)	{
			// Without connectivity the sync branch falls through to return false. The sync icon is
			// updated only when startSync returns true.
			if(this.overviewFragment.checkConnectivity())	{
				if(SyncHelpers.startSync(this.overviewFragment.activity, this.overviewFragment.rootView, this.overviewFragment.getViewLifecycleOwner(), new ViewUpdateDispatcher(this, 11)))
					this.overviewFragment.updateSyncIcon(true);
				
				return true;
			}
		}	else if(menuItem.getItemId() == R.id.action_overview_page_color)	{
			final Bundle args = new Bundle();
			Fragment fragment;
			
			// The page colours screen is opened with VARIABLE_1 set to false.
			fragment = new PreferencesFragments.PageColorsFragment();
			args.putBoolean("com.valrotor.easybudget.VARIABLE_1", false);
			
			fragment.setArguments(args);
			MainActivity.showFragment(this.overviewFragment.activity, 0, fragment, null, true, null, false);
			return true;
		}	else if(menuItem.getItemId() == R.id.action_overview_help)	{
			final Fragment helpFragment = new ConfirmationFragment();
			// The help page also receives themeColor, under VARIABLE_5.
			final Bundle helpFragmentArgs = BundleUtils.createBundle("com.valrotor.easybudget.VARIABLE_1", 10, 0, "com.valrotor.easybudget.VARIABLE_2");
			helpFragmentArgs.putInt("com.valrotor.easybudget.VARIABLE_5", this.themeColor);
			helpFragment.setArguments(helpFragmentArgs);
			MainActivity.showFragment(this.overviewFragment.activity, 5, helpFragment, null, true, null, false);
			return true;
		}
		
		return false;
	}
}
