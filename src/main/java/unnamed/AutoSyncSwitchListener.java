/*
 * Handles a settings switch by storing its new state in shared preferences under a key chosen by
 * settingId. For the auto-sync switch it also starts or cancels the periodic background sync work,
 * so the stored flag and the scheduled work change together.
 */
package unnamed;

import androidx.appcompat.app.AppCompatActivity;
import androidx.work.WorkManager;

import android.widget.CompoundButton;

import com.valrotor.easybudget.AppContext;
import com.valrotor.easybudget.userAndSync.UserSettingsFragment;

public final class AutoSyncSwitchListener implements CompoundButton.OnCheckedChangeListener {
    /**
     * Picks the preference: 0 is auto sync, 1 is budget sync, and any other value is transaction
     * template sync.
     */
    public final int settingId;
    public final UserSettingsFragment.SettingsPageFragment owner;

    public AutoSyncSwitchListener(UserSettingsFragment.SettingsPageFragment owner, int settingId) {
        this.settingId = settingId;
        this.owner = owner;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        UserSettingsFragment.SettingsPageFragment owner = this.owner;
        switch (this.settingId) {
            case 0:
                // apply() writes asynchronously, so the switch handler does not block on disk.
                AppContext.appPrefs.getSharedPreferences(owner.hostActivity).edit().putBoolean("auto_sync_on", isChecked).apply();
                AppCompatActivity hostActivity = owner.hostActivity;
                if (isChecked) {
                    SyncHelpers.schedulePeriodicSync(hostActivity);
                    return;
                } else {
                    // Cancelling by unique work name stops only the periodic sync work of that
                    // name and leaves other WorkManager work alone.
                    WorkManager.getInstance(hostActivity).cancelUniqueWork("sync_periodic_worker");
                    return;
                }
            case 1:
                AppContext.appPrefs.getSharedPreferences(owner.hostActivity).edit().putBoolean("synchronize_budgets", isChecked).apply();
                return;
            default:
                AppContext.appPrefs.getSharedPreferences(owner.hostActivity).edit().putBoolean("synchronize_transaction_templates", isChecked).apply();
                return;
        }
    }
}
