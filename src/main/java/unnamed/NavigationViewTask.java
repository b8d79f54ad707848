/*
 * Runs one of two setup jobs for the app's navigation drawer on MainActivity, chosen by the mode
 * fixed at construction. Mode 0 builds the drawer: it creates a MultiTypeHolder, stores it on the
 * activity, fills its group list and child SparseArray, and wires the footer, click listeners,
 * adapter and account spinner. Any other mode adds padding from ErrorReporter's inset fields to
 * the header, the list or the whole NavigationView, and to the view's start edge. Both modes read
 * and change views on the activity and navigation view, so they need those layouts already
 * inflated.
 */
package unnamed;

import android.content.Context;
import android.provider.Settings;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.valrotor.easybudget.AppContext;
import com.valrotor.easybudget.MainActivity;
import com.valrotor.easybudget.R;
import com.google.android.material.navigation.NavigationView;

import java.util.ArrayList;

public final class NavigationViewTask implements Runnable {
    public final MainActivity activity;
    /**
     * 0 builds the drawer contents; any other value only applies the inset padding.
     */
    public final int mode;
    public final NavigationView navigationView;

    public NavigationViewTask(MainActivity mainActivity, NavigationView navigationView, int mode) {
        this.mode = mode;
        this.activity = mainActivity;
        this.navigationView = navigationView;
    }

