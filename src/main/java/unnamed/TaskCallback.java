/*
 * One Play Services completion listener used for five different tasks: kind picks the handler and
 * payload holds the object that handler works on, cast to the type that kind expects. It covers
 * closing a detail screen, recording that the in-app review was shown, continuing sync after the
 * online user data is deleted, turning ID-token claims into a two-factor enrollment state, and
 * finishing sign-in after a second-factor check. A payload of the wrong type for its kind fails
 * with ClassCastException when the task completes.
 */
package unnamed;

import androidx.appcompat.app.AppCompatActivity;
import com.google.firebase.auth.GetTokenResult;

import com.valrotor.easybudget.AppContext;
import com.valrotor.easybudget.userAndSync.TwoFaVerifyCallback;
import com.valrotor.easybudget.userAndSync.UserActivity;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.Map;

public final class TaskCallback implements OnCompleteListener {
    public final int kind;
    public final Object payload;

    public TaskCallback(Object callbackParam, int kind) {
        this.kind = kind;
        payload = callbackParam;
    }

    @Override
    public final void onComplete(Task task) {
        Object callbackParam = payload;
        boolean enrolled = false;
        // kind selects which completion handler this listener stands for
        switch (kind) {
            case 0:
                androidx.fragment.app.Fragment itemDetailFragment = (androidx.fragment.app.Fragment) callbackParam;
                // The task result is read as a Boolean; false pops the back stack so the detail
                // screen closes, and true leaves it open.
                if (!((Boolean) task.getResult()).booleanValue()) {
                    itemDetailFragment.requireActivity().getSupportFragmentManager().popBackStack();
                    return;
                }
                return;
            case 1:
                ConfirmationFragment infoDialogFragment = (ConfirmationFragment) callbackParam;
                AppUserContext appUserContext = AppContext.appPrefs;
                AppCompatActivity hostActivity = infoDialogFragment.activity;
                appUserContext.getClass();
                // This runs whatever the review task's outcome, so the rate prompt is turned off
                // for good once the review flow has been started.
                appUserContext.getSharedPreferences(hostActivity).edit().putBoolean("dont_show_rate_message", true).apply();
                Analytics.logEvent(infoDialogFragment.activity, "in_app_review_page_shown");
                return;
            case 2:
                SyncWorker syncWorker = (SyncWorker) callbackParam;
                syncWorker.getClass();
                if (!task.isSuccessful()) {
                    // A failed delete is reported to the worker with code -999 and no cause; sync
                    // does not continue.
                    syncWorker.onSyncError(-999, "Cannot delete user online database", null);
                    return;
                }
                // On success the next sync step runs on the worker's own executor instead of the
                // listener's thread.
                syncWorker.executor.execute(new DispatchRunnable(syncWorker, 25));
                return;
            case 3:
                TaskCompletionSource taskCompletionSource = (TaskCompletionSource) callbackParam;
                if (task.isSuccessful()) {
                    Map map = ((GetTokenResult) task.getResult()).getClaims();
                    // A missing claim counts as false. For example, claims holding only
                    // 2fa_enrolled = true give ENROLLED_BUT_UNVERIFIED, and claims with neither
                    // key give NOT_ENROLLED.
                    if (map.get("2fa_enrolled") != null) {
                        enrolled = ((Boolean) map.get("2fa_enrolled")).booleanValue();
                    }
                    if (enrolled) {
                        boolean passed = map.get("2fa_passed") != null ? ((Boolean) map.get("2fa_passed")).booleanValue() : false;
                        if (passed) {
                            taskCompletionSource.setResult(EnrollmentState.ENROLLED_AND_VERIFIED);
                            return;
                        } else {
                            taskCompletionSource.setResult(EnrollmentState.ENROLLED_BUT_UNVERIFIED);
                            return;
                        }
                    } else {
                        taskCompletionSource.setResult(EnrollmentState.NOT_ENROLLED);
                        return;
                    }
                } else {
                    // A failed token fetch fails the waiting task with the same exception, so
                    // callers see the original cause.
                    taskCompletionSource.setException(task.getException());
                    return;
                }
            default:
                TwoFaVerifyCallback twoFaVerifyCallback = (TwoFaVerifyCallback) callbackParam;
                boolean isSuccessful = task.isSuccessful();
                UserActivity.TwoFactorAuthFragment twoFactorAuthFragment = twoFaVerifyCallback.fragment;
                // A failed verification is handed back to the fragment, and its stored sign-in
                // arguments are not read.
                if (!isSuccessful) {
                    twoFactorAuthFragment.onVerificationFailed(true);
                    return;
                }
                // These sign-in values were saved in the fragment's arguments earlier; the two
                // ints default to 0 and the string to null when absent.
                int variable1 = twoFactorAuthFragment.getArguments().getInt("com.valrotor.easybudget.VARIABLE_1", 0);
                int variable2 = twoFactorAuthFragment.getArguments().getInt("com.valrotor.easybudget.VARIABLE_2", 0);
                String variable3 = twoFactorAuthFragment.getArguments().getString("com.valrotor.easybudget.VARIABLE_3", null);
                // Sign-in resumes with a listener of kind 1 that wraps the same verify callback.
                UserActivity.UserAuthenticationFragment.onUserSignedIn(twoFactorAuthFragment.activity, variable1, variable2, variable3, new VerifyResultListener(twoFaVerifyCallback, 1));
                return;
        }
    }
}
