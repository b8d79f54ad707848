/*
 * Resumes the sign-in after the plan check: whatever code arrives, the stored activity, modes and
 * runnable are handed to the authentication page's post-auth step with true.
 */
package unnamed;

import androidx.appcompat.app.AppCompatActivity;

import com.valrotor.easybudget.userAndSync.UserActivity;

/** The plan state of the signed-in user was checked: the sign-in goes on (UserActivity.handlePostAuth). */
public final class ConnectionCallback implements IntResultCallback {
    public final AppFlags appFlags;
    public final AppCompatActivity activity;
    public final int mode;
    public final int secondaryMode;
    public final Runnable runnable;

    public ConnectionCallback(AppFlags appFlags, AppCompatActivity activity, int mode, int secondaryMode, Runnable runnable) {
        this.appFlags = appFlags;
        this.activity = activity;
        this.mode = mode;
        this.secondaryMode = secondaryMode;
        this.runnable = runnable;
    }

    @Override
    public void onResult(int code) {
        // The result code is not read, so a failed check continues the same way as a passed one.
        UserActivity.UserAuthenticationFragment.handlePostAuth(activity, mode, secondaryMode, true, runnable);
    }
}
