/*
 * Supplies the budgets screen's toolbar menu. It inflates the menu, shows the preferences and FAQ
 * items only while the navigation drawer is closed, and tints the overflow icon in that state.
 * Selections are debounced through the static BudgetsFragment.lastUpdate timestamp. Preferences
 * opens a preferences fragment through MainActivity.showFragment, and FAQ shows a confirm/cancel
 * dialog.
 */
package com.valrotor.easybudget;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuProvider;
import androidx.fragment.app.Fragment;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import unnamed.ClickListener;
import unnamed.ItemClickListener;
import unnamed.ThemeHelper;

public final class BudgetMenuListener implements MenuProvider {
    /**
     * Gives access to the hosting activity, which is used for fragment navigation, dialogs and
     * view lookups.
     */
    public final BudgetsFragment owner;
    /**
     * Color passed to ThemeHelper.tintDrawable for the overflow icon in onPrepareMenu.
     */
    public final int iconColor;

    public BudgetMenuListener(BudgetsFragment owner, int iconColor) {
        // Store variables
        this.owner = owner;
        this.iconColor = iconColor;
    }

    @Override
    public final boolean onMenuItemSelected(MenuItem item) {
        // Debounce
        long time_since_last_action = SystemClock.elapsedRealtime() - BudgetsFragment.lastUpdate;
        // Any selection within 300 ms of the last recorded one is consumed without action. For
        // example, a second tap 120 ms after the first returns true and does nothing.
        if (time_since_last_action < 300L) return true;
        // The timestamp is refreshed before the id is checked, so even an item this provider does
        // not handle restarts the 300 ms window.
        BudgetsFragment.lastUpdate = SystemClock.elapsedRealtime();
        int id = item.getItemId();
        if (id == R.id.action_budgets_preferences) // Open Budgets preferences
        {
            Fragment budgetPrefFragment = new PreferencesFragments.BudgetPreferencesFragment();
            Bundle budgetPrefBundle = new Bundle();
            budgetPrefBundle.putBoolean("com.valrotor.easybudget.VARIABLE_1", false);
            budgetPrefFragment.setArguments(budgetPrefBundle);
            MainActivity.showFragment(owner.activity, 0, budgetPrefFragment, null, true, null, false);
            return true;
        }
        else if(item.getItemId() == R.id.action_budgets_faq) // Show frequently asked question
        {
            MaterialAlertDialogBuilder faqDialog = new MaterialAlertDialogBuilder(owner.activity);
            faqDialog.setTitle(R.string.faq);
            faqDialog.setMessage(R.string.resource_on_developer_site);
            faqDialog.setPositiveButton(R.string.ok, new ItemClickListener(this, 7));
            faqDialog.setNegativeButton(R.string.cancel, new ClickListener(0));
            faqDialog.show();
            return true;
        }
        // Returning false leaves items this provider does not recognise to other menu handlers.
        return false;
    }

    @Override
    public final void onCreateMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.menu_budgets, menu);
    }

    @Override
    public final void onPrepareMenu(Menu menu) {
        ThemeHelper themeHelper = new ThemeHelper(owner.activity, 1);
        // Check open state of drawer
        DrawerLayout drawer = owner.activity.findViewById(R.id.drawer_layout);
        // The drawer's open state drives both the tinting and the visibility of the two items
        // below.
        boolean isDrawerOpened = drawer.isOpen();
        // Tint the overflow icon while the drawer is closed
        if (!isDrawerOpened) {
            Drawable overflowIcon = ((Toolbar) owner.activity.findViewById(R.id.toolbar)).getOverflowIcon();
            themeHelper.tintDrawable(iconColor, overflowIcon);
        }
        // Hide preference and FAQ menu if drawer is open
        MenuItem menuItem = menu.findItem(R.id.action_budgets_preferences);
        // findItem returns null when the item is absent from the current menu, so each lookup is
        // checked before use.
        if(menuItem != null)
            menuItem.setVisible(!isDrawerOpened);
        menuItem = menu.findItem(R.id.action_budgets_faq);
        if(menuItem != null)
            menuItem.setVisible(!isDrawerOpened);
    }
}
