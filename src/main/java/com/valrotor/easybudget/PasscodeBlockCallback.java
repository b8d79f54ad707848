package com.valrotor.easybudget;

import android.app.Activity;
import android.content.SharedPreferences;

import unnamed.DatabaseError;
import unnamed.TaggedHolder;
import unnamed.ValueListener;

/**
 * Once a value arrives, stores a passcode block time and closes the screen.
 */
public final class PasscodeBlockCallback implements ValueListener {
    public final PasscodeInputController passcodeHost;
    public final SharedPreferences.Editor editor;

    public PasscodeBlockCallback(PasscodeInputController host, SharedPreferences.Editor e) {
        passcodeHost = host;
        editor = e;
    }

    @Override
    public final void onValue(TaggedHolder mutable) {
        long time = (Long)mutable.getValueAs(Long.class);

        // block further attempts for 15 minutes
        time = System.currentTimeMillis() + time + 900000L;
        editor.putLong("security_passcode_block_try_until_date",
                time).apply();

        ((Activity)passcodeHost.context).finish();
    }

    @Override
    public final void onError(DatabaseError databaseError) {

    }
}
