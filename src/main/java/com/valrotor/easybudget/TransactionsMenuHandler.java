/*
 * Supplies the transactions page menu: it inflates menu_transactions and turns item clicks into
 * opened screens or a jump to today. On each prepare, it decides item visibility and tint from the
 * static TransactionsFragment.transactionType and from whether the navigation drawer is open.
 * Clicks are debounced through the static TransactionsFragment.lastClickTime. Prepare also hides
 * items with other pages' ids when they are present, and tints the toolbar overflow icon with a
 * color read from shared preferences for the current page type.
 */
package com.valrotor.easybudget;

import androidx.core.view.MenuProvider;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import unnamed.DateRange;
import unnamed.ThemeHelper;

/**
 * Options menu for the transactions page. themeColor is passed to the screens it opens and used as
 * the icon tint.
 */
public final class TransactionsMenuHandler implements MenuProvider {

    /**
     * The transactions fragment that supplies the account id, the host activity, the detach state
     * and the period and scroll methods.
     */
    public final TransactionsFragment host;
    public final int themeColor;

    public TransactionsMenuHandler(TransactionsFragment host, int themeColor) {
        this.host = host;
        this.themeColor = themeColor;
    }

    @Override
    public final boolean onMenuItemSelected(MenuItem item) {

        // Mis-clicking prevention, using threshold of 300 ms
        if (SystemClock.elapsedRealtime() - TransactionsFragment.lastClickTime < 300)
            return true;

        // Only accepted clicks update the time. Clicks at 1000, 1200 and 1310 ms pass, are
        // swallowed and pass, because 200 is under 300 and 310 is not. A swallowed click still
        // returns true, so it counts as handled.
        TransactionsFragment.lastClickTime = SystemClock.elapsedRealtime();

        if (item.getItemId() == R.id.action_transactions_search) {
            // The search screen gets the host's account id and this handler's color.
            final TransactionsFragment.TransactionsSearchFragment searchFragment = new TransactionsFragment.TransactionsSearchFragment();
            final Bundle args = new Bundle();
            args.putString("com.valrotor.easybudget.ACCOUNT", host.accountId);
            args.putInt("com.valrotor.easybudget.VARIABLE_5", themeColor);
            searchFragment.setArguments(args);

            // show the fragment
            final boolean hasClearButton =
                    TransactionsFragment.transactionType == 2 ||
                    TransactionsFragment.transactionType == 6;
            // Types 2 and 6 pass keep_back_btn to showFragment and the others pass null, always
            // under the fragment_transactions_search tag.
            MainActivity.showFragment(host.hostActivity, 5, searchFragment, "fragment_transactions_search", true, hasClearButton ? "keep_back_btn" : null, false);

            return true;
        }
        else if(item.getItemId() == R.id.action_transactions_filter) {
            final TransactionsFragment.TransactionsFilterFragment filterDlg = new TransactionsFragment.TransactionsFilterFragment();
            final Bundle args = new Bundle();
            args.putInt("com.valrotor.easybudget.VARIABLE_5", themeColor);
            filterDlg.setArguments(args);

            // show the fragment
            final boolean hasClearButton =
                    TransactionsFragment.transactionType == 2 ||
                    TransactionsFragment.transactionType == 6;
            // The filter screen is shown under the same tag as the search screen.
            MainActivity.showFragment(host.hostActivity, 5, filterDlg, "fragment_transactions_search", true, hasClearButton ? "keep_back_btn" : null, false);

            return true;
        }
        else if (item.getItemId() == R.id.action_transactions_go_to_today) {
            // Going to today clears the shared dateOffset first, then refreshes the period and
            // restores the scroll position with a DateRange of 1 and 0L.
            TransactionsFragment.dateOffset = 0;
            host.updatePeriod(0, true, false);
            host.restoreScrollPosition(new DateRange(1, 0L));
            return true;
        }
        else if (item.getItemId() == R.id.action_transactions_preferences) {
            final PreferencesFragments.GeneralPreferencesFragment prefsFrag = new PreferencesFragments.GeneralPreferencesFragment();
            final Bundle args = new Bundle();
            // The preferences screen gets VARIABLE_1 as false and no tag, and it always keeps the
            // back button.
            args.putBoolean("com.valrotor.easybudget.VARIABLE_1", false);
            prefsFrag.setArguments(args);

            // show the fragment
            MainActivity.showFragment(host.hostActivity, 0, prefsFrag, null, true, "keep_back_btn", false);

            return true;
        }

        // Unknown item ids return false so other providers can handle them.
        return false;
    }

