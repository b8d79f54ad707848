/*
 * Menu provider that adds no items of its own and, each time the menu is prepared, hides the
 * accounts help, full-screen and return-from-full-screen items when they are present.
 */
package com.valrotor.easybudget;

import androidx.core.view.MenuProvider;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;


public final class AccountsMenuProvider implements MenuProvider {
    @Override
    public void onCreateMenu(Menu menu, MenuInflater menuInflater) {
    }

    @Override
    public void onPrepareMenu(Menu menu) {
        MenuItem help = menu.findItem(R.id.action_accounts_help);
        if (help != null) {
            help.setVisible(false);
        }
        MenuItem fullscreen = menu.findItem(R.id.action_accounts_full_screen);
        if (fullscreen != null) {
            fullscreen.setVisible(false);
        }
        MenuItem restoreMenu = menu.findItem(R.id.action_accounts_return_from_full_screen);
        if (restoreMenu != null) {
            restoreMenu.setVisible(false);
        }
    }

    @Override
    public boolean onMenuItemSelected(MenuItem mi) {
        // Returning false leaves every selection to the other menu handlers.
        return false;
    }
}
