/*
 * Inflates a single refresh item into the host's toolbar, and when that item is chosen, asks the
 * owning synchronization fragment to reload its device list.
 */
package unnamed;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.core.view.MenuProvider;
import androidx.fragment.app.Fragment;

import com.valrotor.easybudget.R;

/** Toolbar menu of the synchronization page (kind 2): its refresh item reloads the devices. */
public final class FragmentMenuProvider implements MenuProvider {
    public final int kind;
    public final Fragment fragment;

    public FragmentMenuProvider(int kind, Fragment fragment) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public void onCreateMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.menu_user_refresh, menu);
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        // The item is handled only when the owner is a SyncFragment. Any other owner or item
        // returns false, so the host can pass the selection on.
        if (item.getItemId() == R.id.action_user_refresh && fragment instanceof SyncFragment) {
            ((SyncFragment) fragment).refreshDevices();
            // Returning true marks the selection as consumed.
            return true;
        }
        return false;
    }
}
