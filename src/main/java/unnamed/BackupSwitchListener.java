/*
 * Persists the automatic-backup switch, refreshes the dependent options on the page and
 * reschedules the backup work from the new setting.
 */
package unnamed;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

import com.valrotor.easybudget.SettingsFragment;

/** Automatic backups switch of the backup page: stores the choice and reschedules the backup work. */
public final class BackupSwitchListener implements CompoundButton.OnCheckedChangeListener {

    public final SettingsFragment.BackupFragment fragment;
    public final SharedPreferences.Editor editor;
    public final int mode;

    public BackupSwitchListener(SettingsFragment.BackupFragment fragment, SharedPreferences.Editor editor, int mode) {
        this.fragment = fragment;
        this.editor = editor;
        this.mode = mode;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // apply() writes the preference asynchronously. The in-memory value is updated at once, so
        // the scheduling call below sees the new choice.
        editor.putBoolean("pref_autobackups_enabled", isChecked);
        editor.apply();
        fragment.updateBackupOptions(isChecked);
        // Rescheduling follows every toggle, both on and off.
        SettingsFragment.BackupFragment.scheduleBackups(fragment.activity, false);
    }
}
