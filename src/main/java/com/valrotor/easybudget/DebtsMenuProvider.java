/*
 * Builds the debts screen's toolbar menu: it inflates the debts menu, shows and tints the search
 * and FAQ items only while the navigation drawer is closed, and handles taps on them. Taps are
 * throttled through the static DebtsFragment.lastClickTime. Search opens a debts search fragment
 * that carries accountId in its arguments, and FAQ opens a dialog.
 */
package com.valrotor.easybudget;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import androidx.fragment.app.Fragment;
import androidx.core.view.MenuProvider;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.drawerlayout.widget.DrawerLayout;

import unnamed.DialogButtonListener;
import unnamed.ItemClickListener;
import unnamed.ThemeHelper;

public final class DebtsMenuProvider implements MenuProvider {
    public final DebtsFragment fragment;
    public final int accountId;

    public DebtsMenuProvider(DebtsFragment fragment, int accountId) {
        this.fragment = fragment;
        this.accountId = accountId;
    }

    @Override
    public void onCreateMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.menu_debts, menu);
    }

    @Override
    public void onPrepareMenu(Menu menu) {
        ThemeHelper themeHelper = new ThemeHelper(fragment.hostActivity, 1);
        // Read on each prepare so the items follow the drawer's current state; items hidden while
        // the drawer is open are not tinted.
        boolean drawerIsOpen = ((DrawerLayout) fragment.hostActivity.findViewById(R.id.drawer_layout)).isOpen();

        MenuItem searchItem = menu.findItem(R.id.action_debts_search);
        if (searchItem != null) {
            searchItem.setVisible(!drawerIsOpen);
            if (!drawerIsOpen) {
                themeHelper.tintDrawable(accountId, searchItem.getIcon());
            }
        }

        MenuItem faqItem = menu.findItem(R.id.action_debts_faq);
        if (faqItem != null) {
            faqItem.setVisible(!drawerIsOpen);
            if (!drawerIsOpen) {
                themeHelper.tintDrawable(accountId, faqItem.getIcon());
            }
        }
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        // Taps within 300 ms of the last accepted one are swallowed, and returning true marks them
        // handled so nothing else reacts. The timestamp is updated only for accepted taps.
        if (SystemClock.elapsedRealtime() - DebtsFragment.lastClickTime < 300) {
            return true;
        }

        DebtsFragment.lastClickTime = SystemClock.elapsedRealtime();

        if (item.getItemId() == R.id.action_debts_search) {
            Fragment fragment = new DebtsFragment.DebtsSearchFragment();

            Bundle b = new Bundle();
            // accountId travels to the search fragment under this argument key.
            b.putInt("com.valrotor.easybudget.VARIABLE_5", accountId);
            fragment.setArguments(b);

            MainActivity.showFragment(this.fragment.hostActivity, 5, fragment, "fragment_debts_search", true, null, false);
            return true;
        } else if (item.getItemId() == R.id.action_debts_faq) {
            // The OK button gets an ItemClickListener holding this provider; Cancel gets a
            // separate DialogButtonListener.
            MaterialAlertDialogBuilder dialog = new MaterialAlertDialogBuilder(this.fragment.hostActivity);
            dialog.setTitle(R.string.faq);
            dialog.setMessage(R.string.resource_on_developer_site);
            dialog.setPositiveButton(R.string.ok, new ItemClickListener(this, 12));
            dialog.setNegativeButton(R.string.cancel, new DialogButtonListener(4));
            dialog.show();
            return true;
        }

        // Other items return false so another provider or the activity can handle them.
        return false;
    }
}
