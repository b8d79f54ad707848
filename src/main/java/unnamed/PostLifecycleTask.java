package unnamed;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.core.view.MenuProvider;

/**
 * Menu provider of the modal pages (kind = the page: 3 calculator, 6 transaction details, 7
 * transaction options, 9 transaction transform, ...). A modal page adds no items and hides the
 * items of the page below it while it is shown.
 */
public final class PostLifecycleTask implements MenuProvider {
    public final int kind;

    public PostLifecycleTask(int kind) {
        this.kind = kind;
    }

    @Override
    public void onCreateMenu(Menu menu, MenuInflater menuInflater) {
    }

    @Override
    public void onPrepareMenu(Menu menu) {
        for (int i = 0; i < menu.size(); i++) {
            menu.getItem(i).setVisible(false);
        }
    }

    @Override
    public boolean onMenuItemSelected(MenuItem menuItem) {
        return false;
    }
}
