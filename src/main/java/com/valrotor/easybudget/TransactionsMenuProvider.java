/*
 * Hides the search and preferences actions of the transactions menu each time it is prepared,
 * skipping either one the menu lacks; it adds no items and returns false for every selection, so
 * clicks pass to other handlers.
 */
package com.valrotor.easybudget;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.core.view.MenuProvider;

public final class TransactionsMenuProvider implements MenuProvider {
    @Override
    public final void onCreateMenu(Menu menu, MenuInflater inflater) {

    }

    @Override
    public final void onPrepareMenu(Menu menu) {
        final MenuItem search = menu.findItem(R.id.action_transactions_search);
        if (search != null) search.setVisible(false);

        final MenuItem settings = menu.findItem(R.id.action_transactions_preferences);
        if (settings != null) settings.setVisible(false);
    }

    @Override
    public final boolean onMenuItemSelected(MenuItem item) {
        return false;
    }
}
