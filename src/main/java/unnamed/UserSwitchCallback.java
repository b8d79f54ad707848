package unnamed;

import android.content.Context;

/**
 * Last step of AppContext.switchUser, run when the plan state of the new active user has been
 * read: the theme is read again from the new user's settings and the caller learns the outcome
 * (code 10 means no user is signed in for the new instance).
 */
public final class UserSwitchCallback implements IntResultCallback {
    public final SignInResultCallback callback;
    public final Context context;
    public final String user;
    public final boolean darkMode;

    public UserSwitchCallback(SignInResultCallback callback, Context context, String user, boolean darkMode) {
        this.callback = callback;
        this.context = context;
        this.user = user;
        this.darkMode = darkMode;
    }

    @Override
    public void onResult(int code) {
        ThemeHelper.darkModeCache = null;
        callback.onSignInResult(code != 10);
    }
}
