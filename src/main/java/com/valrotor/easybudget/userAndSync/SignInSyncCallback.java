/*
 * Continues the first-run sign-in after the user's online settings are loaded. The success and
 * failure callbacks make the same handlePostAuth call, with the stored activity, both modes, the
 * runnable and true, so a failed load does not stop the sign-in.
 */
package com.valrotor.easybudget.userAndSync;

import androidx.appcompat.app.AppCompatActivity;

import unnamed.UserSettingsCallback;

/** First-run sign-in: the user's online settings were loaded (or could not be); the sign-in goes on. */
public final class SignInSyncCallback implements UserSettingsCallback {
    public final AppCompatActivity activity;
    public final int mode;
    public final int secondaryMode;
    public final Runnable runnable;

    public SignInSyncCallback(AppCompatActivity activity, int mode, int secondaryMode, Runnable runnable) {
        this.activity = activity;
        this.mode = mode;
        this.secondaryMode = secondaryMode;
        this.runnable = runnable;
    }

    @Override
    public void onSuccess() {
        UserActivity.UserAuthenticationFragment.handlePostAuth(activity, mode, secondaryMode, true, runnable);
    }

    @Override
    public void onFailure() {
        UserActivity.UserAuthenticationFragment.handlePostAuth(activity, mode, secondaryMode, true, runnable);
    }
}
