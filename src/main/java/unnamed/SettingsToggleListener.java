/*
 * Reacts to settings switches, and mode decides which of the two constructors it needs. Mode 9
 * uses the editor passed in. Mode 10 and the default branch use the fragment. The constructor
 * leaves the unused field null. Mode 9 applies the value and then reschedules backups. Mode 10
 * writes through a fresh editor. Every other mode updates the security page and shows the
 * confirmation field only when an existing PIN is being turned off.
 */
package unnamed;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.CompoundButton;

import androidx.fragment.app.Fragment;

import com.valrotor.easybudget.R;
import com.valrotor.easybudget.SettingsFragment;

/**
 * Switch listener of the settings pages: 9 stores the Wi-Fi-only attachment sync choice in the
 * given editor, 10 the send-backup-by-e-mail choice, 11 switches the security options on or off.
 */
public final class SettingsToggleListener implements CompoundButton.OnCheckedChangeListener {

    public final Fragment fragment;
    public final SharedPreferences.Editor editor;
    public final int mode;

    /**
     * For modes that use the fragment; editor stays null.
     */
    public SettingsToggleListener(Fragment fragment, int mode) {
        this.fragment = fragment;
        this.editor = null;
        this.mode = mode;
    }

    /**
     * For mode 9; fragment stays null.
     */
    public SettingsToggleListener(SharedPreferences.Editor editor, int mode) {
        this.fragment = null;
        this.editor = editor;
        this.mode = mode;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (mode) {
            case 9:
                editor.putBoolean("pref_sync_photos_only_over_wifi", isChecked);
                // apply() writes in the background; the backup schedule is rebuilt after every
                // toggle.
                editor.apply();
                SettingsFragment.BackupFragment.scheduleBackups(buttonView.getContext(), false);
                break;
            case 10:
                SettingsFragment.BackupPathFragment backupPath = (SettingsFragment.BackupPathFragment) fragment;
                // Uses a new editor from AppContext.appPrefs, because the editor field is null
                // with the fragment constructor.
                com.valrotor.easybudget.AppContext.appPrefs.getSharedPreferences(backupPath.activity).edit()
                        .putBoolean("pref_send_backup_by_email", isChecked).apply();
                break;
            // Covers mode 11 and any other value; the fragment must be a SecurityFragment.
            default:
                SettingsFragment.SecurityFragment security = (SettingsFragment.SecurityFragment) fragment;
                // For example, hasPin true and the switch turned off shows the disable-PIN field
                // that SecurityClickListener checks; turning the switch back on hides it again.
                security.updateSecurityOptions(isChecked);
                // turning an existing PIN off asks for it once more
                security.rootView.findViewById(R.id.textinputlayout_settings_security_disable_security_password_confirmation)
                        .setVisibility(security.hasPin && !isChecked ? View.VISIBLE : View.GONE);
        }
    }
}
