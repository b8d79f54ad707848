/*
 * Hides the calendar's go-to-today and preferences actions whenever the menu is prepared, without
 * adding items or consuming clicks.
 */
package com.valrotor.easybudget;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.core.view.MenuProvider;

public final class CalendarPreferencesMenuProvider implements MenuProvider {
    @Override
    public final void onCreateMenu(Menu menu, MenuInflater menuInflater) {}

    @Override
    public final void onPrepareMenu(Menu menu) {
        MenuItem item = menu.findItem(R.id.action_calendar_go_to_today);
        // Null means the item is not in the current menu; each lookup is checked separately.
        if (item != null) {
            item.setVisible(false);
        }
        MenuItem menuTransactionsPreferences = menu.findItem(R.id.action_calendar_preferences);
        if (menuTransactionsPreferences != null) {
            menuTransactionsPreferences.setVisible(false);
        }
    }

    @Override
    public final boolean onMenuItemSelected(MenuItem item) {
        return false;
    }
}
