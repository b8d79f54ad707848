/*
 * Gates entry to MainActivity behind a stored passcode. onCreate skips the gate when no password
 * is stored. Otherwise it hosts PasscodeScreen, which wires the keypad to one shared listener.
 * When a lockout date is still ahead, the screen hides the keypad and passes that date to a single
 * read of the Firebase server-time offset. If there is no lockout, it may offer a biometric
 * prompt. Both the bypass and onPasscodeAccepted end in finishLogin, which forwards the launch
 * extras and closes this activity.
 */
package com.valrotor.easybudget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.database.FirebaseDatabase;

import unnamed.AppUtils2;

/**
 * The launcher and app lock. Without a passcode it opens MainActivity at once; with one it shows
 * the 4-digit keypad and, when enabled, the fingerprint prompt.
 */
public class LoginActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences prefs = AppUtils2.getPrefs(this);
        // A missing password and an empty one both mean no lock. The activity then forwards the
        // extras and finishes without ever setting a layout.
        if (TextUtils.isEmpty(prefs.getString("pref_password", ""))) {
            finishLogin(this, getIntent().getExtras());
            return;
        }
        setContentView(R.layout.activity_login);
        // This runs only on first creation. After a recreation the fragment manager restores the
        // existing screen, and replacing it again would lose its state.
        if (savedInstanceState == null) {
            PasscodeScreen screen = new PasscodeScreen();
            // The launch extras become the fragment's arguments, so the screen keeps them as
            // loginData.
            screen.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().replace(R.id.framelayout_login_container, screen).commit();
        }
    }

    public static void onPasscodeAccepted(Context ctx, Bundle loginData) {
        // ctx must be an Activity, or the cast throws ClassCastException.
        finishLogin((Activity) ctx, loginData);
    }

    /** Opens MainActivity, telling it whether the launch came from the widget, and closes the gate. */
    public static void finishLogin(Activity host, Bundle loginData) {
        Intent intent = new Intent(host, MainActivity.class);
        // With no extras, MainActivity receives neither value.
        if (loginData != null) {
            intent.putExtra("com.valrotor.easybudget.LAUNCH_FROM_WIDGET",
                    loginData.getBoolean("com.valrotor.easybudget.EXTRA_LAUNCH_FROM_WIDGET", false));
            // EI takes priority. When it is absent, IE is used, and 0 when both are absent.
            // Example: extras holding only IE=3 send EI=3.
            intent.putExtra("com.valrotor.easybudget.EI", loginData.getInt("com.valrotor.easybudget.EI",
                    loginData.getInt("com.valrotor.easybudget.IE", 0)));
        }
        host.startActivity(intent);
        // Finishing keeps this gate from staying under MainActivity on the back stack.
        host.finish();
    }

    /** The keypad screen. */
    public static class PasscodeScreen extends Fragment {
        public View rootView;
        public PasscodeInputController inputController;
        public AppCompatActivity hostActivity;
        public Bundle loginData;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // requireActivity throws when the fragment is not attached, and the cast requires an
            // AppCompatActivity host.
            hostActivity = (AppCompatActivity) requireActivity();
            loginData = getArguments();
            rootView = inflater.inflate(R.layout.fragment_passcode, container, false);
            inputController = new PasscodeInputController(this, hostActivity);
            // The keys run zero to nine, then backspace. All eleven buttons share one listener
            // instance.
            int[] keys = {R.id.button_keyboard_zero, R.id.button_keyboard_one, R.id.button_keyboard_two,
                    R.id.button_keyboard_three, R.id.button_keyboard_four, R.id.button_keyboard_five,
                    R.id.button_keyboard_six, R.id.button_keyboard_seven, R.id.button_keyboard_eight,
                    R.id.button_keyboard_nine, R.id.button_keyboard_backspace};
            KeyboardClickListener listener = new KeyboardClickListener(this);
            for (int key : keys) {
                rootView.findViewById(key).setOnClickListener(listener);
            }
            SharedPreferences prefs = AppUtils2.getPrefs(hostActivity);
            // The default 0 means the user was never blocked, and that date is always in the past.
            long blockedUntil = prefs.getLong("security_passcode_block_try_until_date", 0L);
            if (blockedUntil > System.currentTimeMillis()) {
                // Blocked after too many wrong codes: the keypad returns once the server time
                // passes the stored date.
                rootView.findViewById(R.id.linearlayout_passcode_keyboard).setVisibility(View.GONE);
                rootView.findViewById(R.id.textview_too_many_attempts).setVisibility(View.VISIBLE);
                // The callback receives the stored block date so it can compare it with the
                // server-adjusted time.
                FirebaseDatabase.getInstance().getReference(".info/serverTimeOffset")
                        .addListenerForSingleValueEvent(new PasscodeBlockTimeoutCallback(this, blockedUntil));
            } else {
                // The fingerprint prompt is offered only when no block is active.
                onPasscodeUnlocked();
            }
            return rootView;
        }

        /** The keypad is usable: offers the fingerprint when the user turned it on. */
        public void onPasscodeUnlocked() {
            // Both the preference and device support are required. If either is missing, only the
            // keypad remains.
            if (!AppUtils2.getPrefs(hostActivity).getBoolean("pref_security_use_fingerprint", false)) {
                return;
            }
            // Any result other than BIOMETRIC_SUCCESS, such as no hardware or nothing enrolled,
            // skips the prompt without a message.
            if (BiometricManager.from(hostActivity).canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_WEAK)
                    != BiometricManager.BIOMETRIC_SUCCESS) {
                return;
            }
            // Results are delivered on the main thread, through an object that holds this screen.
            BiometricPrompt prompt = new BiometricPrompt(this, ContextCompat.getMainExecutor(hostActivity),
                    new PasscodeAuthCallback(this));
            // Without device-credential fallback, build() requires a negative button text.
            BiometricPrompt.PromptInfo info = new BiometricPrompt.PromptInfo.Builder()
                    .setTitle(getString(R.string.app_name))
                    .setNegativeButtonText(getString(R.string.cancel))
                    .build();
            prompt.authenticate(info);
        }

        /** Shows an authentication error over the keypad. */
        public void showError(String errorText) {
            // Before onCreateView has run, rootView is null and the error is dropped.
            if (rootView != null) {
                Snackbar.make(rootView.findViewById(R.id.linearlayout_passcode), errorText, Snackbar.LENGTH_LONG).show();
            }
        }
    }
}
