/*
 * Checks a passcode lockout against a time offset read from a Firebase value. The block is judged
 * on the device clock shifted by that offset. When the block has passed, the screen is unlocked as
 * the existing note describes; otherwise nothing changes.
 */
package com.valrotor.easybudget;

import android.view.View;

import androidx.annotation.NonNull;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import unnamed.AppUtils2;

public final class PasscodeBlockTimeoutCallback implements ValueEventListener {

    public final LoginActivity.PasscodeScreen passcodeScreen;
    /**
     * Milliseconds in the same time base as System.currentTimeMillis. The check is strict, so a
     * time exactly equal to this value still counts as blocked.
     */
    public final long blockUntilDate;

    public PasscodeBlockTimeoutCallback(@NonNull final LoginActivity.PasscodeScreen passcodeScreen, final long blockUntilDate) {
        this.passcodeScreen = passcodeScreen;
        this.blockUntilDate = blockUntilDate;
    }

    @Override
    public final void onCancelled(@NonNull final DatabaseError error) {
    }

    @Override
    public final void onDataChange(@NonNull final DataSnapshot snapshot) {

        final long serverTimeOffset = snapshot.getValue(Long.class);
        // Once the value plus the current time passes blockUntilDate, the stored block date is
        // reset to 0. The keypad is then shown, the warning hidden, and the unlock handler runs.
        final long adjustedTime = serverTimeOffset + System.currentTimeMillis();

        // Example: offset -2000 ms and a device clock of 1,000,000 give 998,000. With
        // blockUntilDate 997,000 that is greater, so the block is lifted.
        if (adjustedTime > blockUntilDate) {

            AppUtils2.getPrefs(passcodeScreen.hostActivity).edit().putLong("security_passcode_block_try_until_date", 0L).apply();
            passcodeScreen.rootView.findViewById(R.id.linearlayout_passcode_keyboard).setVisibility(View.VISIBLE);
            passcodeScreen.rootView.findViewById(R.id.textview_too_many_attempts).setVisibility(View.GONE);

            passcodeScreen.onPasscodeUnlocked();

        }

    }
}
