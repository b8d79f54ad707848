/*
 * Handles taps on navigation drawer groups. It reads the tapped item's id from the host's item
 * list, and ids 3 and 10 are returned to the list unhandled. For any other id it may request an
 * automatic sync and pops the whole fragment back stack. It then acts on the id by showing a
 * fragment through MainActivity.showFragment, starting an activity or opening a dialog. Finally it
 * refreshes the drawer adapter, closes the drawers and reports the click as handled.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.ExpandableListView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.valrotor.easybudget.AccountsFragment;
import com.valrotor.easybudget.AppContext;
import com.valrotor.easybudget.BudgetsFragment;
import com.valrotor.easybudget.CreditCardsFragment;
import com.valrotor.easybudget.DebtsFragment;
import com.valrotor.easybudget.Fragment_Tools;
import com.valrotor.easybudget.MainActivity;
import com.valrotor.easybudget.PreferencesFragments;
import com.valrotor.easybudget.R;
import com.valrotor.easybudget.SettingsFragment;
import com.valrotor.easybudget.TransactionsFragment;
import com.valrotor.easybudget.earningsAndTracking.StoreActivity;
import com.valrotor.easybudget.userAndSync.UserActivity;

import java.util.ArrayList;

public final class DrawerGroupClickListener implements ExpandableListView.OnGroupClickListener {
    /**
     * Shared state: primary is the AppCompatActivity used as the context, secondary the
     * DrawerLayout, tertiary the list of DrawerItem rows indexed by group position, and extra the
     * DrawerListAdapter.
     */
    public final MultiTypeHolder host;

    public DrawerGroupClickListener(MultiTypeHolder multiTypeHolder) {
        this.host = multiTypeHolder;
    }

    @Override
    public final boolean onGroupClick(ExpandableListView expandableListView, View view, int groupPosition, long id) {
        MultiTypeHolder multiTypeHolder = this.host;
        Context context = (Context) multiTypeHolder.primary;
        // groupPosition indexes the tertiary list directly, so that list must stay in the same
        // order as the groups shown.
        int itemType = ((DrawerItem) ((ArrayList) multiTypeHolder.tertiary).get(groupPosition)).id;
        // Groups 3 and 10 are not handled here
        if (3 == itemType || 10 == itemType) {
            // Returning false leaves the click to ExpandableListView's default group handling and
            // skips the sync, back-stack and drawer steps below.
            return false;
        }
        long elapsedRealtime = SystemClock.elapsedRealtime();
        long lastSync = SyncHelpers.lastAutoSyncTime;
        // Sync is requested only when more than 300000 ms (five minutes) of elapsed realtime have
        // passed since lastAutoSyncTime; for example, now 400000 and last 50000 give 350000, so
        // sync is requested.
        if (elapsedRealtime - lastSync > 300000) {
            SyncHelpers.requestAutoSync(context, false, null, null);
        }
        // Clear the back stack before navigating
        FragmentManager fragmentManager = ((AppCompatActivity) context).getSupportFragmentManager();
        // popBackStackImmediate pops one entry synchronously, so the count drops on each pass and
        // the loop ends at zero.
        while (fragmentManager.getBackStackEntryCount() >= 1) {
            fragmentManager.popBackStackImmediate();
        }
        // Type 0 shows no fragment. In landscape on a tablet it hides the right-hand container, if
        // present.
        if (itemType == 0) {
            MainActivity.selectedSection = 0;
            // Orientation 2 is Configuration.ORIENTATION_LANDSCAPE, and the container is hidden
            // only when the is_tablet resource is also true.
            if (context.getResources().getConfiguration().orientation == 2) {
                AppUserContext preferences = AppContext.appPrefs;
                if (context.getResources().getBoolean(R.bool.is_tablet)) {
                    View rightContainer = ((Activity) context).getWindow().getDecorView().findViewById(R.id.fragment_container_internal_right);
                    if (rightContainer != null) {
                        rightContainer.setVisibility(View.GONE);
                    }
                }
            }
        } else if (itemType == 1) {
            MainActivity.selectedSection = 1;
            MainActivity.showFragment(context, 0, new SummaryFragment(), "fragment_summary", true, "secondary_root", false);
        } else if (itemType == 2) {
            MainActivity.selectedSection = 2;
            Fragment transactionsFragment = new TransactionsFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("com.valrotor.easybudget.EXTRA_TYPE", 0);
            transactionsFragment.setArguments(bundle);
            MainActivity.showFragment(context, 0, transactionsFragment, "fragment_transactions", true, "secondary_root", false);
        } else if (itemType == 20) {
            MainActivity.selectedSection = 20;
            MainActivity.showFragment(context, 0, new CalendarFragment(), "fragment_calendar", true, "secondary_root", false);
        } else if (itemType == 40) {
            MainActivity.selectedSection = 40;
            MainActivity.showFragment(context, 0, new Fragment_Tools(), "fragment_tools", true, "secondary_root", false);
        } else if (itemType == 200) {
            MainActivity.selectedSection = 0;
            context.startActivity(new Intent(context, StoreActivity.class));
        } else if (itemType == 50) {
            MainActivity.selectedSection = 50;
            Fragment preferencesFragments = new PreferencesFragments();
            Bundle preferencesBundle = new Bundle();
            preferencesBundle.putInt("com.valrotor.easybudget.VARIABLE_1", 0);
            preferencesFragments.setArguments(preferencesBundle);
            MainActivity.showFragment(context, 1, preferencesFragments, "fragment_preferences", true, "secondary_root", false, 4, 6, true);
        } else if (itemType == 51) {
            MainActivity.selectedSection = 51;
            MainActivity.showFragment(context, 0, new SettingsFragment(), "fragment_settings", true, "secondary_root", false);
        } else if (itemType == 6) {
            MainActivity.selectedSection = 6;
            MainActivity.showFragment(context, 1, new AccountsFragment(), "fragment_accounts", true, "secondary_root", false, 1, 1, false);
        } else if (itemType == 7) {
            MainActivity.selectedSection = 7;
            MainActivity.showFragment(context, 1, new CreditCardsFragment(), "fragment_credit_cards", true, "secondary_root", false);
        } else if (itemType == 9) {
            MainActivity.selectedSection = 9;
            MainActivity.showFragment(context, 1, new DebtsFragment(), "fragment_debts", true, "secondary_root", false, 1, 1, false);
        } else if (itemType == 8) {
            MainActivity.selectedSection = 8;
            MainActivity.showFragment(context, 0, new BudgetsFragment(), "fragment_budgets", true, "secondary_root", false);
        } else if (itemType == 100) {
            MainActivity.selectedSection = 0;
            // Hides the right container in landscape on a tablet, as id 0 does, before
            // UserActivity starts.
            if (context.getResources().getConfiguration().orientation == 2) {
                AppUserContext preferences = AppContext.appPrefs;
                if (context.getResources().getBoolean(R.bool.is_tablet)) {
                    View rightContainer = ((Activity) context).getWindow().getDecorView().findViewById(R.id.fragment_container_internal_right);
                    if (rightContainer != null) {
                        rightContainer.setVisibility(View.GONE);
                    }
                }
            }
            // The intent is started with request code 1, so the result returns to this activity's
            // onActivityResult with requestCode 1.
            Intent intent = new Intent(context, UserActivity.class);
            intent.putExtra("com.valrotor.easybudget.VARIABLE_1", false);
            intent.putExtra("com.valrotor.easybudget.VARIABLE_2", false);
            ((AppCompatActivity) context).startActivityForResult(intent, 1);
        } else if (itemType == 1000) {
            // Only this id opens a dialog; beyond the back-stack clearing above, it changes
            // neither selectedSection nor the fragments shown.
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(R.string.faq);
            builder.setMessage(R.string.resource_on_developer_site);
            builder.setPositiveButton(R.string.ok, new ItemClickListener(multiTypeHolder, 24));
            builder.setNegativeButton(R.string.cancel, new ClickListener(19));
            builder.show();
        }
        ((DrawerListAdapter) multiTypeHolder.extra).notifyDataSetChanged();
        ((DrawerLayout) multiTypeHolder.secondary).closeDrawers();
        // Reached for every id other than 3 and 10, including ids that no branch matches, after
        // the adapter is refreshed and the drawers are closed. True tells ExpandableListView the
        // click was handled, so the list does not expand or collapse the group.
        return true;
    }
}
