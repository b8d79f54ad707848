/*
 * A menu provider that adds no menu entries and handles no clicks. Each time the menu is prepared,
 * it hides the show-templates, preferences and help entries of the add-transaction menu.
 */
package com.valrotor.easybudget;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.core.view.MenuProvider;

public final class AddTransactionMenuCallback implements MenuProvider
{
    @Override
    public final boolean onMenuItemSelected (MenuItem item)
    {
        // Returning false leaves the click unconsumed, so other menu handlers still receive it.
        return false;
    }

    @Override
    public final void onCreateMenu (Menu menu, MenuInflater inflater)
    {
    }

    @Override
    public final void onPrepareMenu (Menu menu)
    {
        // findItem returns null when the menu has no such entry, so each item is checked before it
        // is hidden.
        final MenuItem showTemplatesItem = menu.findItem(R.id.action_addtransaction_show_templates);
        if (showTemplatesItem != null)
            showTemplatesItem.setVisible(false);

        final MenuItem prefItem = menu.findItem(R.id.action_addtransaction_preferences);
        if (prefItem != null)
            prefItem.setVisible(false);

        final MenuItem helpItem = menu.findItem(R.id.action_addtransaction_help);
        if (helpItem != null)
            helpItem.setVisible(false);
    }
}
