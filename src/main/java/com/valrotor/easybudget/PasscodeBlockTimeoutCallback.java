package com.valrotor.easybudget;

import androidx.annotation.NonNull;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import unnamed.AppUtils2;

/**
 * Decides whether the passcode block is over. onError does nothing, so an error keeps the block.
 */
public final class PasscodeBlockTimeoutCallback implements ValueEventListener {

    public final LoginActivity.PasscodeScreen activity;
    public final long blockUntilDate;

    public PasscodeBlockTimeoutCallback(@NonNull final LoginActivity.PasscodeScreen activity, final long blockUntilDate) {
        this.activity = activity;
        this.blockUntilDate = blockUntilDate;
    }

    @Override
    public final void onCancelled(@NonNull final DatabaseError error) {
    }

    @Override
    public final void onDataChange(@NonNull final DataSnapshot taggedHolder) {

        final long timeoutResult = (Long) taggedHolder.getValue(Long.class);
        // Once the value plus the current time passes blockUntilDate, the stored block date is
        // reset to 0. The keypad is then shown (0 is VISIBLE), the warning hidden (8 is GONE), and
        // the unlock handler runs.
        final long adjustedTime = timeoutResult + System.currentTimeMillis();

        if (adjustedTime > blockUntilDate) {

            AppUtils2.getPrefs(activity.hostActivity).edit().putLong("security_passcode_block_try_until_date", 0L).apply();
            final LoginActivity.PasscodeScreen activity = this.activity;
            activity.rootView.findViewById(R.id.linearlayout_passcode_keyboard).setVisibility(0);
            activity.rootView.findViewById(R.id.textview_too_many_attempts).setVisibility(8);

            activity.onPasscodeUnlocked();

        }

    }
}
