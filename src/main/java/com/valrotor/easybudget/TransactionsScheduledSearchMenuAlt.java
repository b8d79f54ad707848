/*
 * Hides the scheduled transactions search action each time the menu is prepared. It inflates
 * nothing and returns false for every selection. A menu without that item is left unchanged.
 */
package com.valrotor.easybudget;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.core.view.MenuProvider;

public final class TransactionsScheduledSearchMenuAlt implements MenuProvider {
    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public void onCreateMenu(Menu menu, MenuInflater inflater) {

    }

    @Override
    public void onPrepareMenu(Menu menu) {
        MenuItem searchItem = menu.findItem(R.id.action_transactions_scheduled_search);

        if (searchItem != null) {
            searchItem.setVisible(false);
        }
    }
}
