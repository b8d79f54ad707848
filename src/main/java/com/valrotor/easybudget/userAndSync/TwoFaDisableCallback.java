package com.valrotor.easybudget.userAndSync;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.valrotor.easybudget.R;

import org.json.JSONObject;

import unnamed.JsonResponseCallback;

/**
 * Answer of the 2FA backend to turning two-factor sign-in off (/api/user/2fa/disable, sent by
 * AuthCompletionListener kind 1): success closes the dialog, and a custom token in the answer
 * signs the user in again without the two-factor claim; a refused code is shown in the dialog.
 */
public final class TwoFaDisableCallback implements JsonResponseCallback {
    public final UserSettingsFragment.TwoFaFragment fragment;
    public final View view;
    public final FirebaseAuth auth;
    public final AlertDialog dialog;

    public TwoFaDisableCallback(UserSettingsFragment.TwoFaFragment fragment, View view, FirebaseAuth auth, AlertDialog dialog) {
        this.fragment = fragment;
        this.view = view;
        this.auth = auth;
        this.dialog = dialog;
    }

    @Override
    public void onJsonReceived(JSONObject json) {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        String customToken = json == null ? "" : json.optString("customToken");
        if (!TextUtils.isEmpty(customToken)) {
            auth.signInWithCustomToken(customToken);
        }
        Toast.makeText(fragment.context, fragment.context.getString(R.string.two_factor_disabled_success), Toast.LENGTH_LONG).show();
    }

    /** A 400 status is a wrong code and is not reported; the dialog stays open for another try. */
    @Override
    public void onStatusReceived(int statusCode, String message) {
        view.findViewById(R.id.button_user_two_fa_verify).setEnabled(true);
        view.findViewById(R.id.progressbar_user_two_fa_horizontal_loading).setVisibility(View.GONE);
        if (statusCode != 400) {
            FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
            if (auth.getCurrentUser() != null) crashlytics.setUserId(auth.getCurrentUser().getUid());
            crashlytics.setCustomKey("statusCode", statusCode);
            crashlytics.setCustomKey("error", message);
            crashlytics.recordException(new Exception("2FA disable error"));
        }
        ((TextInputLayout) view.findViewById(R.id.textinputlayout_user_two_fa_code)).setError(
                fragment.context.getString(statusCode == 400 ? R.string.error_invalid_code : R.string.error));
    }
}
