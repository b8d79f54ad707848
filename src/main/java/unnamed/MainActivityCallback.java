/*
 * Runs MainActivity's post-startup work and observes background sync results. onStartupCheck
 * queues a prefetch for users without pro or a subscription, refreshes the menu, registers a
 * drawer-header listener, reports a non-fatal error when status is 10, and updates the purchaser
 * and subscriber analytics properties. It then schedules a delayed startup task and may request an
 * automatic sync. For that sync it passes a new instance of this class, whose onChanged receives
 * WorkInfo updates and relays success or failure to the activity.
 */
package unnamed;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.valrotor.easybudget.AppContext;
import com.valrotor.easybudget.MainActivity;
import com.valrotor.easybudget.R;
import com.valrotor.easybudget.userAndSync.UserActivity;
import androidx.lifecycle.Observer;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.concurrent.atomic.AtomicBoolean;

public final class MainActivityCallback implements ConsentFailureCallback, Observer
{
    public final MainActivity activity;

    public MainActivityCallback(final MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStartupCheck(final int status) {
        final int mainFlag = MainActivity.state;
        final AppUserContext appPrefs = AppContext.appPrefs;
        final MainActivity activity = this.activity;
        final SharedPreferences sharedPreferences = appPrefs.getSharedPreferences(activity);
        final AtomicBoolean adsInitialized = AdsHelper.initialized;
        if (!AppFlags.isPro && !AppFlags.isSubsActive) {
            AppContext.executor.execute(new PrefetchTask(activity, 1));
        }
        activity.refreshMenu(activity.menuState);
        AppFlags.setListener("MainActivityDrawerHeader", new DrawerHeaderTask(activity, 1));
        // Status 10 is logged to Crashlytics as a non-fatal exception tagged with user id, country
        // and purchase flag, but only when a Firebase user id is stored.
        if (status == 10) {
            final String firebaseUserId = AppContext.appPrefs.getFirebaseUserId(activity);
            if (!TextUtils.isEmpty(firebaseUserId)) {
                final FirebaseCrashlytics create = FirebaseCrashlytics.getInstance();
                create.setUserId(firebaseUserId);
                create.setCustomKey("country", AppUtils2.getUserCountryIso3(activity));
                create.setCustomKey("isAppPurchased", sharedPreferences.getBoolean("pro_version_purchased", false));
                create.recordException(new Exception("Error retrieving the data online"));
            }
        }
        String s;
        // Purchaser counts pro, an active subscription or free-trial state 1; Subscriber below
        // counts only the subscription.
        if (AppFlags.isPro || AppFlags.isSubsActive || AppFlags.freeTrialState == 1) {
            s = "true";
        }
        else {
            s = "false";
        }
        // The analytics instance is created on first use and cached in Analytics.instance, which
        // both property writes share.
        if (Analytics.enabled) {
            FirebaseAnalytics analytics = Analytics.instance;
            if (analytics == null) {
                analytics = FirebaseAnalytics.getInstance(activity);
                Analytics.instance = analytics;
            }
            analytics.setUserProperty("Purchaser", s);
        }
        String s2;
        if (AppFlags.isSubsActive) {
            s2 = "true";
        }
        else {
            s2 = "false";
        }
        if (Analytics.enabled) {
            FirebaseAnalytics analytics = Analytics.instance;
            if (analytics == null) {
                analytics = FirebaseAnalytics.getInstance(activity);
                Analytics.instance = analytics;
            }
            analytics.setUserProperty("Subscriber", s2);
        }
        // Runs on the main thread 300 ms later, whichever thread called this.
        new Handler(Looper.getMainLooper()).postDelayed((Runnable)new StartupTask(activity, sharedPreferences, 2), 300L);
        final long lastAutoSyncTime = SyncHelpers.lastAutoSyncTime;
        // Auto sync needs an active subscription and more than 60000 ms on the elapsed-realtime
        // clock since the last one; requestAutoSync is only called when both hold, and a true
        // result notifies the activity with code 0 and mode 2.
        if (AppFlags.isSubsActive && SystemClock.elapsedRealtime() - lastAutoSyncTime > 60000L && SyncHelpers.requestAutoSync(activity, true, activity, new MainActivityCallback(activity))) {
            activity.onValueChanged(0, null, 2);
        }
    }

    @Override
    public void onChanged(final Object o) {
        final androidx.work.WorkInfo serverResult = (androidx.work.WorkInfo)o;
        final int mainFlag = MainActivity.state;
        if (serverResult != null) {
            final androidx.work.Data data = serverResult.getOutputData();
            // Uses WorkManager's WorkInfo.State order: 2 is SUCCEEDED, 3 FAILED and 5 CANCELLED;
            // other states are ignored.
            final int ordinal = serverResult.getState().ordinal();
            final MainActivity activity = this.activity;
            if (ordinal != 2) {
                // On failure or cancellation, a non-empty string output under the shared key is
                // shown through UserActivity.showMessage with the synchronization title.
                if ((ordinal == 3 || ordinal == 5) && data != null && data != androidx.work.Data.EMPTY) {
                    final String message = data.getString("com.valrotor.easybudget.VARIABLE_1");
                    if (!TextUtils.isEmpty(message)) {
                        UserActivity.showMessage(activity, activity.getString(R.string.synchronization), message);
                        return;
                    }
                }
            }
            else if (data != null && data != androidx.work.Data.EMPTY && data.getBoolean("com.valrotor.easybudget.VARIABLE_1", false)) {
                // Success notifies the activity with code 0 and mode 0 only when the same output
                // key holds boolean true.
                activity.onValueChanged(0, null, 0);
            }
        }
    }
}
