/*
 * Hides the inline search, show-templates and help items each time the menu is prepared, unless
 * the host CategoryNewFragment has showToolbar set, in which case the menu is left as it is. It
 * adds no items and consumes no selections.
 */
package com.valrotor.easybudget;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.core.view.MenuProvider;

public final class InlineSearchMenuProvider implements MenuProvider {
    public final PreferencesFragments.CategoryNewFragment host;

    public InlineSearchMenuProvider(PreferencesFragments.CategoryNewFragment host) {
        this.host = host;
    }

    @Override
    public void onCreateMenu(Menu menu, MenuInflater menuInflater) {
    }

    @Override
    public void onPrepareMenu(Menu menu) {
        // With the toolbar shown, these items keep whatever visibility they already have.
        if (host.showToolbar) {
            return;
        }

        MenuItem inlineSearch = menu.findItem(R.id.action_list_inline_search);
        if (inlineSearch != null) {
            inlineSearch.setVisible(false);
        }

        MenuItem showTemplates = menu.findItem(R.id.action_addtransaction_show_templates);
        if (showTemplates != null) {
            showTemplates.setVisible(false);
        }

        MenuItem addtransactionHelp = menu.findItem(R.id.action_addtransaction_help);
        if (addtransactionHelp != null) {
            addtransactionHelp.setVisible(false);
        }
    }

    @Override
    public boolean onMenuItemSelected(MenuItem mi) {
        // False passes every selection on to other handlers.
        return false;
    }
}
