/*
 * Second step of a password change: when re-authentication with the old password completes, the
 * current Firebase user is given newPassword, and UserTaskCompleteListener with 1 handles that
 * outcome. A failed step or a missing user ends the flow with the progress dismissed.
 */
package unnamed;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseUser;
import com.valrotor.easybudget.AppContext;
import com.valrotor.easybudget.userAndSync.UserActivity;

/** Re-authentication with the old password done: the new password is set (UserTaskCompleteListener 1 reports it). */
public final class PasswordCompleteListener implements OnCompleteListener<Void> {
    public final UserActivity.UserAuthenticationFragment fragment;
    public final String newPassword;
    public final int kind;

    public PasswordCompleteListener(UserActivity.UserAuthenticationFragment fragment, String newPassword, int kind) {
        this.fragment = fragment;
        this.newPassword = newPassword;
        this.kind = kind;
    }

    @Override
    public void onComplete(Task<Void> task) {
        FirebaseUser user = AppContext.appPrefs.getFirebaseUser(fragment.activity);
        // Both failures end here. If the task succeeded but no user is signed in, getException()
        // returns null, and onFetchFailed receives that null.
        if (!task.isSuccessful() || user == null) {
            fragment.dismissProgress(true);
            fragment.onFetchFailed(task.getException());
            return;
        }
        user.updatePassword(newPassword).addOnCompleteListener(new UserTaskCompleteListener(fragment, 1));
    }
}
