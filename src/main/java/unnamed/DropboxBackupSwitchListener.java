/*
 * Reacts to the backup switch by storing the new checked state in the app's shared preferences,
 * then rewriting the info text to match. Checked shows the folder-plus-remote message. Unchecked
 * shows the plain app-folder message, or, on Android 11 and later, a warning plus a small path
 * hint.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.valrotor.easybudget.AppContext;
import com.valrotor.easybudget.R;
import com.valrotor.easybudget.SettingsFragment.BackupPathFragment;

public final class DropboxBackupSwitchListener implements CompoundButton.OnCheckedChangeListener {
    /**
     * Supplies the activity used for preferences and strings, and the root view that holds the
     * small hint text view.
     */
    public final BackupPathFragment fragment;
    public final TextView infoText;
    /**
     * Filled into each message as the folder format argument.
     */
    public final String folderPath;

    public DropboxBackupSwitchListener(BackupPathFragment fragment, TextView infoText, String folderPath) {
        this.fragment = fragment;
        this.infoText = infoText;
        this.folderPath = folderPath;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        BackupPathFragment fragment = this.fragment;
        AppCompatActivity activity = fragment.activity;
        SharedPreferences.Editor editor = AppContext.appPrefs.getSharedPreferences(activity).edit();
        editor.putBoolean("pref_save_backup_in_dropbox", isChecked);
        // apply() writes asynchronously, so the text updates below do not wait for the disk.
        editor.apply();
        Context context = fragment.activity;
        TextView infoText = this.infoText;
        String folderPath = this.folderPath;
        if (isChecked) {
            infoText.setText(context.getString(R.string.backup_saved_in_folder_and_dropbox, folderPath));
            // Returning here leaves the small hint exactly as it was.
            return;
        }
        // From Android 11 the app folder is removed with the app, so warn about it
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            TextFormatter.setFormattedText(context.getString(R.string.app_uninstall_file_lost), " (", fragment.activity.getString(R.string.backup), ")", infoText);
            TextView smallInfo = (TextView) fragment.rootView.findViewById(R.id.textview_backup_path_info_small);
            TextFormatter.setFormattedText(fragment.activity.getString(R.string.backup_saved_in_app_folder, folderPath), "\n",
                    fragment.activity.getString(R.string.connect_to_a_pc_to_see_it), ".", smallInfo);
            // The small path hint is shown only on this branch, and this listener never hides it
            // again.
            smallInfo.setVisibility(View.VISIBLE);
            return;
        }
        // Below Android 11, only the main info text changes.
        infoText.setText(context.getString(R.string.backup_saved_in_app_folder, folderPath));
    }
}
