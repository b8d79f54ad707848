/*
 * Handles the two buttons of the CSV database import screen, both reached through the owning
 * CsvFileListCallable's FileImportFragment. Action 0 checks that a file is selected and saves the
 * chosen date format. It then opens a confirmation fragment to carry on the import. Any other
 * action only shows a red "no files found" snackbar.
 */
package unnamed;

import androidx.appcompat.app.AppCompatActivity;
import com.google.android.material.snackbar.Snackbar;

import android.os.Bundle;
import android.view.View;
import android.widget.Spinner;

import com.valrotor.easybudget.AppContext;
import com.valrotor.easybudget.CsvFileListCallable;
import com.valrotor.easybudget.Fragment_Tools;
import com.valrotor.easybudget.MainActivity;
import com.valrotor.easybudget.R;

public final class DatabaseImportClickListener implements View.OnClickListener {
    public final int action;
    public final CsvFileListCallable parent;

    public DatabaseImportClickListener(CsvFileListCallable csvFileListCallable, int action) {
        this.action = action;
        this.parent = csvFileListCallable;
    }

    @Override
    public final void onClick(View view) {
        CsvFileListCallable csvFileListCallable = this.parent;
        // Action 0 is the import button; every other value only reports that no files were found.
        switch (action) {
            case 0:
                Spinner spinner = csvFileListCallable.parent.rootView.findViewById(R.id.spinner_tools_database_import_file_name);
                Fragment_Tools.FileImportFragment fileImportFragment = csvFileListCallable.parent;
                // With no file selected, only an error snackbar is shown and nothing is saved or
                // opened.
                if (spinner.getSelectedItem() == null) {
                    Snackbar snackbar = Snackbar.make(fileImportFragment.rootView, fileImportFragment.activity.getString(R.string.error), Snackbar.LENGTH_LONG);
                    snackbar.setBackgroundTint(fileImportFragment.activity.getColor(R.color.red_primary_color_300));
                    TextFormatter.styleSnackbar(fileImportFragment.activity, R.color.black, snackbar);
                    return;
                }
                // The date format is stored as the spinner position, not as text, so reordering
                // the spinner's entries changes what saved values mean.
                int selectedItemPosition = ((Spinner) fileImportFragment.rootView.findViewById(R.id.spinner_tools_database_import_date_format)).getSelectedItemPosition();
                AppUserContext appUserContext = AppContext.appPrefs;
                AppCompatActivity hostActivity = fileImportFragment.activity;
                // apply() writes in the background, so the preference may not be on disk yet when
                // the confirmation fragment reads it.
                appUserContext.getSharedPreferences(hostActivity).edit().putInt("pref_database_import_date_format", selectedItemPosition).apply();
                Fragment_Tools.ConfirmationFragment confirmationFragment = new Fragment_Tools.ConfirmationFragment();
                Bundle bundle = new Bundle();
                // The confirmation fragment receives 2 under this key to select which confirmation
                // it shows.
                bundle.putInt("com.valrotor.easybudget.VARIABLE_1", 2);
                confirmationFragment.setArguments(bundle);
                MainActivity.showFragment(fileImportFragment.activity, 5, confirmationFragment, null, true, "keep_back_btn", false);
                return;
            default:
                Fragment_Tools.FileImportFragment importFragment = csvFileListCallable.parent;
                Snackbar noFilesSnackbar = Snackbar.make(importFragment.rootView, importFragment.activity.getString(R.string.no_files_found), Snackbar.LENGTH_LONG);
                noFilesSnackbar.setBackgroundTint(importFragment.activity.getColor(R.color.red_primary_color_300));
                TextFormatter.styleSnackbar(importFragment.activity, R.color.black, noFilesSnackbar);
                return;
        }
    }
}
