/*
 * Supplies the options menu of the account details screen. It inflates the menu and, when the
 * full-screen action is picked, opens a full-screen details fragment for the same account. Before
 * each display it shows or hides items and tints icons depending on whether the navigation drawer
 * is open and on the screen orientation. The full-screen fragment receives the account name and
 * the range code that AccountDetailRangeClickListener writes into themeColor.
 */
package com.valrotor.easybudget;

import androidx.fragment.app.Fragment;
import androidx.core.view.MenuProvider;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import unnamed.ThemeHelper;

public final class AccountDetailsMenu implements MenuProvider {
    /**
     * Source of the account name and range code for the full-screen fragment, and of the activity
     * used for lookups and theming.
     */
    public final AccountsFragment.AccountDetailsFragment detailFragment;
    /**
     * Colour given to ThemeHelper.tintDrawable for the full-screen icon and, outside portrait, the
     * toolbar overflow icon.
     */
    public final int tintColor;

    public AccountDetailsMenu(AccountsFragment.AccountDetailsFragment fragment, int tintColor) {
        super();
        this.detailFragment = fragment;
        this.tintColor = tintColor;
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Only the full-screen action is consumed here. Every other item returns false, so other
        // menu handlers still receive it.
        if (id == R.id.action_accounts_full_screen) {
            Fragment fragment = new AccountsFragment.AccountDetailsFullScreenFragment();
            Bundle bundle = new Bundle();
            bundle.putString("com.valrotor.easybudget.ACCOUNT", detailFragment.accountName);
            // themeColor holds the range code 0, 1 or 2 set by AccountDetailRangeClickListener
            // (days, weeks, months).
            bundle.putInt("com.valrotor.easybudget.VARIABLE_1", detailFragment.themeColor);
            fragment.setArguments(bundle);
            MainActivity.showFragment(detailFragment.activity, 0, fragment, "fragment_account_detail_full_screen", true, "keep_back_btn", false);
            return true;
        }

        return false;
    }

    @Override
    public void onCreateMenu(Menu menu, MenuInflater menuInflater) {
        // The menu resource is inflated only here, so every item that onPrepareMenu adjusts comes
        // from R.menu.menu_account_details.
        menuInflater.inflate(R.menu.menu_account_details, menu);
    }

    @Override
    public void onPrepareMenu(Menu menu) {
        // A fresh helper is built on each preparation, because the tint depends on the current
        // activity.
        ThemeHelper themeHelper = new ThemeHelper(detailFragment.activity, 1);

        // While the drawer is open, the full-screen action is hidden and no icon is tinted.
        boolean isOpen = ((DrawerLayout) detailFragment.activity.findViewById(R.id.drawer_layout)).isOpen();

        // findItem returns null when the menu lacks this id, and then both the visibility change
        // and the tint are skipped.
        MenuItem item = menu.findItem(R.id.action_accounts_full_screen);

        if (item != null) {
            item.setVisible(!isOpen);

            if (!isOpen) {
                themeHelper.tintDrawable(tintColor, item.getIcon());
            }
        }

        // In portrait, the return and help actions are hidden. In any other orientation they stay
        // as inflated, and the toolbar overflow icon is tinted unless the drawer is open.
        if (detailFragment.activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Portrait case: each lookup is null-checked, so a menu without these actions is left
            // unchanged.
            item = menu.findItem(R.id.action_accounts_return_from_full_screen);

            if (item != null) {
                item.setVisible(false);
            }

            item = menu.findItem(R.id.action_accounts_help);

            if (item != null) {
                item.setVisible(false);
            }
        } else {
            if (!isOpen) {
                // Landscape case: the overflow icon is tinted only while the drawer is closed,
                // matching the full-screen icon above.
                themeHelper.tintDrawable(tintColor, ((Toolbar) detailFragment.activity.findViewById(R.id.toolbar)).getOverflowIcon());
            }
        }
    }
}
