/*
 * Handles the two buttons of the backup page. The export path opens the backup path page in backup
 * mode, guarded by a click timestamp shared through SettingsFragment.
 */
package unnamed;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;

import com.valrotor.easybudget.MainActivity;
import com.valrotor.easybudget.SettingsFragment;

/** Export (0) and import (1) buttons of the backup page. */
public final class BackupActionListener implements View.OnClickListener {

    public final SettingsFragment.BackupFragment fragment;
    public final int mode;

    public BackupActionListener(SettingsFragment.BackupFragment fragment, int mode) {
        this.fragment = fragment;
        this.mode = mode;
    }

    @Override
    public void onClick(View v) {
        // Every nonzero mode takes this branch, not just 1, and it skips the double-tap check.
        if (mode != 0) {
            fragment.openBackupPath();
            return;
        }
        // Taps within 300 ms of the last recorded click are dropped. The timestamp is a static
        // field on SettingsFragment, so taps handled by other listeners that write it also count.
        if (SystemClock.elapsedRealtime() - SettingsFragment.lastClickTime < 300) {
            return;
        }
        SettingsFragment.lastClickTime = SystemClock.elapsedRealtime();
        SettingsFragment.BackupPathFragment pathFragment = new SettingsFragment.BackupPathFragment();
        Bundle bundle = new Bundle();
        // This argument tells the path page to open in backup mode.
        bundle.putInt("com.valrotor.easybudget.VARIABLE_1", SettingsFragment.BackupPathFragment.MODE_BACKUP);
        pathFragment.setArguments(bundle);
        MainActivity.showFragment(fragment.activity, 5, pathFragment, "fragment_settings_backup_path", true, "keep_back_btn", false);
    }
}
