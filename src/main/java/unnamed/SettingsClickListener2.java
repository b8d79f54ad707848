/*
 * Click handler for two screens. With a DeleteDataFragment it opens the deletion confirmation for
 * type action + 1; with a DateFormatFragment, action 0 pops the back stack and any other action
 * saves the date settings. Saving reads five spinners and writes their values to shared
 * preferences. It also copies three of them into static fields of AppUtils2 and
 * TransactionDatePrefs and refreshes the date formatters. Finally it hands those three values,
 * with the progress bar, to SettingsFragment.saveSettings.
 */
package unnamed;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.Spinner;

import com.valrotor.easybudget.AppContext;
import com.valrotor.easybudget.R;
import com.valrotor.easybudget.SettingsFragment;

import java.util.HashMap;

public final class SettingsClickListener2 implements View.OnClickListener {
    /**
     * Action 0 only calls fragment.getParentFragmentManager().popBackStack(); any other value saves the date settings.
     */
    public final int action;
    public final SettingsFragment.DateFormatFragment fragment;

    /** Delete data page: action 0 device only, 1 online only. */
    public final DeleteDataHelper.DeleteDataFragment deleteDataFragment;

    public SettingsClickListener2(SettingsFragment.DateFormatFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
        // Exactly one of the two fragment fields is non-null; onClick checks deleteDataFragment
        // first to tell the screens apart.
        this.deleteDataFragment = null;
    }

    public SettingsClickListener2(DeleteDataHelper.DeleteDataFragment deleteDataFragment, int action) {
        this.action = action;
        this.fragment = null;
        this.deleteDataFragment = deleteDataFragment;
    }

    @Override
    public final void onClick(View v) {
        if (deleteDataFragment != null) {
            // deletion types of the confirmation page: 1 device only, 2 online only
            FragmentViewClickListener.openConfirmation(deleteDataFragment, action + 1);
            return;
        }
        switch (this.action) {
            case 0:
                fragment.getParentFragmentManager().popBackStack();
                break;
            default:
                final SettingsFragment.DateFormatFragment fragment = this.fragment;
                SharedPreferences.Editor editor = AppContext.appPrefs.getSharedPreferences(fragment.activity).edit();

                Spinner dateFormatSpinner = (Spinner) fragment.rootView.findViewById(R.id.spinner_settings_general_date_format);
                // Stores the selected index, not the text.
                editor.putInt("pref_date_format", dateFormatSpinner.getSelectedItemPosition());

                Spinner dateFormatDividerSpinner = (Spinner) fragment.rootView.findViewById(R.id.spinner_settings_general_date_format_divider);
                // Stores the divider text taken from the adapter item at the selected position.
                editor.putString("pref_date_format_divider", dateFormatDividerSpinner.getAdapter().getItem(
                        dateFormatDividerSpinner.getSelectedItemPosition()).toString());

                Spinner firstDayOfWeekSpinner = (Spinner) fragment.rootView.findViewById(R.id.spinner_settings_general_date_first_day_of_week);
                // The first day of the week is stored as the raw spinner position.
                AppUtils2.firstDayOfWeek = firstDayOfWeekSpinner.getSelectedItemPosition();
                editor.putInt("pref_first_day_of_week", AppUtils2.firstDayOfWeek);

                Spinner firstDayOfMonthSpinner = (Spinner) fragment.rootView.findViewById(R.id.spinner_settings_general_date_first_day_of_month);
                // Spinner positions start at 0 while days start at 1: position 0 saves 1 and
                // position 14 saves 15.
                AppUtils2.firstDayOfMonth = firstDayOfMonthSpinner.getSelectedItemPosition() + 1;
                editor.putInt("pref_first_day_of_month", AppUtils2.firstDayOfMonth);

                Spinner bsDateUsedSpinner = (Spinner) fragment.rootView.findViewById(R.id.spinner_settings_general_date_bs_date_used);
                // Position 0 means true; any other position means false.
                boolean thereshDateUsed = (bsDateUsedSpinner.getSelectedItemPosition() == 0);
                editor.putBoolean("is_def_tr_date_used", thereshDateUsed);
                TransactionDatePrefs.defaultTrDateUsed = thereshDateUsed;

                // apply updates the in-memory preferences immediately and writes to disk in the
                // background.
                editor.apply();
                DateFormatHelper.updateFormatters(fragment.activity);

                // Only three of the five saved values go into this map.
                HashMap<String, Object> otherSettings = new HashMap<>();
                otherSettings.put("firstDayWeek", AppUtils2.firstDayOfWeek);
                otherSettings.put("firstDayMonth", AppUtils2.firstDayOfMonth);
                otherSettings.put("tdu", thereshDateUsed);

                SettingsFragment.saveSettings(fragment.activity, fragment.rootView, otherSettings,
                        fragment.rootView.findViewById(R.id.progressbar_settings_general_date));
                break;
        }
    }
}
