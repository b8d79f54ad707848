/*
 * Hides the settings help action each time the menu is prepared, when the menu holds it; it
 * inflates nothing and returns false for selections, so clicks stay with other handlers.
 */
package com.valrotor.easybudget;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.core.view.MenuProvider;

public final class SettingsHelpMenuProvider implements MenuProvider {
    @Override
    public final void onCreateMenu(Menu menu, MenuInflater inflater) {

    }

    @Override
    public final void onPrepareMenu(Menu menu) {
        final MenuItem item = menu.findItem(R.id.action_settings_help);
        if (item != null) {
            item.setVisible(false);
        }
    }

    @Override
    public final boolean onMenuItemSelected(MenuItem item) {
        return false;
    }
}
