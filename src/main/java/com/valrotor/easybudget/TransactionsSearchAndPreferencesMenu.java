/*
 * Hides the transactions search and preferences actions when the menu is prepared, without adding
 * items or handling any click.
 */
package com.valrotor.easybudget;

import androidx.core.view.MenuProvider;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;


public final class TransactionsSearchAndPreferencesMenu implements MenuProvider {
    @Override
    public final void onCreateMenu(Menu menu, MenuInflater menuInflater) { }

    @Override
    public final void onPrepareMenu(Menu menu) {
        MenuItem searchItem = menu.findItem(R.id.action_transactions_search);
        if (searchItem != null) {
            // Each lookup may return null when the item is not in the menu, so both are checked.
            searchItem.setVisible(false);
        }
        MenuItem menuTransactionsPreferences = menu.findItem(R.id.action_transactions_preferences);
        if (menuTransactionsPreferences != null) {
            menuTransactionsPreferences.setVisible(false);
        }
    }

    /**
     * Returning false lets other providers or the host handle every click.
     */
    @Override
    public final boolean onMenuItemSelected(MenuItem item) { return false; }
}
