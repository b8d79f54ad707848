/*
 * Hides the summary list's options and FAQ menu items when the menu is prepared. It adds no items
 * of its own and handles no selections.
 */
package unnamed;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.core.view.MenuProvider;

import com.valrotor.easybudget.R;

public final class SummaryMenuHandler implements MenuProvider {
    @Override
    public final void onCreateMenu(Menu menu, MenuInflater inflater) {
    }

    @Override
    public final void onPrepareMenu(Menu menu) {
        // Each item is looked up and hidden only if present, so menus lacking either id are left
        // unchanged without error.
        MenuItem item = menu.findItem(R.id.action_summary_list_options);
        if (item != null) {
            item.setVisible(false);
        }
        MenuItem item2 = menu.findItem(R.id.action_summary_list_faq);
        if (item2 != null) {
            item2.setVisible(false);
        }
    }

    @Override
    public final boolean onMenuItemSelected(MenuItem item) {
        // Returning false leaves every selection to the other menu handlers.
        return false;
    }
}
