/*
 * Hides the help item, if the menu has one, whenever the host prepares its menu; it adds no items
 * and handles no selections.
 */
package unnamed;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.core.view.MenuProvider;

import com.valrotor.easybudget.R;

public final class HelpMenuProvider implements MenuProvider {

    @Override // MenuCallback
    public final boolean onMenuItemSelected(MenuItem menuItem) {
        // Returning false marks the selection unhandled, leaving it to the host and any other
        // providers.
        return false;
    }

    @Override // MenuCallback
    public final void onCreateMenu(Menu menu, MenuInflater menuInflater) {
    }

    @Override // MenuCallback
    public final void onPrepareMenu(Menu menu) {
        MenuItem helpItem = menu.findItem(R.id.action_settings_help);
        // The null check covers menus that lack the help item.
        if (helpItem != null) {
            helpItem.setVisible(false);
        }
    }
}
