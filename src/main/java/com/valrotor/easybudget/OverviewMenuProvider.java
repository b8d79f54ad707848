/*
 * Hides the overview page's sync, page colour and help items each time the menu is prepared. This
 * provider inflates nothing and returns false for every selection.
 */
package com.valrotor.easybudget;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.annotation.NonNull;

import androidx.core.view.MenuProvider;

public final class OverviewMenuProvider implements MenuProvider {

    public OverviewMenuProvider() {
    }

    @Override
    public final boolean onMenuItemSelected(@NonNull final MenuItem item) {
        return false;
    }

    @Override
    public final void onCreateMenu(@NonNull final Menu menu, @NonNull final MenuInflater menuInflater) {
    }

    @Override
    public final void onPrepareMenu(@NonNull final Menu menu) {

        // Each item is null-checked on its own, so a missing item does not stop the others from
        // being hidden.
        MenuItem syncItem = menu.findItem(R.id.action_overview_sync);
        if (syncItem != null) {
            syncItem.setVisible(false);
        }

        MenuItem pageColorItem = menu.findItem(R.id.action_overview_page_color);
        if (pageColorItem != null) {
            pageColorItem.setVisible(false);
        }

        MenuItem helpItem = menu.findItem(R.id.action_overview_help);
        if (helpItem != null) {
            helpItem.setVisible(false);
        }

    }
}
