package unnamed;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.valrotor.easybudget.MainActivity;
import com.valrotor.easybudget.SettingsFragment;

/**
 * Buttons of the settings confirmation page. Action 0 confirms the restore: the confirmation
 * page closes and the backup path page restores the selected backup. Action 1 closes the page.
 */
public final class DialogActionListener implements View.OnClickListener {

    public final ValueCallback callback;
    public final int action;

    public DialogActionListener(ValueCallback callback, int action) {
        this.callback = callback;
        this.action = action;
    }

    @Override
    public void onClick(View v) {
        FragmentActivity activity = (FragmentActivity) callback;
        activity.getSupportFragmentManager().popBackStackImmediate();
        if (action != 0) {
            MainActivity.drawerController.setDrawerIndicatorEnabled(true);
            return;
        }
        Fragment backupPath = activity.getSupportFragmentManager().findFragmentByTag("fragment_settings_backup_path");
        if (backupPath instanceof SettingsFragment.BackupPathFragment && backupPath.getView() != null)
            ((SettingsFragment.BackupPathFragment) backupPath).restoreDatabase();
    }
}
