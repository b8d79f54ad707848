/*
 * A menu provider that adds no menu entries and consumes no clicks. Each time the menu is
 * prepared, it hides the search, filter, go-to-today and preferences entries of the transactions
 * menu where they are present.
 */
package com.valrotor.easybudget;

import androidx.core.view.MenuProvider;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;


public final class TransactionsMenuCallback implements MenuProvider
{
    @Override
    public final boolean onMenuItemSelected (MenuItem item)
    {
        // Returning false leaves the selection to the host's other menu handlers.
        return false;
    }

    @Override
    public final void onCreateMenu (Menu menu, MenuInflater inflater)
    {
    }

    @Override
    public final void onPrepareMenu (Menu menu)
    {
        // findItem returns null when the menu lacks the entry, hence each null check.
        final MenuItem searchItem = menu.findItem(R.id.action_transactions_search);
        if (searchItem != null)
            searchItem.setVisible(false);

        final MenuItem filterItem = menu.findItem(R.id.action_transactions_filter);
        if (filterItem != null)
            filterItem.setVisible(false);

        final MenuItem goToTodayItem = menu.findItem(R.id.action_transactions_go_to_today);
        if (goToTodayItem != null)
            goToTodayItem.setVisible(false);

        final MenuItem prefItem = menu.findItem(R.id.action_transactions_preferences);
        if (prefItem != null)
            prefItem.setVisible(false);
    }
}
