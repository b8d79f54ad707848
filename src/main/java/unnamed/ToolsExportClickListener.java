/*
 * Routes clicks on the file export screen by action: 0 and 1 open the from and to date pickers, 2
 * shows or hides the extra options panel, and 3 pops the export screen. Any other action validates
 * the date range, reads the account spinner and option switches, and starts an export task.
 */
package unnamed;

import com.google.android.material.snackbar.Snackbar;

import android.content.SharedPreferences;
import android.os.SystemClock;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.valrotor.easybudget.AppContext;
import com.valrotor.easybudget.Fragment_Tools;
import com.valrotor.easybudget.R;
import com.google.android.material.switchmaterial.SwitchMaterial;

public final class ToolsExportClickListener implements View.OnClickListener {

    public final int action;
    public final Fragment_Tools.FileExportFragment fragment;

    public ToolsExportClickListener(Fragment_Tools.FileExportFragment fragment, int action){
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (action){
            case 0:
                // From
                fragment.showDatePicker(0);
                break;
            case 1:
                // To
                fragment.showDatePicker(1);
                break;
            case 2:
                // Extra
                View containerView = fragment.rootView.findViewById(R.id.linearlayout_database_export_other_options);
                if (containerView.getVisibility() == View.GONE) containerView.setVisibility(View.VISIBLE);
                else containerView.setVisibility(View.GONE);
                break;
            case 3:
                // Cancel
                fragment.getParentFragmentManager().popBackStack();
                break;
            default:
                // Export
                if ((SystemClock.elapsedRealtime() - Fragment_Tools.lastClickTime < 400L)) return;
                Fragment_Tools.lastClickTime = SystemClock.elapsedRealtime();
                SharedPreferences.Editor prefs;

                // A start after the end is refused before any editor is opened: the from field
                // gets an error and a red snackbar is built; equal dates pass.
                if (fragment.fromDateMs > fragment.toDateMs){

                    TextView fromDateTextView = fragment.rootView.findViewById(R.id.textview_tools_database_export_date_from);
                    fromDateTextView.setError(fragment.activity.getString(R.string.date_from_greater_than_date_to));

                    Snackbar snackbar = Snackbar.make(fragment.rootView, fragment.activity.getString(R.string.date_from_greater_than_date_to),
                            0);
                    snackbar.setBackgroundTint(fragment.activity.getColor(R.color.red_primary_color_300));
                    TextFormatter.styleSnackbar(fragment.activity, R.color.black, snackbar);
                    return;
                }
                else prefs = AppContext.appPrefs.getSharedPreferences(fragment.activity).edit();

                final boolean includeSpecials;
                String accountName = ((Spinner) fragment.rootView.findViewById(R.id.spinner_tools_database_export_account)).getSelectedItem().toString();

                // The all-accounts entry turns the account filter off with null and takes the
                // specials switch, remembering it; a single account always includes specials and
                // leaves that preference as it was.
                if (fragment.activity.getString(R.string.all_accounts).equals(accountName)) {
                    accountName = null;
                    includeSpecials = ((SwitchMaterial) fragment.rootView.findViewById(R.id.switch_include_transfer_and_payments)).isChecked();
                    prefs.putBoolean("pref_file_export_include_specials", includeSpecials);
                }
                else {
                    includeSpecials = true;
                }
                boolean includeCategoryAmounts = ((SwitchMaterial) fragment.rootView.findViewById(R.id.switch_include_category_amount)).isChecked();
                boolean divideIncomeExpenses = ((SwitchMaterial) fragment.rootView.findViewById(R.id.switch_divide_ie)).isChecked();

                // An iPageTaskType of 1 selects ExportXlsTask and any other value CsvExportTask;
                // both get the same dates, account and three flags.
                if (fragment.iPageTaskType != 1) {
                    new CsvExportTask(fragment.activity,
                            fragment.fromDateMs, fragment.toDateMs,
                            accountName, includeSpecials, includeCategoryAmounts, divideIncomeExpenses
                    ).execute();
                }
                else {
                    new ExportXlsTask(fragment.activity,
                            fragment.fromDateMs, fragment.toDateMs,
                            accountName, includeSpecials, includeCategoryAmounts, divideIncomeExpenses
                    ).execute(new String[0]);
                }
                // The editor is applied after the task starts and only holds a change when all
                // accounts were chosen.
                prefs.apply();
                break;
        }
    }
}
