/*
 * Handles a tap on one menu item of the overview screen, with the menuId given at construction
 * choosing one branch of a single switch. Most branches record a section number with
 * MainActivity.setCurrentSection and then hand a new fragment to MainActivity.showFragment on the
 * host's activity. The add-transaction items call back into the host instead. The transfer and
 * sync items share a static last-tap time on OverviewFragment to drop quick repeats. The sync item
 * shows a plan dialog or opens UserActivity, depending on whether a Firebase user exists.
 */
package unnamed;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import com.valrotor.easybudget.AccountsFragment;
import com.valrotor.easybudget.AppContext;
import com.valrotor.easybudget.BudgetsFragment;
import com.valrotor.easybudget.DebtsFragment;
import com.valrotor.easybudget.MainActivity;
import com.valrotor.easybudget.OverviewFragment;
import com.valrotor.easybudget.R;
import com.valrotor.easybudget.TransactionsFragment;
import com.valrotor.easybudget.AccountsFragment.AccountTransferFragment;
import com.valrotor.easybudget.PreferencesFragments.OverviewPreferencesFragment;
import com.valrotor.easybudget.userAndSync.UserActivity;

public final class DrawerItemClickListener implements View.OnClickListener {

    /**
     * Chooses the branch of onClick; it is final, so an instance always performs the same action.
     */
    public final int menuId;
    /**
     * Supplies the activity that fragments, the dialog and UserActivity are opened on, and handles
     * the add-transaction items.
     */
    public final OverviewFragment host;

    public DrawerItemClickListener(OverviewFragment host, int menuId) {
        this.menuId = menuId;
        this.host = host;
    }

