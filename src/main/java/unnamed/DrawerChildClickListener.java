/*
 * Handles child-row taps in the navigation drawer's expandable list. host.primary is used as the
 * MainActivity, host.extra as the DrawerListAdapter and host.secondary as the DrawerLayout. A tap
 * empties the back stack and maps the row's item id to a fragment and tag. It records that id as
 * the current section and shows the fragment, then refreshes the adapter and closes the drawer.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.ExpandableListView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.valrotor.easybudget.FutureChartsFragment;
import com.valrotor.easybudget.MainActivity;
import com.valrotor.easybudget.ScheduledTransactionsFragment;

/**
 * Handles taps on the drawer's child rows (scheduled: 4 scheduled transactions, 5 subscriptions;
 * charts: 11 categories, 12 time, 13 future) like DrawerGroupClickListener does for the groups.
 */
public final class DrawerChildClickListener implements ExpandableListView.OnChildClickListener {
    public final MultiTypeHolder host;

    public DrawerChildClickListener(MultiTypeHolder multiTypeHolder) {
        this.host = multiTypeHolder;
    }

    @Override
    public final boolean onChildClick(ExpandableListView parent, View view, int groupPosition, int childPosition, long id) {
        Context context = (Context) host.primary;
        DrawerListAdapter adapter = (DrawerListAdapter) host.extra;
        int itemType = ((DrawerItem) adapter.getChild(groupPosition, childPosition)).id;
        FragmentManager fragmentManager = ((MainActivity) context).getSupportFragmentManager();
        // The immediate pop lowers the entry count on each pass. The queued popBackStack would
        // leave the count unchanged here, and this loop would never end.
        while (fragmentManager.getBackStackEntryCount() >= 1) {
            fragmentManager.popBackStackImmediate();
        }
        Fragment fragment = null;
        String tag = null;
        if (itemType == 4) {
            fragment = new ScheduledTransactionsFragment();
            tag = "fragment_scheduled_tr";
        } else if (itemType == 5) {
            fragment = new SubscriptionsFragment();
            tag = "fragment_subscriptions";
        } else if (itemType == 11) {
            fragment = new ChartsCategoriesFragment();
            // Ids 11, 12 and 14 all share the tag fragment_charts.
            tag = "fragment_charts";
        } else if (itemType == 12) {
            fragment = new ChartsTimeFragment();
            tag = "fragment_charts";
        } else if (itemType == 13) {
            fragment = new FutureChartsFragment();
            tag = "fragment_future_charts";
        } else if (itemType == 14) {
            fragment = new ChartsFragment();
            tag = "fragment_charts";
        }
        // An id with no match opens nothing, but the adapter refresh and the drawer close below
        // still run.
        if (fragment != null) {
            MainActivity.setCurrentSection(itemType);
            MainActivity.showFragment(context, 0, fragment, tag, true, "secondary_root", false);
        }
        adapter.notifyDataSetChanged();
        ((DrawerLayout) host.secondary).closeDrawers();
        // Returning true marks the click as handled.
        return true;
    }
}
