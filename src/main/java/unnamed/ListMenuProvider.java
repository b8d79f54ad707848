package unnamed;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.core.view.MenuProvider;

import com.valrotor.easybudget.R;

/**
 * Menu of the item picker on phones, in the activity toolbar: the same items as the tablet's
 * internal toolbar, prepared by ItemListFragment.prepareMenu and handled like its clicks.
 */
public final class ListMenuProvider implements MenuProvider {
    public final ItemListFragment fragment;

    public ListMenuProvider(ItemListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCreateMenu(Menu menu, MenuInflater menuInflater) {
        int listType = fragment.listType;
        menuInflater.inflate(listType == 0 || listType == 9 || listType == 1 || listType == 2
                ? R.menu.menu_list_tablets : R.menu.menu_list_search_only, menu);
    }

    @Override
    public void onPrepareMenu(Menu menu) {
        fragment.prepareMenu(menu);
    }

    @Override
    public boolean onMenuItemSelected(MenuItem menuItem) {
        return new ViewUpdateDispatcher(fragment, 10).onMenuItemClick(menuItem);
    }
}
