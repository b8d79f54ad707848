/*
 * Clicks every row of the navigation drawer and checks what each one opens. It walks the
 * expandable list's groups and each group's children and looks up each row's DrawerItem id in
 * SCREENS. For a listed id, it clicks the row and compares the simple class name of the fragment
 * now shown. Id 100 is checked instead through the activity it starts. A count of matched rows is
 * compared with the map's size at the end.
 */
package com.valrotor.easybudget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.valrotor.easybudget.userAndSync.UserActivity;

import unnamed.AppUtils2;
import unnamed.DrawerItem;

/** The drawer: each section and each child row opens its screen; "User" opens the user page. */
@RunWith(RobolectricTestRunner.class)
public class OverviewDrawerTest {
    /**
     * Maps drawer item ids to the simple class names their rows must show; rows whose ids are
     * absent here are clicked only if they are id 100.
     */
    private static final Map<Integer, String> SCREENS = Map.ofEntries(Map.entry(0, "OverviewFragment"),
            Map.entry(1, "SummaryFragment"), Map.entry(2, "TransactionsFragment"), Map.entry(4, "ScheduledTransactionsFragment"),
            Map.entry(5, "SubscriptionsFragment"), Map.entry(6, "AccountsFragment"), Map.entry(7, "CreditCardsFragment"),
            Map.entry(8, "BudgetsFragment"), Map.entry(9, "DebtsFragment"), Map.entry(11, "ChartsCategoriesFragment"),
            Map.entry(12, "ChartsTimeFragment"), Map.entry(20, "CalendarFragment"), Map.entry(40, "Fragment_Tools"),
            Map.entry(50, "PreferencesFragments"), Map.entry(51, "SettingsFragment"));

    @Test
    public void drawerRowsOpenTheirScreens() {
        AppUtils2.getPrefs(RuntimeEnvironment.getApplication()).edit().putInt("app_init_state", 2).putInt("ads_consent", 1) // the ads choice made
                .putBoolean("overview_initial_tutorial_shown", true).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        FirstRunTest.settle();
        ExpandableListView drawer = main.findViewById(R.id.expandablelistview_navigationview);
        ExpandableListAdapter adapter = drawer.getExpandableListAdapter();
        // Counts group and child rows whose ids are in SCREENS.
        int checked = 0;
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            int id = ((DrawerItem) adapter.getGroup(g)).id;
            // The user row starts a separate activity, so it is checked through the next started
            // intent rather than the fragment container.
            if (id == 100) {
                // The packed group position is turned into a flat list position; the group index
                // is passed as the row id.
                drawer.performItemClick(null, drawer.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(g)), g);
                assertEquals(UserActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
            }
            if (SCREENS.containsKey(id)) {
                drawer.performItemClick(null, drawer.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(g)), g);
                FirstRunTest.settle();
                assertEquals(SCREENS.get(id), shownScreen(main));
                checked++;
            }
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                int childId = ((DrawerItem) adapter.getChild(g, c)).id;
                if (SCREENS.containsKey(childId)) {
                    // A collapsed group's children have no place in the flat list, so the group is
                    // expanded before a child is clicked.
                    drawer.expandGroup(g);
                    drawer.performItemClick(null, drawer.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c)), c);
                    FirstRunTest.settle();
                    assertEquals(SCREENS.get(childId), shownScreen(main));
                    checked++;
                }
            }
        }
        // The count must equal the map's size, so the drawer needs as many matched rows as SCREENS
        // has entries.
        assertEquals(SCREENS.size(), checked);
    }

    /**
     * Of the fragments in the internal container, the last one in the manager's list that is not a
     * ConfirmationFragment is reported; null if there is none.
     */
    private static String shownScreen(MainActivity main) {
        String shown = null; // the section, under any notice card shown over it (e.g. a paid feature's)
        for (androidx.fragment.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.getId() == R.id.fragment_container_internal && !(f instanceof unnamed.ConfirmationFragment)) shown = f.getClass().getSimpleName();
        }
        return shown;
    }
}
