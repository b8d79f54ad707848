/*
 * Drives a two-step remote config load for the main activity. Kind 0 ignores the task it receives,
 * applies fetch settings and empty defaults, then starts fetchAndActivate with a kind 1 listener.
 * Kind 1 acts only on a successful fetch: it may turn on bank sync and schedules a promo task
 * unless the user opted out.
 */
package unnamed;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.valrotor.easybudget.MainActivity;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class RemoteConfigListener implements OnCompleteListener {

    public final int kind;
    public final MainActivity activity;
    public final FirebaseRemoteConfig fetcher;

    public RemoteConfigListener(MainActivity activity, FirebaseRemoteConfig fetcher, int k) {
        this.kind = k;
        this.activity = activity;
        this.fetcher = fetcher;
    }

    @Override
    public final void onComplete(Task task) {
        FirebaseRemoteConfig config = this.fetcher;
        MainActivity activity = this.activity;
        switch (this.kind) {
            case 0: {
                FirebaseRemoteConfigSettings.Builder builder = new FirebaseRemoteConfigSettings.Builder();
                // 28800 seconds is eight hours between fetches, and a fetch gives up after 20
                // seconds.
                builder.setMinimumFetchIntervalInSeconds(28800L);
                builder.setFetchTimeoutInSeconds(20L);
                FirebaseRemoteConfigSettings settings = builder.build();
                config.setConfigSettingsAsync(settings);
                config.setDefaultsAsync(new java.util.HashMap<>());
                OnCompleteListener listener = new RemoteConfigListener(activity, config, 1);
                // The listener is registered with the activity, so it is scoped to that activity's
                // lifecycle.
                config.fetchAndActivate().addOnCompleteListener(activity, listener);
                return;
            }
            default: {
                if (task.isSuccessful()) {
                    // The flag is read only while it is false, so once it is true a later config
                    // never resets it.
                    if (!MainActivity.bankSyncEnabled) {
                        MainActivity.bankSyncEnabled = config.getBoolean("bank_sync_enabled");
                    }
                    if (!activity.getSharedPreferences("com.valrotor.easybudget.prefs_common", Context.MODE_PRIVATE)
                            .getBoolean("do_not_show_promo_messages_again", false)) {
                        MainActivityTask task1 = new MainActivityTask(activity, 1);
                        // Runs the promo task on the main thread half a second later.
                        new Handler(Looper.getMainLooper()).postDelayed(task1, 500L);
                        return;
                    }
                    return;
                }
                return;
            }
        }
    }
}