    @Override
    public final void onCreateMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_transactions, menu);
    }

    @Override
    public final void onPrepareMenu(Menu menu) {
        // The drawer state read here gates almost every item below. An open drawer hides search,
        // filter, go to today and preferences, and it skips the overflow tint.
        final DrawerLayout drawer = host.hostActivity.findViewById(R.id.drawer_layout);
        final boolean drawerOpen = drawer.isDrawerOpen(android.view.Gravity.START);
        final SharedPreferences sharedPreferences = AppContext.appPrefs.getSharedPreferences(host.hostActivity);
        // One ThemeHelper tints every icon in this pass.
        final ThemeHelper theme = new ThemeHelper(host.hostActivity, 1);

        final MenuItem searchItem = menu.findItem(R.id.action_transactions_search);
        if (searchItem != null) {
            // Search is shown only for transaction types 0 and 2, tinted with themeColor.
            if (!drawerOpen && (TransactionsFragment.transactionType == 0
                    || TransactionsFragment.transactionType == 2)) {
                searchItem.setVisible(true);
                theme.tintDrawable(themeColor, searchItem.getIcon());
            } else
                searchItem.setVisible(false);
        }

        // Filter follows the same rule as search: it is visible and tinted only for types 0 and 2
        // with the drawer closed.
        final MenuItem filterItem = menu.findItem(R.id.action_transactions_filter);
        if (filterItem != null) {
            if (!drawerOpen && (TransactionsFragment.transactionType == 0
                    || TransactionsFragment.transactionType == 2)) {
                filterItem.setVisible(true);
                theme.tintDrawable(themeColor, filterItem.getIcon());
            } else
                filterItem.setVisible(false);
        }

        final MenuItem gotoTodayItem = menu.findItem(R.id.action_transactions_go_to_today);
        if (gotoTodayItem != null) {
            // Go to today also needs the host to be attached. For types 0 and 2, it is visible
            // exactly when the drawer is closed, and it is tinted only then.
            if (!host.isDetached &&
                    (TransactionsFragment.transactionType == 0
                    || TransactionsFragment.transactionType == 2)) {
                gotoTodayItem.setVisible(!drawerOpen);
                if (!drawerOpen)
                    theme.tintDrawable(themeColor, gotoTodayItem.getIcon());
            }
            else gotoTodayItem.setVisible(false);
        }

        final MenuItem prefsItem = menu.findItem(R.id.action_transactions_preferences);
        // Preferences depends only on the drawer, not on the transaction type.
        if (prefsItem != null)
            prefsItem.setVisible(!drawerOpen);

        if (!drawerOpen) {
            // This local themeColor shadows the field. The overflow tint comes from the page's
            // saved preference, which defaults to 3, not from the color given to the constructor.
            int themeColor;
            switch (TransactionsFragment.transactionType) {
                case 2:
                    // Type 2 reads the accounts key when the host is an account screen and the
                    // credit cards key otherwise. It also hides the accounts help item if it is in
                    // the menu.
                    themeColor = sharedPreferences.getInt(host.isAccountScreen ? "accounts_page_theme_color" : "credit_cards_page_theme_color", 3);
                    final MenuItem help = menu.findItem(R.id.action_accounts_help);
                    if (help != null)
                        help.setVisible(false);
                    break;

                case 6:
                    // Each case below likewise reads its page color and hides items with that
                    // page's ids when they are present.
                    themeColor = sharedPreferences.getInt("budgets_page_theme_color", 3);
                    final MenuItem prefs = menu.findItem(R.id.action_budgets_preferences);
                    if (prefs != null)
                        prefs.setVisible(false);
                    break;

                case 8:
                    themeColor = sharedPreferences.getInt("charts_page_theme_color", 3);
                    final MenuItem reorder = menu.findItem(R.id.action_charts_reorder_categories);
                    if (reorder != null)
                        reorder.setVisible(false);
                    final MenuItem bar_ch = menu.findItem(R.id.action_charts_bar_chart);
                    if (bar_ch != null)
                        bar_ch.setVisible(false);
                    final MenuItem pie_ch = menu.findItem(R.id.action_charts_pie_chart);
                    if (pie_ch != null)
                        pie_ch.setVisible(false);
                    break;

                case 7:
                // Types 7 and 9 share the summary color and items.
                case 9:
                    themeColor = sharedPreferences.getInt("summary_page_theme_color", 3);
                    final MenuItem add_order = menu.findItem(R.id.action_summary_list_options);
                    if (add_order != null)
                        add_order.setVisible(false);
                    final MenuItem summary_faq = menu.findItem(R.id.action_summary_list_faq);
                    if (summary_faq != null)
                        summary_faq.setVisible(false);
                    break;

                case 10:
                    themeColor = sharedPreferences.getInt("debts_page_theme_color", 3);
                    final MenuItem debt_search = menu.findItem(R.id.action_debts_search);
                    if (debt_search != null)
                        debt_search.setVisible(false);

                    break;

                default:
                    // Any other type, 0 included, uses the transactions page color and hides
                    // nothing.
                    themeColor = sharedPreferences.getInt("transactions_page_theme_color", 3);
            }

            // set the overflow button tint
            theme.tintDrawable(themeColor, ((Toolbar) host.hostActivity.findViewById(R.id.toolbar)).getOverflowIcon());
        }
    }
}
