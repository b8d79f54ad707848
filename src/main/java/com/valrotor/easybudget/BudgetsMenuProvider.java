/*
 * Hides the budgets preferences item each time the menu is prepared. This provider inflates no
 * items and handles no selections; it returns false so other providers or the activity can handle
 * them.
 */
package com.valrotor.easybudget;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.annotation.NonNull;

import androidx.core.view.MenuProvider;

public final class BudgetsMenuProvider implements MenuProvider {

    public BudgetsMenuProvider() {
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
        MenuItem menuItem = menu.findItem(R.id.action_budgets_preferences);
        if (menuItem != null) {
            menuItem.setVisible(false);
        }

    }
}