    @Override
    public final void run() {
        int mode = this.mode;
        NavigationView navigationView = this.navigationView;
        MainActivity mainActivity = this.activity;
        switch (mode) {
            case 0:
                ExpandableListView listView = (ExpandableListView) mainActivity.findViewById(R.id.expandablelistview_navigationview);
                // The holder is stored on the activity before it is filled, so the activity keeps
                // the same object that the listeners and adapter below use.
                MultiTypeHolder multiTypeHolder = new MultiTypeHolder(mainActivity, mainActivity.drawerLayout);
                mainActivity.drawerMenu = multiTypeHolder;
                // Group and child indicators and all dividers are removed, so rows draw their own
                // look.
                listView.setGroupIndicator(null);
                listView.setDivider(null);
                listView.setChildIndicator(null);
                listView.setChildDivider(null);
                listView.setDividerHeight(0);
                // The holder's primary slot is read as a Context and used for every string,
                // drawable, inflater and preference below.
                Context context = (Context) multiTypeHolder.primary;
                // The header is inflated with attachToRoot false and then added as a list header,
                // so it scrolls with the items instead of being a fixed view.
                mainActivity.navigationHeader = ((LayoutInflater) context.getSystemService("layout_inflater")).inflate(R.layout.activity_navigationview_header_layout, listView, false);
                listView.addHeaderView(mainActivity.navigationHeader);
                // Pro status comes from AppFlags when its override is on. Otherwise it comes from
                // the pro_version_purchased preference, which defaults to false, so a missing
                // preference means the free version.
                boolean isFreeVersion = !(AppFlags.proOverrideEnabled ? AppFlags.proOverrideValue : AppContext.appPrefs.getSharedPreferences(context).getBoolean("pro_version_purchased", false));
                SparseArray children = (SparseArray) multiTypeHolder.quaternary;
                ArrayList groups = (ArrayList) multiTypeHolder.tertiary;
                // The order of these adds matters, because the loop below finds the expandable
                // groups by list position (3 and 8), not by id. Adding a group before charts would
                // move it off index 8.
                groups.add(new DrawerItem(context.getString(R.string.overview), 0, R.drawable.outline_dashboard_36, false));
                groups.add(new DrawerItem(context.getString(R.string.summary), 1, R.drawable.outline_line_style_36, false));
                groups.add(new DrawerItem(context.getString(R.string.transactions), 2, R.drawable.outline_list_bulleted_36, false));
                // Scheduled transactions and charts are the only groups built with true as the
                // last argument, and they are also the two groups that get child lists.
                groups.add(new DrawerItem(context.getString(R.string.scheduled_transactions), 3, R.drawable.outline_update_36, true));
                groups.add(new DrawerItem(context.getString(R.string.accounts), 6, R.drawable.outline_account_balance_36, false));
                groups.add(new DrawerItem(context.getString(R.string.credit_cards), 7, R.drawable.outline_credit_card_36, false));
                groups.add(new DrawerItem(context.getString(R.string.budgets), 8, R.drawable.outline_timelapse_36, false));
                groups.add(new DrawerItem(context.getString(R.string.debts), 9, R.drawable.outline_timer_36, false));
                groups.add(new DrawerItem(context.getString(R.string.charts), 10, R.drawable.outline_donut_large_36, true));
                groups.add(new DrawerItem(context.getString(R.string.calendar), 20, R.drawable.outline_event_24, false));
                groups.add(new DrawerItem(context.getString(R.string.tools), 40, R.drawable.outline_construction_36, false));
                groups.add(new DrawerItem(context.getString(R.string.user), 100, R.drawable.outline_manage_accounts_36, false));
                groups.add(new DrawerItem(context.getString(R.string.faq), 1000, R.drawable.outline_help_outline_36, false));
                groups.add(new DrawerItem(context.getString(R.string.preferences), 50, R.drawable.outline_style_36, false));
                groups.add(new DrawerItem(context.getString(R.string.settings), 51, R.drawable.outline_settings_36, false));
                // The store group is added only for pro users, at the end, so it never shifts
                // positions 3 and 8.
                if (!isFreeVersion) {
                    groups.add(new DrawerItem(context.getString(R.string.store), 200, R.drawable.outline_shopping_cart_36, false));
                }
                ArrayList scheduledChildren = new ArrayList();
                // Child ids 4, 5 and 11 to 14 are not used by any group, so group and child ids
                // never clash.
                scheduledChildren.add(new DrawerItem(context.getString(R.string.scheduled_transactions), 4, R.drawable.outline_update_36, false));
                scheduledChildren.add(new DrawerItem(context.getString(R.string.subscriptions), 5, R.drawable.outline_subscriptions_36, false));
                ArrayList chartChildren = new ArrayList();
                chartChildren.add(new DrawerItem(context.getString(R.string.categories), 11, R.drawable.outline_finance_36, false));
                chartChildren.add(new DrawerItem(context.getString(R.string.time), 12, R.drawable.outline_monitoring_36, false));
                // The future time chart is added only when futureChartsEnabled is set. The
                // forecasts entry also needs feature 4, so there can be forecasts only when the
                // future chart is also present.
                if (MainActivity.futureChartsEnabled) {
                    chartChildren.add(new DrawerItem(StringUtils.concat(context.getString(R.string.time), " (", context.getString(R.string.future), ")"), 13, R.drawable.baseline_multiline_chart_36, false));
                    if (MainActivity.isFeatureEnabled(context, 4)) {
                        chartChildren.add(new DrawerItem(context.getString(R.string.forecasts), 14, R.drawable.outline_ssid_chart_36, false));
                    }
                }
                // Group 3 (scheduled transactions) and group 8 (charts) are expandable
                for (int index = 0; index < groups.size(); index++) {
                    if (index == 3) {
                        // Children are keyed by the group's id, so scheduled children go under id
                        // 3 and chart children under id 10, even though the chart group sits at
                        // index 8.
                        children.put(((DrawerItem) groups.get(index)).id, scheduledChildren);
                    } else if (index == 8) {
                        children.put(((DrawerItem) groups.get(index)).id, chartChildren);
                    } else {
                        // Every other group gets an empty list, so each group id has an entry in
                        // the SparseArray.
                        children.put(((DrawerItem) groups.get(index)).id, new ArrayList());
                    }
                }
                // Free users get the store shortcut in the footer instead of the list
                if (isFreeVersion) {
                    LinearLayout footer = (LinearLayout) navigationView.findViewById(R.id.linearlayout_navigationview_footer_1);
                    // 0 is View.VISIBLE; the footer runs dispatch action 10 on the same holder
                    // when tapped.
                    footer.setVisibility(0);
                    ImageView imageView = (ImageView) footer.findViewById(R.id.imageview_navigationview_footer_1);
                    imageView.setImageDrawable(context.getDrawable(R.drawable.outline_shopping_cart_36));
                    footer.setOnClickListener(new DispatchClickListener(multiTypeHolder, 10));
                } else {
                    // 8 is View.GONE. Mode 1 later reads this visibility to decide where the
                    // bottom inset goes.
                    navigationView.findViewById(R.id.linearlayout_navigationview_footer_1).setVisibility(8);
                }
                // Listeners and the adapter are set only after the lists are filled, so the
                // adapter sees the full menu on its first bind.
                listView.setOnGroupClickListener(new DrawerGroupClickListener(multiTypeHolder));
                listView.setOnChildClickListener(new DrawerChildClickListener(multiTypeHolder));
                listView.setAdapter((DrawerListAdapter) multiTypeHolder.extra);
                // The account header is looked up through the drawer layout and may be missing.
                // The spinner is only set up when it exists, and both branches end the run.
                LinearLayout accountHeader = (LinearLayout) mainActivity.drawerLayout.findViewById(R.id.linearlayout_navview_header);
                if (accountHeader != null) {
                    mainActivity.setupUserAccountSpinner((Spinner) accountHeader.findViewById(R.id.spinner_navview_header_user_account));
                    return;
                }
                return;
            default:
                // Every padding change in this branch adds to the view's current padding, so each
                // run of this mode adds the insets again.
                View header = navigationView.findViewById(R.id.linearlayout_navview_header);
                if (header != null) {
                    header.setPadding(header.getPaddingLeft(), header.getPaddingTop() + ErrorReporter.insetTop, header.getPaddingRight(), header.getPaddingBottom());
                }
                // The bottom inset is added in portrait (orientation 1), or when the secure
                // navigation_mode setting is anything but 2. A missing setting reads as -1, which
                // counts as not 2.
                if (mainActivity.getResources().getConfiguration().orientation == 1 || Settings.Secure.getInt(mainActivity.getContentResolver(), "navigation_mode", -1) != 2) {
                    View paddedView;
                    // When the footer is not visible, only the list gets the bottom padding. When
                    // it is visible, the whole navigation view is padded, which lifts the footer
                    // as well.
                    if (navigationView.findViewById(R.id.linearlayout_navigationview_footer_1).getVisibility() != 0) {
                        paddedView = navigationView.findViewById(R.id.expandablelistview_navigationview);
                    } else {
                        paddedView = navigationView;
                    }
                    if (paddedView != null) {
                        paddedView.setPadding(paddedView.getPaddingLeft(), paddedView.getPaddingTop(), paddedView.getPaddingRight(), paddedView.getPaddingBottom() + ErrorReporter.insetBottom);
                    }
                }
                // Only the start edge gets an inset: left for left-to-right, right for right-to-left.
                boolean leftToRight = mainActivity.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_LTR;
                navigationView.setPadding(navigationView.getPaddingLeft() + (leftToRight ? ErrorReporter.insetLeft : 0), navigationView.getPaddingTop(), navigationView.getPaddingRight() + (leftToRight ? 0 : ErrorReporter.insetRight), navigationView.getPaddingBottom());
                return;
        }
    }
}
