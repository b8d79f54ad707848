/*
 * Provides the summary screen's toolbar menu: it inflates menu_summary, opens the list filter
 * fragment or an FAQ dialog when an item is chosen, and hides or tints items according to the
 * drawer's state. Taps within 300 ms of the previous one are swallowed through the static
 * SummaryFragment.lastClickTime, which is shared with the owning fragment. Each call reads the
 * owner's activity, so the fragment must still be attached.
 */
package unnamed;

import android.os.SystemClock;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuProvider;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import com.valrotor.easybudget.MainActivity;
import com.valrotor.easybudget.R;

public final class SummaryMenuListener implements MenuProvider {

    /**
     * Passed to ThemeHelper.tintDrawable for every icon tinted in onPrepareMenu.
     */
    public final int tint;
    public final SummaryFragment owner;

    public SummaryMenuListener(SummaryFragment summaryFragment, int tint) {
        this.owner = summaryFragment;
        this.tint = tint;
    }

    @Override
    public final void onCreateMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_summary, menu);
    }

    @Override
    public final boolean onMenuItemSelected(MenuItem menuItem) {
        // Elapsed realtime is monotonic, so clock changes cannot break the debounce; e.g. a tap at
        // 1000 ms after one at 800 ms falls within 300 ms and is reported as handled without
        // acting.
        long id = SystemClock.elapsedRealtime();
        if ((id - SummaryFragment.lastClickTime < 300)) {
            return true;
        } else {
            SummaryFragment.lastClickTime = SystemClock.elapsedRealtime();

            if (menuItem.getItemId() == R.id.action_summary_list_options) {

                SummaryFragment.ListFilterFragment filterFragment = new SummaryFragment.ListFilterFragment();
                MainActivity.showFragment(owner.activity, 5, filterFragment, "fragment_summary_list_filter", true, null, false);

                return true;

            } else if (menuItem.getItemId() == R.id.action_summary_list_faq) {

                MaterialAlertDialogBuilder dcBuilder = new MaterialAlertDialogBuilder(owner.activity);
                dcBuilder.setTitle(R.string.faq);
                dcBuilder.setMessage(R.string.resource_on_developer_site);
                dcBuilder.setPositiveButton(R.string.ok, new ItemClickListener(this, 16));
                dcBuilder.setNegativeButton(R.string.cancel, new ClickListener(18));
                dcBuilder.show();

                return true;

            }

            // Other items return false so that other providers or the activity can handle them.
            return false;
        }
    }

    @Override
    public final void onPrepareMenu(Menu menu) {

        SummaryFragment fragment = owner;
        ThemeHelper themeHelper = new ThemeHelper(owner.activity, 1);
        // Runs whenever the menu is prepared, so visibility and tint follow the drawer state at
        // that moment; icons are tinted only while the drawer is closed.
        boolean drawerIsVisible = ((DrawerLayout) fragment.activity.findViewById(R.id.drawer_layout)).isOpen();

        if (!drawerIsVisible) {
            themeHelper.tintDrawable(tint, ((Toolbar) fragment.activity.findViewById(R.id.toolbar)).getOverflowIcon());
        }

        MenuItem listOptions = menu.findItem(R.id.action_summary_list_options);
        if (listOptions != null) {
            // The filter item shows only with the drawer closed and selectedTab not 1; e.g. drawer
            // closed on tab 0 shows it, while tab 1 hides it.
            boolean visible = drawerIsVisible || fragment.selectedTab == 1 ? false : true;
            listOptions.setVisible(visible);
            if (!drawerIsVisible) {
                themeHelper.tintDrawable(tint, listOptions.getIcon());
            }
        }

        MenuItem listFAQ = menu.findItem(R.id.action_summary_list_faq);
        if (listFAQ != null) {
            listFAQ.setVisible(!drawerIsVisible ? true : false);
            if (!drawerIsVisible) {
                themeHelper.tintDrawable(tint, listFAQ.getIcon());
            }
        }

    }
}
