/*
 * Handles taps on the three range buttons (months, weeks, days) of an account details view. It
 * highlights the tapped button and dims the other two, stores the chosen range, and queues a
 * background AccountDetailsLoader for that range on AppContext.executor. Each branch uses one
 * range code for fragment.themeColor, the "pref_account_details_range" preference and the loader:
 * 2 for months, 1 for weeks, 0 for days. Whatever branch runs, the chart container is emptied at
 * the end.
 */
package com.valrotor.easybudget;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import unnamed.AccountDetailsLoader;
import unnamed.TaskRunnable2;
import unnamed.ThemeHelper;

public final class AccountDetailRangeClickListener implements View.OnClickListener {
    /**
     * Details fragment that supplies the activity, root view and account name, and whose
     * themeColor field receives the range code.
     */
    public final AccountsFragment.AccountDetailsFragment fragment;

    public AccountDetailRangeClickListener(AccountsFragment.AccountDetailsFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // Returning here skips every preference write and view lookup while the fragment is
        // detached, because those use fragment.activity.
        if (!fragment.isAdded()) {
            return;
        }

        // One editor serves whichever branch runs. apply() updates the in-memory preferences at
        // once and writes to disk in the background.
        SharedPreferences.Editor prefsEditor = AppContext.appPrefs.getSharedPreferences(fragment.activity).edit();
        ThemeHelper themeHelper = new ThemeHelper(fragment.activity, 1);
        int id = view.getId();

        // Only these three ids are handled. Any other id falls through to the chart clearing below
        // without changing the range.
        if (id == R.id.textview_months_details_account) {
            fragment.themeColor = 0;
            // The tapped button is themed with 200 and its two siblings with 100, so only one of
            // the three stands out at a time.
            themeHelper.applyBackgroundTheme(view, AccountsFragment.accountsThemeColor, 200);
            // The siblings are found through the tapped view's parent, so all three range buttons
            // must share one direct parent.
            View parent = (View) view.getParent();
            themeHelper.applyBackgroundTheme((TextView) parent.findViewById(R.id.textview_weeks_details_account), AccountsFragment.accountsThemeColor, 100);
            themeHelper.applyBackgroundTheme((TextView) parent.findViewById(R.id.textview_days_details_account), AccountsFragment.accountsThemeColor, 100);
            // Stores the months range code, 2, so the same value reaches the preference,
            // themeColor and the loader.
            prefsEditor.putInt("pref_account_details_range", 2).apply();
            // The loader gets the same range code, 2. It is handed to the shared executor instead
            // of running in this click callback.
            AccountDetailsLoader task = new AccountDetailsLoader(fragment.activity, fragment.rootView, fragment.accountName, 2, false);
            AppContext.executor.execute(new TaskRunnable2(task, (Object) null, null, 28));
        } else if (id == R.id.textview_weeks_details_account) {
            // Weeks branch: the same steps with range code 1, dimming the days and months buttons.
            fragment.themeColor = 1;
            themeHelper.applyBackgroundTheme(view, AccountsFragment.accountsThemeColor, 200);
            View parent = (View) view.getParent();
            themeHelper.applyBackgroundTheme((TextView) parent.findViewById(R.id.textview_days_details_account), AccountsFragment.accountsThemeColor, 100);
            themeHelper.applyBackgroundTheme((TextView) parent.findViewById(R.id.textview_months_details_account), AccountsFragment.accountsThemeColor, 100);
            prefsEditor.putInt("pref_account_details_range", 1).apply();
            AccountDetailsLoader task = new AccountDetailsLoader(fragment.activity, fragment.rootView, fragment.accountName, 1, false);
            AppContext.executor.execute(new TaskRunnable2(task, (Object) null, null, 28));
        } else if (id == R.id.textview_days_details_account) {
            // Days branch: the same steps with range code 0, dimming the weeks and months buttons.
            fragment.themeColor = 2;
            themeHelper.applyBackgroundTheme(view, AccountsFragment.accountsThemeColor, 200);
            View parent = (View) view.getParent();
            themeHelper.applyBackgroundTheme((TextView) parent.findViewById(R.id.textview_weeks_details_account), AccountsFragment.accountsThemeColor, 100);
            themeHelper.applyBackgroundTheme((TextView) parent.findViewById(R.id.textview_months_details_account), AccountsFragment.accountsThemeColor, 100);
            prefsEditor.putInt("pref_account_details_range", 0).apply();
            AccountDetailsLoader task = new AccountDetailsLoader(fragment.activity, fragment.rootView, fragment.accountName, 0, false);
            AppContext.executor.execute(new TaskRunnable2(task, (Object) null, null, 28));
        }

        // The old chart views are removed after the load has been handed to the executor, and also
        // when no branch matched.
        LinearLayout chartContainer = fragment.rootView.findViewById(R.id.linearlayout_account_details_chart);
        chartContainer.removeAllViews();
    }
}
