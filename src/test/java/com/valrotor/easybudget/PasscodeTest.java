/*
 * Drives LoginActivity's passcode keypad with a stored code of 1234. Digits are typed by clicking
 * keypad buttons, with the main looper idled after each click. The tests check the started
 * activity, the stored counters and the block time. The second test shows that seven wrong codes
 * block the keypad for 900000 ms, and that moving the stored block end back reopens it.
 */
package com.valrotor.easybudget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.AppUtils2;

/** The passcode gate: a wrong code shows the error and keeps the gate; the right one opens MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class PasscodeTest {

    /**
     * Indexed by digit value, so DIGITS[d] is the button for d; only 0 to 4 are needed here.
     */
    private static final int[] DIGITS = {R.id.button_keyboard_zero, R.id.button_keyboard_one, R.id.button_keyboard_two,
            R.id.button_keyboard_three, R.id.button_keyboard_four};

    @Test
    public void wrongCodeShowsErrorRightCodeOpensMain() {
        SharedPreferences prefs = AppUtils2.getPrefs(RuntimeEnvironment.getApplication());
        prefs.edit().putString("pref_password", "1234").putInt("app_init_state", 2).commit();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();

        // A wrong code starts no activity, counts one failed attempt and shows the failure text.
        type(login, 1, 1, 1, 1);
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals(1, prefs.getInt("security_passcode_failed_attempts", 0));
        assertTrue(hasText(login.getWindow().getDecorView(), login.getString(R.string.login_failed)));

        type(login, 1, 2, 3, 4);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // A right code opens MainActivity and records when it was entered.
        assertTrue(prefs.getLong("last_time_psw_inserted_millis", 0) > 0);
    }

    @Test
    public void sevenWrongCodesBlockTheKeypadForFifteenMinutes() {
        SharedPreferences prefs = AppUtils2.getPrefs(RuntimeEnvironment.getApplication());
        prefs.edit().putString("pref_password", "1234").putInt("app_init_state", 2).commit();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < 7; i++) {
            type(login, 1, 1, 1, 1);
        }
        assertFalse(login.findViewById(DIGITS[1]).hasOnClickListeners());
        // The block ends 900000 ms (15 minutes) from now, allowing 5000 ms for the time the test
        // takes.
        assertEquals(System.currentTimeMillis() + 900000L, prefs.getLong("security_passcode_block_try_until_date", 0), 5000);

        login = Robolectric.buildActivity(LoginActivity.class).setup().visible().get(); // a new start while blocked
        shadowOf(Looper.getMainLooper()).idle();
        // A start during the block hides the whole keypad.
        assertEquals(View.GONE, login.findViewById(R.id.linearlayout_passcode_keyboard).getVisibility());
        // Moving the stored end back by 900000 ms puts it at about the time the block began, so
        // the next start finds it over.
        prefs.edit().putLong("security_passcode_block_try_until_date", prefs.getLong("security_passcode_block_try_until_date", 0) - 900000L).commit(); // 15 minutes later
        login = Robolectric.buildActivity(LoginActivity.class).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, login.findViewById(R.id.linearlayout_passcode_keyboard).getVisibility());
        type(login, 1, 2, 3, 4);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Idling the looper after each click runs whatever the press posted before the next digit.
     */
    private static void type(LoginActivity login, int... digits) {
        for (int d : digits) {
            login.findViewById(DIGITS[d]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Depth-first search for a TextView whose text equals the given string; contentEquals compares
     * the characters of the CharSequence.
     */
    private static boolean hasText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (hasText(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