    @Override
    public final void onClick(View view) {
        // Ids 0 to 11 have their own branches; any other value, negative included, falls to
        // default and opens budgets.
        switch (this.menuId) {
            case 0:
                MainActivity.setCurrentSection(2);
                Fragment fragment = new TransactionsFragment();
                Bundle arguments = new Bundle();
                arguments.putInt("com.valrotor.easybudget.EXTRA_TYPE", 0);
                fragment.setArguments(arguments);
                MainActivity.showFragment(host.activity, 0, fragment, "fragment_transactions", true, "secondary_root", false);
                return;
            case 1:
                MainActivity.setCurrentSection(12);
                ChartsTimeFragment chartsTimeFragment = new ChartsTimeFragment();
                MainActivity.showFragment(host.activity, 0, chartsTimeFragment, "fragment_charts", true, "secondary_root", false);
                return;
            case 2:
                MainActivity.setCurrentSection(6);
                AccountsFragment accountsFragment = new AccountsFragment();
                // Opens accounts with 1 as the second showFragment argument, while case 11 opens
                // the same fragment, tag and section 6 with 0.
                MainActivity.showFragment(host.activity, 1, accountsFragment, "fragment_accounts", true, "secondary_root", false);
                return;
            case 3:
                MainActivity.setCurrentSection(9);
                DebtsFragment debtsFragment = new DebtsFragment();
                // Only this branch uses the longer showFragment overload, adding 1, 1 and false
                // after the usual arguments.
                MainActivity.showFragment(host.activity, 1, debtsFragment, "fragment_debts", true, "secondary_root", false, 1, 1, false);
                return;
            case 4:
                MainActivity.setCurrentSection(11);
                ChartsCategoriesFragment chartsCategoriesFragment = new ChartsCategoriesFragment();
                // Passes the same "fragment_charts" tag as case 1, though it opens a different
                // charts fragment and records section 11.
                MainActivity.showFragment(host.activity, 0, chartsCategoriesFragment, "fragment_charts", true, "secondary_root", false);
                return;
            case 5:
                // Nothing is opened here; host.openAddTransaction receives 0 for this item and 1
                // for case 6.
                host.openAddTransaction(0);
                return;
            case 6:
                host.openAddTransaction(1);
                return;
            case 7:
                // ignore repeated taps within a short interval
                if (SystemClock.elapsedRealtime() - OverviewFragment.lastClickTimeMs >= 300L) {
                    // The timestamp is shared with case 9, so an accepted tap here at 1000 ms also
                    // blocks the sync item until 1200 ms.
                    OverviewFragment.lastClickTimeMs = SystemClock.elapsedRealtime();
                    Fragment accountTransferFragment = new AccountTransferFragment();
                    Bundle transferArguments = new Bundle();
                    // The account key is present but null, and VARIABLE_5 carries 4.
                    transferArguments.putString("com.valrotor.easybudget.ACCOUNT", null);
                    transferArguments.putInt("com.valrotor.easybudget.VARIABLE_5", 4);
                    accountTransferFragment.setArguments(transferArguments);
                    // Unlike the section screens, this passes 3 as the second argument and null
                    // instead of "secondary_root", and records no section.
                    MainActivity.showFragment(host.activity, 3, accountTransferFragment, "fragment_account_transfer", true, null, false);
                    return;
                }
                // A tap inside the 300 ms window does nothing and leaves the timestamp unchanged,
                // so the window counts from the last accepted tap.
                return;
            case 8:
                // Opens the overview preferences with VARIABLE_4 false, no tag, null in place of
                // "secondary_root", and without changing the current section.
                Fragment overviewPreferencesFragment = new OverviewPreferencesFragment();
                Bundle preferencesArguments = new Bundle();
                preferencesArguments.putBoolean("com.valrotor.easybudget.VARIABLE_4", false);
                overviewPreferencesFragment.setArguments(preferencesArguments);
                MainActivity.showFragment(host.activity, 0, overviewPreferencesFragment, null, true, null, false);
                return;
            case 9:
                // Uses a 200 ms window against the same timestamp that case 7 checks against 300
                // ms.
                if (SystemClock.elapsedRealtime() - OverviewFragment.lastClickTimeMs >= 200L) {
                    OverviewFragment.lastClickTimeMs = SystemClock.elapsedRealtime();
                    // A signed-in user gets the subscription dialog; with no Firebase user, the
                    // path after this block opens UserActivity instead.
                    if (AppContext.appPrefs.getFirebaseUser(host.activity) != null) {
                        FirebaseRemoteConfig remoteConfigManager = FirebaseRemoteConfig.getInstance();
                        boolean isAdvancedSubEnabled = FirebaseRemoteConfig.getInstance().getBoolean("sell_advanced_plan");
                        boolean isUltraSubEnabled = remoteConfigManager.getBoolean("bank_sync_enabled");
                        // Message text is data_not_saved_online, then ".\n", then
                        // synchronization_refused_no_subs.
                        String message = ComputeUtils.concat3(host.activity.getString(R.string.data_not_saved_online), ".\n", host.activity.getString(R.string.synchronization_refused_no_subs));
                        String res = host.activity.getString(R.string.premium_plan);
                        // The plan list starts as premium_plan, advanced_plan is prefixed and
                        // ultra_plan appended per remote-config flag; with both flags true it
                        // reads "advanced_plan / premium_plan / ultra_plan", later wrapped as
                        // "\n(" … ")".
                        if (isAdvancedSubEnabled) {
                            res = ComputeUtils.concat3(host.activity.getString(R.string.advanced_plan), " / ", res);
                        }
                        if (isUltraSubEnabled) {
                            res = ComputeUtils.concat3(res, " / ", host.activity.getString(R.string.ultra_plan));
                        }
                        message = ComputeUtils.concat4(message, "\n(", res, ")");
                        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(host.activity);
                        builder.setTitle(R.string.synchronization);
                        builder.setMessage(message);
                        // The OK button uses ClickListener with code 5, while the neutral user
                        // button passes the host to ItemClickListener with code 13.
                        builder.setPositiveButton(R.string.ok, new ClickListener(5));
                        builder.setNeutralButton(R.string.user, new ItemClickListener(host, 13));
                        builder.show();
                        return;
                    }
                    host.activity.startActivity(new Intent(host.activity, UserActivity.class));
                    return;
                }
                // Taps inside the 200 ms window are dropped without touching the shared timestamp.
                return;
            case 10:
                MainActivity.setCurrentSection(1);
                SummaryFragment summaryFragment = new SummaryFragment();
                MainActivity.showFragment(host.activity, 0, summaryFragment, "fragment_summary", true, "secondary_root", false);
                return;
            case 11:
                // Same fragment, tag and section as case 2, but with 0 as the second showFragment
                // argument.
                MainActivity.setCurrentSection(6);
                AccountsFragment accountsPage = new AccountsFragment();
                MainActivity.showFragment(host.activity, 0, accountsPage, "fragment_accounts", true, "secondary_root", false);
                return;
            default:
                // Default records section 8 and shows BudgetsFragment under "fragment_budgets".
                MainActivity.setCurrentSection(8);
                BudgetsFragment budgetsFragment = new BudgetsFragment();
                MainActivity.showFragment(host.activity, 0, budgetsFragment, "fragment_budgets", true, "secondary_root", false);
                return;
        }
    }

}
