/*
 * Handles a four-digit passcode keypad, where each pressed digit fills the next placeholder image
 * and the fourth digit triggers a check against the stored "pref_password" preference. A match
 * resets the failure counters, records the entry time and hands the screen's login data to
 * LoginActivity. A miss shows an error and counts the failure. The seventh miss in a row detaches
 * the keypad listeners, sets a block time and asks Firebase for the server time offset, passing
 * the pending editor to the callback.
 */
package com.valrotor.easybudget;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.database.FirebaseDatabase;

import unnamed.AppUtils2;

public final class PasscodeInputController {

  public final LoginActivity.PasscodeScreen screen;
  /**
   * Number of digits entered so far, from 0 to 4; reaching 4 starts the check, and the next press
   * resets it.
   */
  public int digitCount;
  public final int[] digitViewIds;
  public final char[] enteredDigits;
  public final Context context;

  public final Drawable filledDrawable;
  public final Drawable emptyDrawable;

  public PasscodeInputController(LoginActivity.PasscodeScreen screen, AppCompatActivity context) {
    this.screen = screen;
    digitCount = 0;
    digitViewIds = new int[]{
        R.id.imageview_passcode_digit_1,
        R.id.imageview_passcode_digit_2,
        R.id.imageview_passcode_digit_3,
        R.id.imageview_passcode_digit_4
    };
    enteredDigits = new char[4];
    this.context = context;
    filledDrawable = context.getDrawable(R.drawable.ic_digit_placeholder_full_white);
    emptyDrawable = context.getDrawable(R.drawable.ic_digit_placeholder_empty_white);
  }


  /**
   * A press after a complete code (digitCount 4) first clears all four placeholders and restarts
   * at index 0, so a wrong code is simply typed over.
   */
  public void onDigitPressed(char digit) {
    if(digitCount > 3) {
      digitCount = 0;
      ImageView iv = screen.rootView.findViewById(digitViewIds[0]);
      iv.setImageDrawable(emptyDrawable);
      iv = screen.rootView.findViewById(digitViewIds[1]);
      iv.setImageDrawable(emptyDrawable);
      iv = screen.rootView.findViewById(digitViewIds[2]);
      iv.setImageDrawable(emptyDrawable);
      iv = screen.rootView.findViewById(digitViewIds[3]);
      iv.setImageDrawable(emptyDrawable);
    }
    enteredDigits[digitCount] = digit;
    ImageView iv = screen.rootView.findViewById(digitViewIds[digitCount]);
    iv.setImageDrawable(filledDrawable);
    digitCount++;
    // Nothing is checked until four digits are in; after pressing 1, 2 and 3 the count is 3 and
    // the method returns here.
    if (digitCount < 4) {
      return;
    }
    String enteredPassword = String.valueOf(enteredDigits);
    SharedPreferences prefs = AppUtils2.getPrefs(context);
    SharedPreferences.Editor editor = prefs.edit();

    if(enteredPassword.equals(prefs.getString("pref_password", ""))) {
      // Success clears the failure counter and the block time, so an earlier streak of failures
      // does not carry over.
      editor.putLong("last_time_psw_inserted_millis", System.currentTimeMillis());
      editor.putBoolean("ask_pin_on_restart", false);
      editor.putInt("security_passcode_failed_attempts", 0);
      editor.putLong("security_passcode_block_try_until_date", 0L);
      editor.apply();
    // DO LOGIN
      LoginActivity.onPasscodeAccepted(context, screen.loginData);

    } else {
      // show message
      Snackbar errorSnackBar = Snackbar.make(
          screen.rootView.findViewById(R.id.linearlayout_passcode),
          screen.getString(R.string.login_failed), Snackbar.LENGTH_LONG);
      errorSnackBar.setBackgroundTint(context.getColor(R.color.red_primary_color_300));
      errorSnackBar.setTextColor(context.getColor(R.color.black));
      errorSnackBar.show();
      // Failures 1 to 6 are only stored; with 6 already stored, the increment gives 7 and the
      // block branch runs.
      int counter = prefs.getInt("security_passcode_failed_attempts", 0);
      if(++counter<7) {
        editor.putInt("security_passcode_failed_attempts", counter);
      } else {
        // Removing every keypad listener, including backspace, stops further input on this screen.
        screen.rootView.findViewById(R.id.button_keyboard_nine).setOnClickListener(null);
        screen.rootView.findViewById(R.id.button_keyboard_eight).setOnClickListener(null);
        screen.rootView.findViewById(R.id.button_keyboard_seven).setOnClickListener(null);
        screen.rootView.findViewById(R.id.button_keyboard_six).setOnClickListener(null);
        screen.rootView.findViewById(R.id.button_keyboard_five).setOnClickListener(null);
        screen.rootView.findViewById(R.id.button_keyboard_four).setOnClickListener(null);
        screen.rootView.findViewById(R.id.button_keyboard_three).setOnClickListener(null);
        screen.rootView.findViewById(R.id.button_keyboard_two).setOnClickListener(null);
        screen.rootView.findViewById(R.id.button_keyboard_one).setOnClickListener(null);
        screen.rootView.findViewById(R.id.button_keyboard_zero).setOnClickListener(null);
        screen.rootView.findViewById(R.id.button_keyboard_backspace).setOnClickListener(null);
        // The counter restarts at 0 and input is blocked for 900000 ms, which is 15 minutes from
        // the device clock.
        editor.putInt("security_passcode_failed_attempts", 0);
        long currentInstant = System.currentTimeMillis();
        editor.putLong("security_passcode_block_try_until_date",
            currentInstant + 900000L);
        FirebaseDatabase.getInstance().getReference(".info/serverTimeOffset").
            addListenerForSingleValueEvent(new PasscodeBlockCallback(this, editor));

      }
      // Applies the counter or block values written in this branch.
      editor.apply();
    }
  }

}
