package com.valrotor.easybudget;

import androidx.annotation.NonNull;

import unnamed.PreferenceStorage;
import unnamed.ResultError;
import unnamed.TaggedHolder;
import unnamed.ValueResultListener;

/**
 * Decides whether the passcode block is over. onError does nothing, so an error keeps the block.
 */
public final class PasscodeBlockTimeoutCallback implements ValueResultListener {

    public final LoginActivity.PasscodeScreen activity;
    public final long blockUntilDate;

    public PasscodeBlockTimeoutCallback(@NonNull final LoginActivity.PasscodeScreen activity, final long blockUntilDate) {
        this.activity = activity;
        this.blockUntilDate = blockUntilDate;
    }

    @Override
    public final void onError(@NonNull final ResultError error) {
    }

    @Override
    public final void onTimeoutResult(@NonNull final TaggedHolder taggedHolder) {

        final long timeoutResult = (Long) taggedHolder.getValueAs(Long.class);
        // Once the value plus the current time passes blockUntilDate, the stored block date is
        // reset to 0. The keypad is then shown (0 is VISIBLE), the warning hidden (8 is GONE), and
        // the unlock handler runs.
        final long adjustedTime = timeoutResult + System.currentTimeMillis();

        if (adjustedTime > blockUntilDate) {

            PreferenceStorage.getPreferences(activity.host).edit().putLong("security_passcode_block_try_until_date", 0L).apply();
            final LoginActivity.PasscodeScreen activity = this.activity;
            activity.rootView.findViewById(R.id.linearlayout_passcode_keyboard).setVisibility(0);
            activity.rootView.findViewById(R.id.textview_too_many_attempts).setVisibility(8);

            activity.onPasscodeUnlocked();

        }

    }
}
