/*
 * Supplies the action-bar menu of the categories preferences page. It inflates the menu and, while
 * the navigation drawer is closed, tints the overflow and open-all-subcategories icons with the
 * fragment's themeColor. It also hides extra items when variableFlag is set. Clicks pass through a
 * 300 ms guard stored in the static PreferencesFragments.lastClickTime, so the window is shared
 * with other code that reads that field. The open-all action hands a CategoryOpenAllTask to the
 * shared AppContext executor and consumes the click.
 */
package com.valrotor.easybudget;

import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import java.util.concurrent.ThreadPoolExecutor;

import androidx.core.view.MenuProvider;
import unnamed.TaskRunnable2;
import unnamed.ThemeHelper;
import unnamed.ViewUpdateDispatcher;

public final class CategoriesMenuProvider implements MenuProvider {
    public final PreferencesFragments.PreferencesCategoriesFragment fragment;

    public CategoriesMenuProvider(PreferencesFragments.PreferencesCategoriesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onCreateMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.menu_preferences_categories, menu);
    }

    @Override
    public final void onPrepareMenu(Menu menu) {
        // Colors the drawable
        ThemeHelper themeHelper = new ThemeHelper(fragment.activity, 1);
        // The drawer state decides two things: icons are tinted only when it is closed, and the
        // open-all action is visible only when it is closed.
        boolean isOpen = ((DrawerLayout) fragment.activity.findViewById(R.id.drawer_layout)).isOpen();
        if (!isOpen) {
            Drawable overflowIcon = ((Toolbar) fragment.activity.findViewById(R.id.toolbar)).getOverflowIcon();
            themeHelper.tintDrawable(fragment.themeColor, overflowIcon);
        }
        MenuItem openSubcategories = menu.findItem(R.id.action_pref_categories_open_all_subcategories);
        if (openSubcategories != null) {
            openSubcategories.setVisible(!isOpen);
            if (!isOpen) {
                Drawable open = openSubcategories.getIcon();
                themeHelper.tintDrawable(fragment.themeColor, open);
            }
        }
        // With variableFlag set, items that belong to other menus (inline search, templates and
        // help) are hidden on this page; without it they keep their current visibility.
        if (fragment.variableFlag) {
            MenuItem inlineSearchItem = menu.findItem(R.id.action_list_inline_search);
            if (inlineSearchItem != null) {
                inlineSearchItem.setVisible(false);
            }
            MenuItem addTransactionShowTemplates = menu.findItem(R.id.action_addtransaction_show_templates);
            if (addTransactionShowTemplates != null) {
                addTransactionShowTemplates.setVisible(false);
            }
            MenuItem addTransactionHelp = menu.findItem(R.id.action_addtransaction_help);
            if (addTransactionHelp != null) {
                addTransactionHelp.setVisible(false);
            }
        }
    }

    @Override
    public final boolean onMenuItemSelected(MenuItem item) {
        // Prevents the double click problem
        if (SystemClock.elapsedRealtime() - PreferencesFragments.lastClickTime < 300) {
            // Returning true marks the dropped click as handled, so no other provider acts on it
            // either.
            return true;
        }
        // Recorded for every accepted click, including items this provider then declines by
        // returning false.
        PreferencesFragments.lastClickTime = SystemClock.elapsedRealtime();
        if (item.getItemId() == R.id.action_pref_categories_open_all_subcategories) {
            ThreadPoolExecutor executor = AppContext.executor;
            CategoryOpenAllTask categoryOpenAllTask = new CategoryOpenAllTask(fragment, true);
            // The same task instance is passed to the dispatcher and the runnable, so the
            // post-execute step works on the task that just ran on the executor.
            ViewUpdateDispatcher onPostExecute = new ViewUpdateDispatcher(categoryOpenAllTask, 12);
            executor.execute(new TaskRunnable2(categoryOpenAllTask, onPostExecute, null, 28));
            return true;
        }
        return false;
    }
}
