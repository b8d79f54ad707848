/*
 * Runs one of three startup jobs for the main activity, chosen by kind. Kind 0 applies the stored
 * consent values to Firebase Analytics and Crashlytics. Kind 1 queues the daily data update worker
 * when its last run is more than twelve hours old. Any other kind works only while the activity is
 * active and not finishing. It shows at most one subscription or free-trial warning and records
 * when it did, or starts a check on a subscription that ends within a week.
 */
package unnamed;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.valrotor.easybudget.AppContext;
import com.valrotor.easybudget.MainActivity;
import com.valrotor.easybudget.workers.DailyDataUpdateWorker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

public final class StartupTask implements Runnable {

    public final int kind;
    public final MainActivity activity;
    public final SharedPreferences prefs;

    public StartupTask(MainActivity mainActivity, SharedPreferences sharedPreferences, int kind) {
        this.kind = kind;
        this.activity = mainActivity;
        this.prefs = sharedPreferences;
    }

    @Override
    public final void run() {
        MainActivity activity;
        SharedPreferences prefs;
        long expireTime;
        switch (this.kind) {
            case 0:
                activity = this.activity;
                prefs = this.prefs;

                // Only a negative consent value disables collection; a missing key reads as 0 and
                // enables it.
                if (prefs.getInt("app_usage_data_collection_consent", 0) >= 0) {
                    FirebaseAnalytics.getInstance(activity).setAnalyticsCollectionEnabled(true);
                    // The shared flag is only set to true here; the disabled branch leaves it as
                    // it was.
                    Analytics.usageCollectionEnabled = true;
                } else {
                    FirebaseAnalytics.getInstance(activity).setAnalyticsCollectionEnabled(false);
                }

                if (prefs.getInt("app_crashes_data_collection_consent", 0) < 0) {
                    FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(false);
                } else {

                    FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
                    // The user id is attached to crash reports only when crash collection is
                    // enabled.
                    String userId = AppContext.appPrefs.getFirebaseUserId(activity);
                    FirebaseCrashlytics.getInstance().setUserId(userId);
                }
                return;
            case 1:
                activity = this.activity;
                prefs = this.prefs;
                // 43200000 ms is 12 hours; with no recorded run the stored time is 0, so the
                // worker is queued at once.
                expireTime = 43200000L;
                if (System.currentTimeMillis() - prefs.getLong("last_daily_update_worker_run", 0L) > expireTime) {
                    DailyDataUpdateWorker.enqueue(activity);
                }
                return;
            default:
                // Both checks keep a dialog from being shown on an activity that is inactive or
                // closing.
                if (MainActivity.isActive) {
                    Activity activity1 = this.activity;
                    if (!activity1.isFinishing()) {
                        // Expiry warnings require that the database has been synchronized at least
                        // once.
                        boolean synchronizedFirstTime = this.prefs.getBoolean("firebase_database_synchronized_first_time", false);
                        long now = System.currentTimeMillis();
                        if (!AppFlags.isSubsActive) {
                            long expirationDate = AppFlags.subscriptionExpiration;
                            if (expirationDate < now) {
                                // Warn about a subscription that expired within the last two weeks
                                long twoWeeksAgo = now - 1209600000L;
                                // 1209600000 ms is 14 days: expiry 3 days ago with the last
                                // warning 20 days ago shows the dialog, while a warning sent 5
                                // days ago suppresses it.
                                if (expirationDate > twoWeeksAgo && synchronizedFirstTime && this.prefs.getLong("last_sync_expired_warning", 0L) < twoWeeksAgo) {
                                    ConfirmationFragment confirmationFragment = new ConfirmationFragment();
                                    Bundle args = BundleUtils.createBundle(
                                            "com.valrotor.easybudget.VARIABLE_1",
                                            100,
                                            11,
                                            "com.valrotor.easybudget.VARIABLE_2"
                                    );
                                    args.putInt("com.valrotor.easybudget.VARIABLE_5", 6);
                                    confirmationFragment.setArguments(args);
                                    // The dialog is shown under the tag "F_C".
                                    MainActivity.showFragment(activity1, 5, confirmationFragment, null, true, "F_C", false, 1, 1, false);
                                    final Bundle type_str = new Bundle();
                                    type_str.putString("type_str", "Subscription expired");
                                    Analytics.logEvent(activity1, "sync_state_message", type_str);
                                    // Storing the time here is what limits this warning to once
                                    // per two weeks.
                                    AppContext.appPrefs.getSharedPreferences(activity1).edit().putLong("last_sync_expired_warning", now).apply();
                                }
                            }
                        } else {
                            // Warn about a free trial that ends within three days, at most once a day
                            if (AppFlags.subscriptionType == 1 && AppFlags.subscriptionExpiration > now && AppFlags.subscriptionExpiration - 259200000L < now && this.prefs.getLong("last_free_trial_subs_expiration_warning", 0L) < now - 86400000L) {
                                // Reached for subscription type 1 expiring within 3 days
                                // (259200000 ms) and last warned over a day (86400000 ms) ago:
                                // expiry 2 days ahead with the last warning 30 hours ago
                                // qualifies, expiry 4 days ahead does not.
                                ConfirmationFragment confirmationFragment = new ConfirmationFragment();
                                Bundle args = BundleUtils.createBundle(
                                        "com.valrotor.easybudget.VARIABLE_1",
                                        100,
                                        10,
                                        "com.valrotor.easybudget.VARIABLE_2"
                                );
                                args.putInt("com.valrotor.easybudget.VARIABLE_5", 6);
                                confirmationFragment.setArguments(args);
                                MainActivity.showFragment(activity1, 5, confirmationFragment, null, true, "F_C", false, 1, 1, false);
                                final Bundle b = new Bundle();
                                b.putString("type_str", "Free trial expires soon");
                                Analytics.logEvent(activity1, "sync_state_message", b);
                                AppContext.appPrefs.getSharedPreferences(activity1).edit().putLong("last_free_trial_subs_expiration_warning", now).apply();
                                // Returning here means a trial warning skips the seven-day check
                                // below in the same run.
                                return;
                            }

                            long expirationDate = AppFlags.subscriptionExpiration;
                            // 604800000 ms is 7 days, so an active subscription ending within a
                            // week, or whose stored expiry has already passed, hands the mapper a
                            // task through runWhenReady.
                            if (expirationDate - 604800000L < now) {
                                ResultMapper mapper = new ResultMapper(activity1);
                                mapper.runWhenReady(new MainThreadRunnable(6, mapper, activity1));
                            }
                        }
                    }
                }
                return;
        }
    }
}
