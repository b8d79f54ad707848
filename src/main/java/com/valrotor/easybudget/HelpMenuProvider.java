/*
 * Hides the settings help action when the menu is prepared, adding nothing and leaving all clicks
 * unhandled.
 */
package com.valrotor.easybudget;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.core.view.MenuProvider;

public final class HelpMenuProvider implements MenuProvider {
    @Override
    public final void onCreateMenu(Menu menu, MenuInflater menuInflater) { }

    @Override
    public final void onPrepareMenu(Menu menu) {
        MenuItem helpItem = menu.findItem(R.id.action_settings_help);
        // Null means the item is absent from the current menu.
        if (helpItem != null) {
            helpItem.setVisible(false);
        }
    }

    @Override
    public final boolean onMenuItemSelected(MenuItem item) { return false; }
}
