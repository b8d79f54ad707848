package com.valrotor.easybudget;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import unnamed.DialogCancelListener;
import unnamed.ItemClickListener;
import unnamed.ThemeHelper;
import unnamed.dc2;
import unnamed.j41;
import unnamed.tf2;

/**
 * Toolbar menu handler for BudgetsFragment. It inflates menu_budgets, opens budget preferences or
 * the FAQ dialog, and tints the overflow icon with iconColor.
 */
public final class BudgetMenuListener implements tf2 {
    public final BudgetsFragment owner;
    public final int iconColor;

    public BudgetMenuListener(BudgetsFragment owner, int iconColor) {
        // Store variables
        this.owner = owner;
        this.iconColor = iconColor;
    }

    @Override
    public final boolean a(MenuItem item) {
        // Debounce
        long time_since_last_action = SystemClock.elapsedRealtime() - BudgetsFragment.lastUpdate;
        // Clicks within 300 ms of the last handled one return true, so the click is consumed
        // without any action.
        if (time_since_last_action < 300L) return true;
        BudgetsFragment.lastUpdate = SystemClock.elapsedRealtime();
        int id = item.getItemId();
        if (id == R.id.action_budgets_preferences) // Open Budgets preferences
        {
            j41 budgetPrefFragment = new PreferenceFragments.BudgetPreferencesFragment();
            Bundle budgetPrefBundle = new Bundle();
            budgetPrefBundle.putBoolean("com.valrotor.easybudget.VARIABLE_1", false);
            budgetPrefFragment.U(budgetPrefBundle);
            MainActivity.showFragment(owner.activity, 0, budgetPrefFragment, null, true, null, false);
            return true;
        }
        else if(item.getItemId() == R.id.action_budgets_faq) // Show frequently asked question
        {
            dc2 faqDialog = new dc2(owner.activity);
            faqDialog.t(R.string.faq);
            faqDialog.o(R.string.resource_on_developer_site);
            faqDialog.r(R.string.ok, new ItemClickListener(this, 7));
            faqDialog.p(R.string.cancel, new DialogCancelListener(0));
            faqDialog.l();
            return true;
        }
        // Unhandled items return false so other menu handlers can take them.
        return false;
    }

    @Override
    public final void c(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.menu_budgets, menu);
    }

    /**
     * Runs each time the menu is prepared, so item visibility and the overflow tint follow the
     * drawer state at that moment.
     */
    @Override
    public final void d(Menu menu) {
        ThemeHelper themeHelper = new ThemeHelper(owner.activity, 1);
        // Check open state of drawer
        DrawerLayout drawer = owner.activity.findViewById(R.id.drawer_layout);
        boolean isDrawerOpened = drawer.l();
        // Tint the overflow icon while the drawer is closed
        if (!isDrawerOpened) {
            Drawable upArrow = ((Toolbar) owner.activity.findViewById(R.id.toolbar)).getOverflowIcon();
            themeHelper.tintDrawable(iconColor, upArrow);
        }
        // Hide preference and FAQ menu if drawer is open
        MenuItem menuItem = menu.findItem(R.id.action_budgets_preferences);
        // findItem gives null when the inflated menu lacks the item, so each item is checked
        // before use.
        if(menuItem != null)
            menuItem.setVisible(!isDrawerOpened);
        menuItem = menu.findItem(R.id.action_budgets_faq);
        if(menuItem != null)
            menuItem.setVisible(!isDrawerOpened);
    }
}
