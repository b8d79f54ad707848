/*
 * Hides the templates, preferences and help actions of the add-transaction menu each time the menu
 * is prepared; it adds no items and handles no clicks.
 */
package com.valrotor.easybudget;

import androidx.core.view.MenuProvider;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;


public final class AddTransactionMessageMenuProvider implements MenuProvider {
    @Override
    public final void onCreateMenu(Menu menu, MenuInflater menuInflater) {
    }

    @Override
    public final void onPrepareMenu(Menu menu) {
        MenuItem menuAddTransactionShowTemplates = menu.findItem(R.id.action_addtransaction_show_templates);
        // findItem returns null when the menu lacks that id, so each item is checked before it is
        // hidden.
        if (menuAddTransactionShowTemplates != null) {
            menuAddTransactionShowTemplates.setVisible(false);
        }
        MenuItem menuAddTransactionPreferences = menu.findItem(R.id.action_addtransaction_preferences);
        if (menuAddTransactionPreferences != null) {
            menuAddTransactionPreferences.setVisible(false);
        }
        MenuItem menuAddTransactionHelp = menu.findItem(R.id.action_addtransaction_help);
        if (menuAddTransactionHelp != null) {
            menuAddTransactionHelp.setVisible(false);
        }
    }

    @Override
    public final boolean onMenuItemSelected(MenuItem item) {
        // Returning false leaves every click to the other providers or the host.
        return false;
    }
}
