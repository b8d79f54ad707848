/*
 * Reads a Long from a Firebase Realtime Database snapshot, adds it and a fixed block to the
 * current time, stores the sum as the epoch-millisecond date until which passcode tries are
 * blocked, and closes the host activity.
 */
package com.valrotor.easybudget;

import android.app.Activity;
import android.content.SharedPreferences;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

public final class PasscodeBlockCallback implements ValueEventListener {
    public final PasscodeInputController passcodeHost;
    public final SharedPreferences.Editor editor;

    public PasscodeBlockCallback(PasscodeInputController host, SharedPreferences.Editor e) {
        passcodeHost = host;
        editor = e;
    }

    @Override
    public final void onDataChange(DataSnapshot snapshot) {
        long time = snapshot.getValue(Long.class);

        // block further attempts for 15 minutes
        time = System.currentTimeMillis() + time + 900000L;
        editor.putLong("security_passcode_block_try_until_date",
                time).apply();

        ((Activity)passcodeHost.context).finish();
    }

    @Override
    public final void onCancelled(DatabaseError databaseError) {

    }
}
