/*
 * Hides the search action of the debts menu each time it is prepared, if the menu holds it;
 * nothing is inflated, and returning false leaves every click to other handlers.
 */
package com.valrotor.easybudget;

import androidx.core.view.MenuProvider;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;


public final class DebtOptionsMenuProvider implements MenuProvider {
    @Override
    public final void onCreateMenu(Menu menu, MenuInflater inflater) {

    }

    @Override
    public final void onPrepareMenu(Menu menu) {
        final MenuItem search = menu.findItem(R.id.action_debts_search);
        if (search != null) search.setVisible(false);
    }

    @Override
    public final boolean onMenuItemSelected(MenuItem item) {
        return false;
    }
}
