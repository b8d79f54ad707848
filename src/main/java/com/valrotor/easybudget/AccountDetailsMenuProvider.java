/*
 * Supplies the toolbar menu for the full-screen account details page. It inflates that page's menu
 * and shows the return item only while the drawer is closed, tinted with the colour given to the
 * constructor. The full-screen and help items stay hidden. Choosing the return item pops the top
 * entry of the host activity's back stack and, in landscape, turns the drawer indicator back on.
 */
package com.valrotor.easybudget;

import androidx.core.view.MenuProvider;

import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.drawerlayout.widget.DrawerLayout;

import unnamed.ThemeHelper;

public final class AccountDetailsMenuProvider implements MenuProvider {

    /**
     * Fragment whose activity supplies the fragment manager, resources, drawer layout and theme
     * helper context.
     */
    public final AccountsFragment.AccountDetailsFullScreenFragment host;
    /**
     * Colour used to tint the return icon each time the menu is prepared.
     */
    public final int tintColor;

    public AccountDetailsMenuProvider(@NonNull final AccountsFragment.AccountDetailsFullScreenFragment host, final int tintColor) {
        this.host = host;
        this.tintColor = tintColor;
    }

    @Override
    public final boolean onMenuItemSelected(@NonNull final MenuItem item) {

        final int itemId = item.getItemId();

        // Any other id falls to the final return false, so another provider or the activity can
        // handle it.
        if (itemId == R.id.action_accounts_return_from_full_screen) {

            //remove this page
            host.activity.getSupportFragmentManager().popBackStack();

            //landscape
            if (host.activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // Only landscape turns the drawer toggle indicator back on; in portrait the
                // indicator is left as it is.
                MainActivity.drawerController.setDrawerIndicatorEnabled(true);
            }

            return true;
        }

        return false;
    }

    @Override
    public final void onCreateMenu(@NonNull final Menu menu, @NonNull final MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.menu_account_details_full_screen, menu);
    }

    @Override
    public final void onPrepareMenu(@NonNull final Menu menu) {

        final ThemeHelper themeHelper = new ThemeHelper(host.activity, 1);

        //drawer opened
        final DrawerLayout drawerLayout = host.activity.findViewById(R.id.drawer_layout);
        // The drawer state is read on every preparation, so the menu follows the drawer each time
        // the menu is invalidated.
        final boolean isDrawerOpen = drawerLayout.isOpen();

        //return from full-screen
        final MenuItem returndMenu = menu.findItem(R.id.action_accounts_return_from_full_screen);
        // Each item is looked up by id and null-checked, so a menu that lacks one of them is
        // skipped without failing.
        if (returndMenu != null) {
            returndMenu.setVisible(!isDrawerOpen);
            if (!isDrawerOpen) {
                final Drawable drawable = returndMenu.getIcon();
                // The icon is tinted only when the item is visible; while the drawer is open it
                // keeps its current tint.
                themeHelper.tintDrawable(tintColor, drawable);
            }
        }

        //find and hide the full screen icon
        final MenuItem fullScreenMenu = menu.findItem(R.id.action_accounts_full_screen);
        if (fullScreenMenu != null) {
            fullScreenMenu.setVisible(false);
        }

        //find and hide the help icon
        final MenuItem helpMenu = menu.findItem(R.id.action_accounts_help);
        if (helpMenu != null) {
            helpMenu.setVisible(false);
        }

    }
}
