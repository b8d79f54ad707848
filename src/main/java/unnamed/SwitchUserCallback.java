package unnamed;

import androidx.appcompat.app.AppCompatActivity;

import com.valrotor.easybudget.userAndSync.UserActivity;

/** A second user account was signed in and made the active one: the sign-in goes on. */
public final class SwitchUserCallback implements IntResultCallback {
    public final AppCompatActivity activity;
    public final int mode;
    public final int secondaryMode;
    public final Runnable runnable;

    public SwitchUserCallback(AppCompatActivity activity, int mode, int secondaryMode, Runnable runnable) {
        this.activity = activity;
        this.mode = mode;
        this.secondaryMode = secondaryMode;
        this.runnable = runnable;
    }

    @Override
    public void onResult(int code) {
        UserActivity.UserAuthenticationFragment.handlePostAuth(activity, mode, secondaryMode, true, runnable);
    }
}
