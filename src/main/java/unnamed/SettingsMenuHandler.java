/*
 * Adds no menu items and handles no selections. Whenever the host menu is prepared, it only hides
 * the help and user-refresh actions.
 */
package unnamed;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.core.view.MenuProvider;

import com.valrotor.easybudget.R;

public final class SettingsMenuHandler implements androidx.core.view.MenuProvider {
    @Override
    public final void onCreateMenu(Menu menu, MenuInflater menuInflater) {
    }

    @Override
    public final boolean onMenuItemSelected(MenuItem menuItem) {
        // Returning false leaves every selection for other menu handlers to process.
        return false;
    }

    @Override
    public final void onPrepareMenu(Menu menu) {
        MenuItem findItem = menu.findItem(R.id.action_settings_help);
        // Items absent from the current menu are skipped rather than dereferenced.
        if (findItem != null) {
            findItem.setVisible(false);
        }
        MenuItem findItem2 = menu.findItem(R.id.action_user_refresh);
        if (findItem2 != null) {
            findItem2.setVisible(false);
        }
    }
}
