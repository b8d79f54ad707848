/*
 * Hides the budgets preferences action each time the menu is prepared. It inflates nothing and
 * returns false for every selection, so other handlers receive them. A menu without the item is
 * left unchanged.
 */
package com.valrotor.easybudget;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.core.view.MenuProvider;

public final class BudgetsPreferencesMenuAlt implements MenuProvider {
    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public void onCreateMenu(Menu menu, MenuInflater menuInflater) {

    }

    @Override
    public void onPrepareMenu(Menu menu) {
        MenuItem preferencesItem = menu.findItem(R.id.action_budgets_preferences);

        if (preferencesItem != null) {
            preferencesItem.setVisible(false);
        }
    }
}
