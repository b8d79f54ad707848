/*
 * Menu provider that adds no items and handles no selections; each time the menu is prepared it
 * hides the help and user-refresh items when they are present.
 */
package unnamed;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.core.view.MenuProvider;

import com.valrotor.easybudget.R;

public final class MenuHider implements MenuProvider {

    @Override
    public void onCreateMenu(Menu menu, MenuInflater menuInflater) {
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public void onPrepareMenu(Menu menu) {
        MenuItem item = menu.findItem(R.id.action_settings_help);
        // findItem returns null when the host menu lacks the item, so each item is checked before
        // it is hidden.
        if (item != null) {
            item.setVisible(false);
        }
        item = menu.findItem(R.id.action_user_refresh);
        if (item != null) {
            item.setVisible(false);
        }
    }
}
