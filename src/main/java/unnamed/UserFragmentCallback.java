package unnamed;

import com.valrotor.easybudget.userAndSync.UserActivity;

/**
 * The purchases of a newly registered user were read (kind 0; kind 1 after a free-trial start):
 * the registration timeout is cancelled and the sign-in goes on as for a new account.
 */
public final class UserFragmentCallback implements IntResultCallback {
    public final UserActivity.UserAuthenticationFragment fragment;
    public final Runnable timeoutTask;
    public final int kind;

    public UserFragmentCallback(UserActivity.UserAuthenticationFragment fragment, Runnable timeoutTask, int kind) {
        this.fragment = fragment;
        this.timeoutTask = timeoutTask;
        this.kind = kind;
    }

    @Override
    public void onResult(int code) {
        fragment.handler.removeCallbacks(timeoutTask);
        UserActivity.UserAuthenticationFragment.handlePostAuth(fragment.activity, fragment.mode, fragment.secondaryMode, true,
                new TimeoutTask(fragment, 2));
    }
}
