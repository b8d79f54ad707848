/*
 * Hides the template and help actions of an add-transaction menu each time that menu is prepared.
 * It adds no items and handles no selections. Each lookup is null-checked, so a menu holding
 * either action, both or neither is accepted.
 */
package com.valrotor.easybudget;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.core.view.MenuProvider;

public final class AddTransactionMenu implements MenuProvider {
    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        // Always false, so a selection falls through to the other menu handlers.
        return false;
    }

    @Override
    public void onCreateMenu(Menu menu, MenuInflater inflater) {}

    @Override
    public void onPrepareMenu(Menu menu) {
        MenuItem showDataItem = menu.findItem(R.id.action_addtransaction_show_templates);

        if (showDataItem != null) {
            showDataItem.setVisible(false);
        }

        showDataItem = menu.findItem(R.id.action_addtransaction_help);

        if (showDataItem != null) {
            showDataItem.setVisible(false);
        }
    }
}
