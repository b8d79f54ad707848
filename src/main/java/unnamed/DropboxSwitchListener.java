/*
 * Handles a switch toggle on a backup settings screen. The switch's label colour follows its
 * state: the primary text colour when checked and the secondary colour when unchecked. The change
 * is then forwarded to the fragment with an index naming the switch that fired. The mode given at
 * construction chooses that index: mode 0 sends 0, and any other value sends 1.
 */
package unnamed;

import androidx.appcompat.app.AppCompatActivity;

import android.widget.CompoundButton;
import android.widget.TextView;

import com.google.android.material.switchmaterial.SwitchMaterial;

public final class DropboxSwitchListener implements CompoundButton.OnCheckedChangeListener {

    public final int mode;
    public final com.valrotor.easybudget.SettingsFragment.BackupFragment fragment;
    public final SwitchMaterial switchView;

    public DropboxSwitchListener(com.valrotor.easybudget.SettingsFragment.BackupFragment fragment, SwitchMaterial switchView, int mode) {
        this.mode = mode;
        this.fragment = fragment;
        this.switchView = switchView;
    }

    private void onFirstSwitchChanged(CompoundButton buttonView, boolean isChecked) {
        com.valrotor.easybudget.SettingsFragment.BackupFragment fragment = this.fragment;
        // SwitchMaterial is a TextView, so the switch's own text colour is the one changed.
        TextView label = this.switchView;
        AppCompatActivity activity = fragment.activity;
        label.setTextColor(isChecked ? ThemeHelper.getPrimaryTextColor(activity) : ThemeHelper.getSecondaryTextColor(activity));
        // The colour is set before the fragment callback runs, so the fragment sees the switch
        // already restyled.
        fragment.onBackupSwitchChanged(0, buttonView, isChecked);

    }

    private void onSecondSwitchChanged(CompoundButton buttonView, boolean isChecked) {
        com.valrotor.easybudget.SettingsFragment.BackupFragment fragment = this.fragment;
        TextView label = this.switchView;
        AppCompatActivity activity = fragment.activity;
        label.setTextColor(isChecked ? ThemeHelper.getPrimaryTextColor(activity) : ThemeHelper.getSecondaryTextColor(activity));
        fragment.onBackupSwitchChanged(1, buttonView, isChecked);

    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int mode = this.mode;

        switch (mode) {
            case 0:
                this.onFirstSwitchChanged(buttonView, isChecked);
                break;

            default:
                this.onSecondSwitchChanged(buttonView, isChecked);
        }
    }
}
