/*
 * Hides the transactions preferences action each time the menu is prepared. It inflates nothing
 * and returns false for every selection, so other handlers receive them. A menu without that item
 * is left unchanged.
 */
package com.valrotor.easybudget;

import androidx.core.view.MenuProvider;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;


public final class TransactionsPreferencesMenu implements MenuProvider {
    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public void onCreateMenu(Menu menu, MenuInflater inflater) {

    }

    @Override
    public void onPrepareMenu(Menu menu) {
        MenuItem preferencesItem = menu.findItem(R.id.action_transactions_preferences);

        if (preferencesItem != null) {
            preferencesItem.setVisible(false);
        }
    }
}
