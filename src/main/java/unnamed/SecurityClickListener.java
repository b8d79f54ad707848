/*
 * Handles the back and save buttons, which share one debounce timestamp with the other settings
 * listeners through the static SettingsFragment.lastClickTime. Back pops the page and restores the
 * drawer indicator. Save reads the form, validates it and stages every preference change in one
 * editor. Any validation failure puts an error on one field and returns before commit, so nothing
 * is stored. On success the editor is committed, the page is popped and a confirmation message is
 * shown.
 */
package unnamed;

import android.content.SharedPreferences;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.textfield.TextInputLayout;
import com.valrotor.easybudget.MainActivity;
import com.valrotor.easybudget.R;
import com.valrotor.easybudget.SettingsFragment;

/**
 * Back (0) and save (1) buttons of the security settings page. Saving writes the keys that
 * LoginActivity and the passcode screens read: pref_use_security, pref_password (four digits),
 * pref_security_use_fingerprint and pref_allow_transaction_without_psw.
 */
public final class SecurityClickListener implements View.OnClickListener {

    public final SettingsFragment.SecurityFragment fragment;
    public final int mode;

    public SecurityClickListener(SettingsFragment.SecurityFragment fragment, int mode) {
        this.fragment = fragment;
        this.mode = mode;
    }

    @Override
    public void onClick(View v) {
        // Taps within 500 ms of the last accepted one are dropped. For example, a tap at 1200
        // after one at 1000 gives 200 < 500 and is ignored.
        if (SystemClock.elapsedRealtime() - SettingsFragment.lastClickTime < 500) {
            return;
        }
        SettingsFragment.lastClickTime = SystemClock.elapsedRealtime();

        // Any mode other than 0 is treated as save.
        if (mode == 0) {
            fragment.activity.getSupportFragmentManager().popBackStack();
            MainActivity.drawerController.setDrawerIndicatorEnabled(true);
            return;
        }

        View root = fragment.rootView;
        SharedPreferences prefs = AppUtils2.getPrefs(fragment.activity);
        // This is null when no PIN is saved; textOf never returns null, so the equals checks below
        // just fail in that case.
        String storedPin = prefs.getString("pref_password", null);
        boolean useSecurity = ((SwitchMaterial) root.findViewById(R.id.switch_settings_security_use_access_code)).isChecked();

        TextInputLayout oldPinLayout = root.findViewById(R.id.textinputlayout_settings_security_old_pincode);
        TextInputLayout newPinLayout = root.findViewById(R.id.textinputlayout_settings_security_new_pincode);
        TextInputLayout confirmLayout = root.findViewById(R.id.textinputlayout_settings_security_new_pincode_confirmation);
        TextInputLayout disableLayout = root.findViewById(R.id.textinputlayout_settings_security_disable_security_password_confirmation);
        // Errors from an earlier attempt are cleared so that only the current failure is shown.
        oldPinLayout.setError(null);
        newPinLayout.setError(null);
        confirmLayout.setError(null);
        disableLayout.setError(null);

        // All writes go through this one editor; an early return discards them because commit is
        // never reached.
        SharedPreferences.Editor editor = prefs.edit();
        if (!useSecurity) {
            // switching the PIN off asks for the current one
            if (fragment.hasPin && !textOf(disableLayout).equals(storedPin)) {
                disableLayout.setError(fragment.activity.getString(R.string.wrong_pin));
                return;
            }
            // Turning security off also clears the PIN and both dependent options, so none of them
            // carries over to a later enable.
            editor.putBoolean("pref_use_security", false);
            editor.remove("pref_password");
            editor.putBoolean("pref_security_use_fingerprint", false);
            editor.putBoolean("pref_allow_transaction_without_psw", false);
        } else {
            String newPin = textOf(newPinLayout);
            String confirmation = textOf(confirmLayout);
            // with a PIN already set and no new one typed, the PIN stays and only the options change
            if (!(fragment.hasPin && newPin.isEmpty() && confirmation.isEmpty())) {
                // The old PIN is only asked for when one exists; setting the first PIN skips this
                // check.
                if (fragment.hasPin && !textOf(oldPinLayout).equals(storedPin)) {
                    oldPinLayout.setError(fragment.activity.getString(R.string.wrong_pin));
                    return;
                }
                // The pattern must match the whole text: "1234" passes, while "123", "12345" and
                // "12a4" fail.
                if (!newPin.matches("[0-9]{4}")) {
                    newPinLayout.setError(fragment.activity.getString(R.string.pin_must_have_4_digits));
                    return;
                }
                // The match is checked only after the format check, so the mismatch error appears
                // only for a valid four-digit PIN.
                if (!newPin.equals(confirmation)) {
                    confirmLayout.setError(fragment.activity.getString(R.string.pins_do_not_match));
                    return;
                }
                // On the keep-PIN path this line is skipped and pref_password stays as it was.
                editor.putString("pref_password", newPin);
            }
            editor.putBoolean("pref_use_security", true);
            // Stored as false whenever biometricAvailable is false, whatever the switch shows.
            editor.putBoolean("pref_security_use_fingerprint", fragment.biometricAvailable
                    && ((SwitchMaterial) root.findViewById(R.id.switch_settings_security_use_fingerprint)).isChecked());
            editor.putBoolean("pref_allow_transaction_without_psw",
                    ((SwitchMaterial) root.findViewById(R.id.switch_settings_security_transactions_no_psw)).isChecked());
        }
        // commit writes synchronously, so screens opened after the pop read the new values.
        editor.commit();

        fragment.activity.getSupportFragmentManager().popBackStack();
        MainActivity.drawerController.setDrawerIndicatorEnabled(true);
        BundleUtils.showMessage(fragment.activity, R.string.settings_saved, root, 0);
    }

    /**
     * Returns "" when the layout has no EditText or its text is empty, and the text otherwise; it
     * never returns null.
     */
    private static String textOf(TextInputLayout layout) {
        EditText editText = layout.getEditText();
        return editText == null || TextUtils.isEmpty(editText.getText()) ? "" : editText.getText().toString();
    }
}
