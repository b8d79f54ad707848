/*
 * Menu provider that contributes no items and, whenever the menu is prepared, hides the
 * add-transaction show-templates and help items if they are present.
 */
package com.valrotor.easybudget;

import androidx.core.view.MenuProvider;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;


public final class AddTransactionMenuProvider implements MenuProvider {
    @Override
    public void onCreateMenu(Menu menu, MenuInflater menuInflater) {
    }

    @Override
    public void onPrepareMenu(Menu menu) {
        MenuItem showTemplates = menu.findItem(R.id.action_addtransaction_show_templates);
        if (showTemplates != null) {
            showTemplates.setVisible(false);
        }

        MenuItem addTransactionHelp = menu.findItem(R.id.action_addtransaction_help);
        if (addTransactionHelp != null) {
            addTransactionHelp.setVisible(false);
        }
    }

    @Override
    public boolean onMenuItemSelected(MenuItem mi) {
        // False means this provider never consumes a selection, so other handlers receive it.
        return false;
    }
}
