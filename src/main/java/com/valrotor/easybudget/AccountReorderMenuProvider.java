/*
 * Hides the full-screen and help actions of the accounts menu each time the menu is prepared,
 * skipping either one the menu lacks; it adds no items and returns false for every selection, so
 * clicks are left to other handlers.
 */
package com.valrotor.easybudget;

import androidx.core.view.MenuProvider;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;


public final class AccountReorderMenuProvider implements MenuProvider {
    @Override
    public final void onCreateMenu(Menu menu, MenuInflater inflater) {

    }

    @Override
    public final void onPrepareMenu(Menu menu) {
        // findItem returns null when the menu holds no item with that id, hence the checks before
        // hiding.
        final MenuItem fscreen = menu.findItem(R.id.action_accounts_full_screen);
        if (fscreen != null) fscreen.setVisible(false);

        final MenuItem help = menu.findItem(R.id.action_accounts_help);
        if (help != null) help.setVisible(false);
    }

    @Override
    public final boolean onMenuItemSelected(MenuItem item) {
        return false;
    }
}
