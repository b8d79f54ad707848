/*
 * Handles biometric prompt results on the passcode screen. Errors are grouped by code: some end
 * silently, some show an error text, and some also turn off the fingerprint preference. A success
 * stores the unlock time, clears the ask-on-restart flag and posts a DispatchRunnable to the main
 * thread.
 */
package com.valrotor.easybudget;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.Locale;

import androidx.biometric.BiometricPrompt;

import unnamed.AppUtils2;
import unnamed.DispatchRunnable;

public final class PasscodeAuthCallback extends BiometricPrompt.AuthenticationCallback {
    public final LoginActivity.PasscodeScreen passcodeScreen;

    public PasscodeAuthCallback(LoginActivity.PasscodeScreen passcodeScreen) {
        this.passcodeScreen = passcodeScreen;
    }

    @Override
    public final void onAuthenticationError(int errorCode, CharSequence errString) {
        final boolean disableFingerprint;
        String errorText;
        switch (errorCode) {
            // These codes return before any preference change or error text.
            case 5:
            case 10:
            case 13:
                // nothing to show
                return;

            case 7:
            case 9:
                // This group shows a fixed text built from resources and ignores errString.
                errorText = passcodeScreen.getContext().getString(R.string.error) + ": " + passcodeScreen.getContext().getString(R.string.too_many_attempts);
                disableFingerprint = false;
                break;

            case 1:
            case 11:
            case 12:
            case 14:
                // This group shows the system's errString and also sets
                // pref_security_use_fingerprint to false below.
                errorText = String.format("%s: %s", passcodeScreen.getContext().getString(R.string.error), errString);
                disableFingerprint = true;
                break;

            default:
                // Unlisted codes append the numeric code in parentheses, formatted with Locale.US
                // so the number is written the same way whatever the device locale.
                errorText = String.format(Locale.US, "%s: %s (%d)", passcodeScreen.getContext().getString(R.string.error), errString, errorCode);
                disableFingerprint = false;
                break;
        }

        if (disableFingerprint) {
            AppUtils2.getPrefs(passcodeScreen.hostActivity).edit()
                    .putBoolean("pref_security_use_fingerprint", false).apply();
        }

        // showError runs through a main-looper Handler, so the UI update happens on the main
        // thread whichever thread delivers this callback.
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> passcodeScreen.showError(errorText));
    }

    @Override
    public final void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
        final SharedPreferences.Editor editor = AppUtils2.getPrefs(passcodeScreen.hostActivity).edit();
        // The time of success is stored, and the ask-on-restart flag cleared, before the runnable
        // is posted.
        editor.putLong("last_time_psw_inserted_millis", System.currentTimeMillis());
        editor.putBoolean("ask_pin_on_restart", false);
        editor.apply();

        final Handler handler = new Handler(Looper.getMainLooper());
        final DispatchRunnable runnable = new DispatchRunnable(this, 8);
        handler.post(runnable);
    }
}
