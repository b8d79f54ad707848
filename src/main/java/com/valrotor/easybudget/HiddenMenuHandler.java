/*
 * Adds no menu items of its own. When the menu is prepared, it hides the search, filter, go to
 * today and preferences items that TransactionsMenuHandler adds, so a screen using it shows none
 * of them.
 */
package com.valrotor.easybudget;

import androidx.core.view.MenuProvider;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;


public final class HiddenMenuHandler implements MenuProvider {

    @Override public final void onCreateMenu(Menu menu, MenuInflater inflater) { }

    @Override
    public final boolean onMenuItemSelected(MenuItem item) {
        // Returning false leaves every selection to other providers.
        return false;
    }

    @Override
    public final void onPrepareMenu(Menu menu) {
        final MenuItem searchItem = menu.findItem(R.id.action_transactions_search);
        // Null checked because the item exists only if another provider inflated it.
        if (searchItem != null)
            searchItem.setVisible(false);

        final MenuItem filterItem = menu.findItem(R.id.action_transactions_filter);
        if (filterItem != null)
            filterItem.setVisible(false);

        final MenuItem gotoTodayItem = menu.findItem(R.id.action_transactions_go_to_today);
        if (gotoTodayItem != null)
            gotoTodayItem.setVisible(false);

        final MenuItem prefsItem = menu.findItem(R.id.action_transactions_preferences);
        if (prefsItem != null)
            prefsItem.setVisible(false);
    }
}
