/*
 * Supplies the settings screen's toolbar menu. It inflates the settings menu, tints the overflow
 * icon with the given colour, and shows the help item only while the navigation drawer is closed.
 * Choosing help opens a confirmation fragment with VARIABLE_1 set to 1. Selections share a static
 * last-click time on SettingsFragment, so a tap within 300 ms of the last accepted one is
 * swallowed.
 */
package com.valrotor.easybudget;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import androidx.fragment.app.Fragment;
import androidx.core.view.MenuProvider;
import unnamed.ThemeHelper;

public final class SettingsPageMenuProvider implements MenuProvider {

  public final SettingsFragment fragment;
  public final int iconColor;

  public SettingsPageMenuProvider(SettingsFragment fragment, int iconColor) {
    this.fragment = fragment;
    this.iconColor = iconColor;

  }

  @Override
  public boolean onMenuItemSelected(MenuItem item) {
    // Returning true consumes the tap without acting on it. The timestamp is updated only for
    // accepted taps, so rapid taps are measured from the last accepted one.
    if (SystemClock.elapsedRealtime() - SettingsFragment.lastClickTime < 300L) {
      return true;
    }
    // mis-clicking prevention, using threshold of 300 ms
    SettingsFragment.lastClickTime = SystemClock.elapsedRealtime();
    int id = item.getItemId();

    if (id == R.id.action_settings_help) {

      Bundle args = new Bundle();
      Fragment f = new SettingsFragment.ConfirmationFragment();
      args.putInt("com.valrotor.easybudget.VARIABLE_1", 1);
      f.setArguments(args);
      // Single-pane layouts pass the "keep_back_btn" tag, and two-pane layouts pass null.
      MainActivity.showFragment(fragment.activity,
          5,
          f, null, true, !MainActivity.isTwoPane ? "keep_back_btn" : null, false);
      return true;

    }
    // Other items are left to other handlers.
    return false;
  }

  @Override
  public void onCreateMenu(Menu menu, MenuInflater menuInflater) {
    menuInflater.inflate(R.menu.menu_settings, menu);
  }

  @Override
  public void onPrepareMenu(Menu menu) {
    Toolbar toolbar = fragment.activity.findViewById(R.id.toolbar);

    boolean drawerIsOpen = (
        (DrawerLayout)fragment.activity.findViewById(R.id.drawer_layout)).isOpen();
    // The overflow icon is tinted only while the drawer is closed.
    if(!drawerIsOpen) {
      ThemeHelper themeHelper = new ThemeHelper(fragment.activity, 1);
      Drawable overflowIcon = toolbar.getOverflowIcon();
      themeHelper.tintDrawable(iconColor, overflowIcon);
    }
    MenuItem helpItem = menu.findItem(R.id.action_settings_help);
    // findItem returns null when the current menu has no help item, and then nothing is changed.
    if(helpItem!=null) {
      helpItem.setVisible(!drawerIsOpen);
    }
  }
}
