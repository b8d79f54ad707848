package com.valrotor.easybudget;

import androidx.core.view.MenuProvider;
import androidx.fragment.app.Fragment;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import java.util.Calendar;

import unnamed.CalendarFragment;
import unnamed.ThemeHelper;

/**
 * Calendar toolbar menu with go-to-today and preferences, icons tinted with tintColor.
 */
public final class CalendarMenuProvider implements MenuProvider {

    public final CalendarFragment owner;
    public final int tintColor;

    public CalendarMenuProvider(@NonNull final CalendarFragment owner, final int tintColor) {
        this.owner = owner;
        this.tintColor = tintColor;
    }

    @Override
    public final boolean onMenuItemSelected(@NonNull final MenuItem item) {

        //ignore double clicks
        final long sinceLastClick = SystemClock.elapsedRealtime() - CalendarFragment.lastClickTime;
        if (sinceLastClick < 300L) {
            return true;
        } else {
            CalendarFragment.lastClickTime = SystemClock.elapsedRealtime();
        }

        if (item.getItemId() == R.id.action_calendar_go_to_today) {

            //go to today
            final Calendar selectedDateCopy = (Calendar)CalendarFragment.today.clone();
            CalendarFragment.selectedDate = selectedDateCopy;

            //show selected month
            owner.renderMonth(true);

            return true;
        }

        if (item.getItemId() == R.id.action_calendar_preferences) {

            //open preferences
            final Fragment fragment = new PreferencesFragments.CalendarPreferencesFragment();
            final Bundle bundle = new Bundle();
            bundle.putBoolean("com.valrotor.easybudget.VARIABLE_1", false);
            fragment.setArguments(bundle);

            MainActivity.showFragment(owner.activity, 0, fragment, null, true, null, false);

            return true;
        }

        return false;
    }

    @Override
    public final void onCreateMenu(@NonNull final Menu menu, @NonNull final MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.menu_calendar, menu);
    }

    @Override
    public final void onPrepareMenu(@NonNull final Menu menu) {

        final ThemeHelper themeHelper = new ThemeHelper(owner.activity, 1);

        //drawer opened
        final DrawerLayout drawerLayout = owner.activity.findViewById(R.id.drawer_layout);
        final boolean isDrawerOpen = drawerLayout.isDrawerOpen(android.view.Gravity.START);

        //change menu icon color
        if (!isDrawerOpen) {

            final Toolbar toolbar = owner.activity.findViewById(R.id.toolbar);
            final Drawable overflowIcon = toolbar.getOverflowIcon();
            themeHelper.tintDrawable(tintColor, overflowIcon);

        }

        //go to today menu
        final MenuItem todayMenu = menu.findItem(R.id.action_calendar_go_to_today);
        if (todayMenu != null) {
            todayMenu.setVisible(!isDrawerOpen);

            //change icon color
            if (!isDrawerOpen) {

                final Drawable drawable = todayMenu.getIcon();
                themeHelper.tintDrawable(tintColor, drawable);

            }

        }

        //preferences menu
        final MenuItem preferencesMenu = menu.findItem(R.id.action_calendar_preferences);
        if (preferencesMenu != null) {
            preferencesMenu.setVisible(!isDrawerOpen);
        }

    }
}
