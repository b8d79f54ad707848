/*
 * Hides the debts search action each time the menu is prepared. It inflates nothing and returns
 * false for every selection. A menu without that item is left unchanged.
 */
package com.valrotor.easybudget;

import androidx.core.view.MenuProvider;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;


public final class DebtNewMenuProvider implements MenuProvider {
    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public void onCreateMenu(Menu menu, MenuInflater inflater) {

    }

    @Override
    public void onPrepareMenu(Menu menu) {
        MenuItem searchItem = menu.findItem(R.id.action_debts_search);

        if (searchItem != null) {
            searchItem.setVisible(false);
        }
    }
}
