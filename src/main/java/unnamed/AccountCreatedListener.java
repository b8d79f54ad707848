/*
 * Handles the completion of an account-creation task. On failure it passes the task's exception to
 * the fragment and hides its progress. On success it stores the language code on the session,
 * reloads the user and uploads consent. It then writes the user id and first-run flags to two
 * preference stores and, for a free trial, records the start and schedules an alarm. Last, it
 * starts a flag fetch that is guarded by a 10-second timeout task.
 */
package unnamed;

import com.google.firebase.auth.FirebaseUser;

import android.content.SharedPreferences;
import android.os.Bundle;

import com.valrotor.easybudget.AppContext;
import com.valrotor.easybudget.userAndSync.UserActivity;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/**
 * Handles the result of creating a new account: stores the user id, marks the account as created
 * and optionally starts the free trial.
 */
public final class AccountCreatedListener implements OnCompleteListener
{
    public final com.valrotor.easybudget.userAndSync.RegistrationCallback activity;
    public final String userId;
    /**
     * Selects the free-trial branch and decides which AppFlags fetch call is made at the end.
     */
    public final boolean freeTrial;

    public AccountCreatedListener(com.valrotor.easybudget.userAndSync.RegistrationCallback activity,
                                  String userId,
                                  boolean freeTrial)
    {
        this.activity = activity;
        this.userId = userId;
        this.freeTrial = freeTrial;
    }

    @Override
    public final void onComplete(Task authTask)
    {
        final UserActivity.UserAuthenticationFragment fragment = activity.fragment;
        // A failed task reports its exception and hides progress, then returns before any
        // preference is written.
        if (!authTask.isSuccessful()) {
            fragment.onFetchFailed(authTask.getException());
            fragment.dismissProgress(true);
            return;
        }

        FirebaseUser user = AppContext.appPrefs.getFirebaseUser(fragment.activity);
        String balanceCurrencyCode = AppUtils2.getLanguageCode(fragment.activity);
        ((AnimationHolder) AppContext.appPrefs.userSession).getUserSession(fragment.activity)
                .setLanguageCode(balanceCurrencyCode);
        user.reload();

        UserActivity.uploadUserConsent(fragment.activity, userId, false, true);
        // User id, latest user id and two first-run flags go to the appPrefs store, while the
        // created flag goes to the separate AppUtils2 store below.
        SharedPreferences.Editor editor = AppContext.appPrefs.getSharedPreferences(fragment.activity).edit();
        editor.putString("firebase_user_id", userId);
        editor.putBoolean("show_email_validation_message", true);
        editor.putString("firebase_latest_logged_user_id", userId);
        editor.putBoolean("show_ov_first_steps", true);
        editor.apply();

        SharedPreferences.Editor accountEditor = AppUtils2.getPrefs(fragment.activity).edit();
        accountEditor.putBoolean("firebase_account_created", true);
        accountEditor.apply();

        if (freeTrial) {
            Bundle bundle = new Bundle();
            Analytics.logEvent(fragment.activity, "user_free_trial", bundle);
            // Written through the same editor after its first apply, so this second apply is what
            // commits it.
            accountEditor.putLong("free_trial_start_ms", System.currentTimeMillis());
            accountEditor.apply();

            // Subscription alarm five days from now
            long timeInMillis = System.currentTimeMillis() + 432000000L;
            (new AnimationHolder(fragment.activity, 7))
                    .schedule(timeInMillis, true);
            // The alarm date is written through the appPrefs editor, not accountEditor, so it
            // lands beside the user id keys.
            editor.putLong("free_trial_subs_alarm_notification_date", timeInMillis).apply();
        }

        // The timeout task is posted for 10000 ms before the fetch starts and is handed to the
        // fetch callback.
        final TimeoutTask timeoutTask = new TimeoutTask(fragment, 5);
        fragment.handler.postDelayed(timeoutTask, 10000);
        // The non-trial path calls fetch with 0 as the callback's last argument, and the trial
        // path calls fetchWith(true, ...) with 1.
        if (!freeTrial) {
            (new AppFlags(fragment.activity))
                    .fetch(new UserFragmentCallback(fragment, timeoutTask, 0));
        }
        else {
            (new AppFlags(fragment.activity)).fetchWith(true, new UserFragmentCallback(fragment, timeoutTask, 1));
        }
    }
}
