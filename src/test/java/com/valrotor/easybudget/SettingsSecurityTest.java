/*
 * Robolectric tests cover the passcode set on the Security screen and LoginActivity, which asks
 * for it. openSecurity starts MainActivity and opens the screen, and type fills a text input
 * through its TextInputLayout. One test sets a code, checks that a mismatched confirmation is
 * refused, then starts LoginActivity and enters the code on its keypad. The other starts from a
 * stored code, changes it using the old code, removes it, and checks that LoginActivity then goes
 * straight on.
 */
package com.valrotor.easybudget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.CompoundButton;

import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.AppUtils2;

/** Settings (drawer 51) › Security: set a passcode that LoginActivity then asks for, change it, remove it. */
@RunWith(RobolectricTestRunner.class)
public class SettingsSecurityTest {

    /**
     * Writes into the EditText held by the TextInputLayout, which is where the screen reads the
     * value and shows its error.
     */
    private static void type(MainActivity main, int layoutId, String text) {
        ((TextInputLayout) main.findViewById(layoutId)).getEditText().setText(text);
    }

    private static MainActivity openSecurity() {
        MainActivity main = CategoriesTest.start();
        CategoriesTest.openSection(main, 51);
        CategoriesTest.click(main, R.id.linearlayout_settings_security);
        return main;
    }

    @Test
    public void passcodeSetHereIsAskedForAtTheNextStart() {
        SharedPreferences prefs = AppUtils2.getPrefs(RuntimeEnvironment.getApplication());
        MainActivity main = openSecurity();
        ((CompoundButton) main.findViewById(R.id.switch_settings_security_use_access_code)).setChecked(true);
        type(main, R.id.textinputlayout_settings_security_new_pincode, "1234");
        type(main, R.id.textinputlayout_settings_security_new_pincode_confirmation, "1243");
        // 1234 and 1243 differ, so the save is refused with an error on the confirmation field.
        CategoriesTest.click(main, R.id.button_settings_security_save);
        TextInputLayout confirmation = main.findViewById(R.id.textinputlayout_settings_security_new_pincode_confirmation);
        assertEquals(main.getString(R.string.pins_do_not_match), String.valueOf(confirmation.getError()));
        assertNull(prefs.getString("pref_password", null));

        // Only the confirmation is retyped; the switch and the new code keep their values.
        type(main, R.id.textinputlayout_settings_security_new_pincode_confirmation, "1234");
        CategoriesTest.click(main, R.id.button_settings_security_save);
        assertEquals("1234", prefs.getString("pref_password", null));

        // The next start: the gate waits for the code, and opens MainActivity once it is typed.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().visible().get();
        // Idling the main looper runs any posted work, so an activity start posted by the gate
        // would already be recorded.
        shadowOf(Looper.getMainLooper()).idle();
        // No activity has started yet: the gate is waiting for the code.
        assertNull(shadowOf(login).getNextStartedActivity());
        int[] keys = {R.id.button_keyboard_one, R.id.button_keyboard_two, R.id.button_keyboard_three, R.id.button_keyboard_four};
        for (int key : keys) {
            login.findViewById(key).performClick();
            // The looper is idled after each key so every press is handled before the next.
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Four correct digits open MainActivity.
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void changingNeedsTheOldPasscodeAndRemovingClearsIt() {
        SharedPreferences prefs = AppUtils2.getPrefs(RuntimeEnvironment.getApplication());
        // A stored code of 1234 with security on, as if it had been set earlier.
        prefs.edit().putBoolean("pref_use_security", true).putString("pref_password", "1234").commit();
        MainActivity main = openSecurity();
        type(main, R.id.textinputlayout_settings_security_old_pincode, "9999");
        type(main, R.id.textinputlayout_settings_security_new_pincode, "5678");
        type(main, R.id.textinputlayout_settings_security_new_pincode_confirmation, "5678");
        // The old code 9999 does not match the stored 1234, so the save fails with wrong_pin on
        // the old-code field.
        CategoriesTest.click(main, R.id.button_settings_security_save);
        assertEquals(main.getString(R.string.wrong_pin),
                String.valueOf(((TextInputLayout) main.findViewById(R.id.textinputlayout_settings_security_old_pincode)).getError()));
        // Only the old code is corrected; the new code 5678 is still typed in both fields.
        type(main, R.id.textinputlayout_settings_security_old_pincode, "1234");
        CategoriesTest.click(main, R.id.button_settings_security_save);
        assertEquals("5678", prefs.getString("pref_password", null));

        CategoriesTest.click(main, R.id.linearlayout_settings_security);
        ((CompoundButton) main.findViewById(R.id.switch_settings_security_use_access_code)).setChecked(false);
        // Turning security off needs the current code, 5678, in the confirmation field.
        type(main, R.id.textinputlayout_settings_security_disable_security_password_confirmation, "5678");
        CategoriesTest.click(main, R.id.button_settings_security_save);
        assertNull(prefs.getString("pref_password", null));
        assertFalse(prefs.getBoolean("pref_use_security", true));
        // Without a passcode the gate opens MainActivity at once.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }
}
