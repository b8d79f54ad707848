/*
 * Handles taps on the days, weeks and months range buttons of the full-screen account details
 * page. The tapped button gets the 200 background shade and the other two get the 100 shade. The
 * chosen range code is stored under "pref_account_details_range", and an AccountDetailsLoader for
 * that code is handed to AppContext.executor. After every click, whichever view it came from, the
 * chart container is emptied.
 */
package com.valrotor.easybudget;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import unnamed.AccountDetailsLoader;
import unnamed.TaskRunnable2;
import unnamed.ThemeHelper;

public final class AccountDetailsRangeClickListener implements View.OnClickListener {

    /**
     * Supplies the activity, root view and account name that each loader is built with.
     */
    public final AccountsFragment.AccountDetailsFullScreenFragment fragment;

    public AccountDetailsRangeClickListener(@NonNull final AccountsFragment.AccountDetailsFullScreenFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(@NonNull final View view) {

        final ThemeHelper themeHelper = new ThemeHelper(fragment.activity, 1);
        final SharedPreferences prefs = AppContext.appPrefs.getSharedPreferences(fragment.activity);
        final SharedPreferences.Editor editor = prefs.edit();
        // Range codes written to the preference and passed to the loader: 0 for days, 1 for weeks,
        // 2 for months.
        final int weeks = 1, months = 2, days = 0;
        final int accountsThemeColor = AccountsFragment.accountsThemeColor;
        // The clicked view's id picks the branch. An id that matches none of the three stores
        // nothing and starts no loader, but it still reaches the chart reset at the end.
        final int viewId = view.getId();

        if (viewId == R.id.textview_weeks_details_account_full_screen) {

            themeHelper.applyBackgroundTheme(view, accountsThemeColor, 200);
            // The other two buttons are found under the tapped view's parent, so all three must
            // sit inside the same parent layout or the lookups return null.
            final View daysMonths = (View)view.getParent();

            //other buttons
            final TextView monthsButton = daysMonths.findViewById(R.id.textview_months_details_account_full_screen);
            themeHelper.applyBackgroundTheme(monthsButton, accountsThemeColor, 100);

            final TextView daysButton = daysMonths.findViewById(R.id.textview_days_details_account_full_screen);
            themeHelper.applyBackgroundTheme(daysButton, accountsThemeColor, 100);

            //range
            editor.putInt("pref_account_details_range", weeks).apply();
            final AccountDetailsLoader loader = new AccountDetailsLoader(fragment.activity, fragment.rootView, fragment.accountName, weeks, true);
            // Each branch submits its own task with the new range code and the same other
            // arguments. Nothing here waits for the task before moving on.
            AppContext.executor.execute(new TaskRunnable2(loader, (Object) null, null, 28));

        } else if (viewId == R.id.textview_months_details_account_full_screen) {

            themeHelper.applyBackgroundTheme(view, accountsThemeColor, 200);
            final View daysWeeks = (View)view.getParent();

            //other buttons
            final TextView weeksButton = daysWeeks.findViewById(R.id.textview_weeks_details_account_full_screen);
            themeHelper.applyBackgroundTheme(weeksButton, accountsThemeColor, 100);

            final TextView daysButton = daysWeeks.findViewById(R.id.textview_days_details_account_full_screen);
            themeHelper.applyBackgroundTheme(daysButton, accountsThemeColor, 100);

            //range
            editor.putInt("pref_account_details_range", months).apply();
            final AccountDetailsLoader loader = new AccountDetailsLoader(fragment.activity, fragment.rootView, fragment.accountName, months, true);
            AppContext.executor.execute(new TaskRunnable2(loader, (Object) null, null, 28));

        } else if (viewId == R.id.textview_days_details_account_full_screen) {

            themeHelper.applyBackgroundTheme(view, accountsThemeColor, 200);
            final View monthsWeeks = (View)view.getParent();

            //other buttons
            final TextView monthsButton = monthsWeeks.findViewById(R.id.textview_months_details_account_full_screen);
            themeHelper.applyBackgroundTheme(monthsButton, accountsThemeColor, 100);

            final TextView weeksButton = monthsWeeks.findViewById(R.id.textview_weeks_details_account_full_screen);
            themeHelper.applyBackgroundTheme(weeksButton, accountsThemeColor, 100);

            //range
            editor.putInt("pref_account_details_range", days).apply();
            final AccountDetailsLoader loader = new AccountDetailsLoader(fragment.activity, fragment.rootView, fragment.accountName, days, true);
            AppContext.executor.execute(new TaskRunnable2(loader, (Object) null, null, 28));

        }

        //reset chart
        final LinearLayout chartContainer = fragment.rootView.findViewById(R.id.linearlayout_account_details_chart);
        // The chart is emptied on this thread right after the load task has been submitted.
        chartContainer.removeAllViews();

    }
}
