/*
 * Handles the buttons of the backup path page. Mode 3 runs at once, while every other mode first
 * passes the shared 500 ms double-tap check. Mode 4 leaves the page. The remaining modes, 2 and
 * any other value, check the backup name and look up the database file path. They then hand a
 * BackupCopyTask to AppContext.executor behind a progress dialog that cannot be cancelled.
 */
package unnamed;

import android.app.AlertDialog;
import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.textfield.TextInputLayout;
import com.valrotor.easybudget.AppContext;
import com.valrotor.easybudget.BackupCopyTask;
import com.valrotor.easybudget.MainActivity;
import com.valrotor.easybudget.R;
import com.valrotor.easybudget.SettingsFragment;

/**
 * Buttons of the backup path page: 2 writes the backup copy of the database (optionally by
 * e-mail and to Dropbox), 3 asks to confirm the restore of the selected backup, 4 goes back.
 */
public final class BackupPathActionListener implements View.OnClickListener {

    public final SettingsFragment.BackupPathFragment fragment;
    public final int mode;

    public BackupPathActionListener(SettingsFragment.BackupPathFragment fragment, int mode) {
        this.fragment = fragment;
        this.mode = mode;
    }

    @Override
    public void onClick(View v) {
        // Restore confirmation is not debounced and does not update the shared click timestamp.
        if (mode == 3) {
            fragment.confirmSelectedBackup();
            return;
        }
        // The same static timestamp as the backup page is used here, but with a 500 ms window. It
        // is updated only once a tap passes.
        if (SystemClock.elapsedRealtime() - SettingsFragment.lastClickTime < 500) {
            return;
        }
        SettingsFragment.lastClickTime = SystemClock.elapsedRealtime();
        if (mode == 4) {
            fragment.activity.getSupportFragmentManager().popBackStack();
            return;
        }

        View root = fragment.rootView;
        TextInputLayout nameLayout = root.findViewById(R.id.textinputlayout_settings_backup_name);
        EditText nameField = nameLayout.getEditText();
        // A layout without an EditText gives an empty name, which is rejected below like a blank
        // entry.
        String name = nameField == null ? "" : nameField.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            nameLayout.setError(fragment.activity.getString(R.string.field_required));
            return;
        }
        // Clears an error left over from an earlier empty attempt.
        nameLayout.setError(null);
        // the restore list shows the files whose name holds ".bak"
        if (!name.endsWith(".bak"))
            name = name + ".bak";

        // Trial mode always copies the fixed trial database; otherwise the name stored in the app
        // preferences is used.
        String databaseName = !AppContext.isTrialMode ? AppContext.appPrefs.getDatabaseName(fragment.activity) : "fast_budget_trial_database.db";
        // The helper is opened only to read the database's absolute path, then closed again before
        // the copy task starts.
        BudgetDbHelper helper = new BudgetDbHelper(fragment.activity.getApplicationContext(), databaseName);
        SQLiteDatabase database = helper.getWritableDatabase();
        String databasePath = database.getPath();
        helper.close();

        // The switches are read at tap time, so the task gets the choices as they stand when the
        // button is pressed.
        boolean toDropbox = ((SwitchMaterial) root.findViewById(R.id.switch_backup_path_use_dropbox)).isChecked();
        boolean byEmail = ((SwitchMaterial) root.findViewById(R.id.switch_backup_path_send_email)).isChecked();
        BackupCopyTask task = new BackupCopyTask(fragment, fragment.activity, databasePath, name, toDropbox, byEmail);

        View view = LayoutInflater.from(fragment.activity).inflate(R.layout.dialog_progress, null);
        ((TextView) view.findViewById(R.id.textview_progress_message)).setText(fragment.activity.getString(R.string.wait) + "...");
        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.activity);
        builder.setView(view);
        builder.setCancelable(false);
        // The dialog is stored on the task before it runs and is not cancellable, so Back cannot
        // close it while the copy is in progress.
        task.progressDialog = builder.create();
        task.progressDialog.show();

        MainActivity.drawerController.setDrawerIndicatorEnabled(true);
        // The copy itself is handed to the shared executor, wrapped with a dispatcher for the
        // task.
        AppContext.executor.execute(new TaskRunnable2(task, new ViewUpdateDispatcher(task, 17), null, 28));
    }
}
