/*
 * Routes taps on the passcode screen's keypad: digit keys pass their character to the screen's
 * input controller, and the backspace key edits the controller's digit count and dot images
 * directly.
 */
package com.valrotor.easybudget;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

public final class KeyboardClickListener implements View.OnClickListener {
    public final LoginActivity.PasscodeScreen activity;

    public KeyboardClickListener(LoginActivity.PasscodeScreen activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Each key is matched by view id; ids not listed fall through and do nothing.
        if (v.getId() == R.id.button_keyboard_zero) {
            activity.inputController.onDigitPressed('0');
        } else if (v.getId() == R.id.button_keyboard_one) {
            activity.inputController.onDigitPressed('1');
        } else if (v.getId() == R.id.button_keyboard_two) {
            activity.inputController.onDigitPressed('2');
        } else if (v.getId() == R.id.button_keyboard_three) {
            activity.inputController.onDigitPressed('3');
        } else if (v.getId() == R.id.button_keyboard_four) {
            activity.inputController.onDigitPressed('4');
        } else if (v.getId() == R.id.button_keyboard_five) {
            activity.inputController.onDigitPressed('5');
        } else if (v.getId() == R.id.button_keyboard_six) {
            activity.inputController.onDigitPressed('6');
        } else if (v.getId() == R.id.button_keyboard_seven) {
            activity.inputController.onDigitPressed('7');
        } else if (v.getId() == R.id.button_keyboard_eight) {
            activity.inputController.onDigitPressed('8');
        } else if (v.getId() == R.id.button_keyboard_nine) {
            activity.inputController.onDigitPressed('9');
        } else if (v.getId() == R.id.button_keyboard_backspace) {
            // digitCount is written back on the controller itself, not only in the local copy, so
            // the controller sees the reduced count.
            final PasscodeInputController controller = activity.inputController;
            final Drawable emptyDot = controller.emptyDrawable;
            final int[] dotIds = controller.digitViewIds;
            final LoginActivity.PasscodeScreen screen = controller.screen;
            final int count = controller.digitCount;
            // A count of 4, with dots dotIds[0] to dotIds[3] filled, resets to 0 instead of 3, so
            // one backspace wipes a completed code.
            if (count > 3) {
                // the code is complete: clear every digit
                controller.digitCount = 0;
                ((ImageView)screen.rootView.findViewById(dotIds[0])).setImageDrawable(emptyDot);
                ((ImageView)screen.rootView.findViewById(dotIds[1])).setImageDrawable(emptyDot);
                ((ImageView)screen.rootView.findViewById(dotIds[2])).setImageDrawable(emptyDot);
                ((ImageView)screen.rootView.findViewById(dotIds[3])).setImageDrawable(emptyDot);
                return;
            }
            // Otherwise one digit is removed: a count of 2 becomes 1 and dotIds[1], the newest
            // filled dot, is emptied. A count of 0 does nothing, so the count never goes negative.
            if (count > 0) {
                // remove the last digit
                final int index = controller.digitCount = count - 1;
                ((ImageView)screen.rootView.findViewById(dotIds[index])).setImageDrawable(emptyDot);
            }
        }
    }
}
