/*
 * Hides the debts search item each time the menu is prepared. This provider inflates no items and
 * handles no selections; it returns false so others can handle them.
 */
package com.valrotor.easybudget;

import androidx.core.view.MenuProvider;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.annotation.NonNull;


public final class DebtDetailsMenuProvider implements MenuProvider {

    public DebtDetailsMenuProvider() {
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

        // Null-checked because this provider adds nothing itself and only finds the item if
        // another source put it in the menu.
        MenuItem menuItem = menu.findItem(R.id.action_debts_search);
        if (menuItem != null) {
            menuItem.setVisible(false);
        }

    }
}
