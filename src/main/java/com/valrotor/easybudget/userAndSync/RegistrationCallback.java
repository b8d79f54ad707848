/*
 * Completes the account-creation request. On success it takes the FirebaseAuth from the app-wide
 * user session, signs in with the e-mail and password given at construction, and hands itself, the
 * new uid and freeTrial to AccountCreatedListener. On error it closes the progress and shows the
 * error text in a Snackbar on the form.
 */
package com.valrotor.easybudget.userAndSync;

import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.auth.FirebaseAuth;
import com.valrotor.easybudget.AppContext;
import com.valrotor.easybudget.R;

import unnamed.AccountCreatedListener;
import unnamed.AnimationHolder;

/**
 * Answer of /api/user/create: the new account is signed in with the typed e-mail and password and
 * AccountCreatedListener finishes the registration; an error is shown on the form.
 */
public final class RegistrationCallback implements UserRequestCallback {
    public final UserActivity.UserAuthenticationFragment fragment;
    public final String email;
    public final String password;
    public final boolean freeTrial;
    public final boolean hasFreeTrial;

    public RegistrationCallback(UserActivity.UserAuthenticationFragment fragment, String email, String password,
                                boolean freeTrial, boolean hasFreeTrial) {
        this.fragment = fragment;
        this.email = email;
        this.password = password;
        this.freeTrial = freeTrial;
        this.hasFreeTrial = hasFreeTrial;
    }

    @Override
    public void onSuccess(String uid) {
        FirebaseAuth auth = ((AnimationHolder) AppContext.appPrefs.userSession).getUserSession(fragment.activity);
        // The listener is bound to fragment.activity, so Play services Tasks drops it when that
        // activity stops.
        auth.signInWithEmailAndPassword(email, password)
                .addOnCompleteListener(fragment.activity, new AccountCreatedListener(this, uid, freeTrial));
    }

    @Override
    public void onError(String errorDescription) {
        // The progress is closed before the rootView check, so it closes even when there is no
        // view left to show the message on.
        fragment.dismissProgress(true);
        if (fragment.rootView == null) return;
        // A null or empty description leaves the error string alone; "timeout" gives the error
        // string followed by ": timeout".
        String message = fragment.activity.getString(R.string.error) + (errorDescription == null || errorDescription.isEmpty() ? "" : ": " + errorDescription);
        Snackbar.make(fragment.rootView, message, Snackbar.LENGTH_LONG).show();
    }
}
