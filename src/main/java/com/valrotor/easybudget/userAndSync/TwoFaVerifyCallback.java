package com.valrotor.easybudget.userAndSync;

import com.google.firebase.auth.FirebaseAuth;

import org.json.JSONObject;

import unnamed.TaskCallback;

/**
 * Answer of the 2FA backend (/api/user/2fa/verify): its custom token signs the user in with the
 * "2fa_passed" claim, then the sign-in goes on (TaskCallback); a refused code is shown on the page.
 */
public final class TwoFaVerifyCallback {
    public final UserActivity.TwoFactorAuthFragment fragment;
    public final FirebaseAuth auth;

    public TwoFaVerifyCallback(UserActivity.TwoFactorAuthFragment fragment, FirebaseAuth auth) {
        this.fragment = fragment;
        this.auth = auth;
    }

    public void onSuccess(JSONObject response) {
        String customToken = response == null ? null : response.optString("customToken", null);
        if (customToken == null || customToken.isEmpty()) {
            onError(500, "No token");
            return;
        }
        auth.signInWithCustomToken(customToken).addOnCompleteListener(fragment.activity, new TaskCallback(this, 4));
    }

    public void onError(int statusCode, String message) {
        if (fragment.rootView != null) fragment.onVerificationFailed(true);
    }
}
