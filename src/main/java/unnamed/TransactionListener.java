/*
 * Reads an online snapshot during first sync and keeps the ts of its children. Unless the activity
 * is gone or its state is already saved, it then opens SelectDataFragment with that online
 * timestamp and the device timestamp given at construction. A cancelled read goes to
 * UserActivity.handleDatabaseError.
 */
package unnamed;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.valrotor.easybudget.MainActivity;
import com.valrotor.easybudget.userAndSync.UserActivity;

/**
 * First sync of this device with data both online and here: reads the newest online transaction
 * and lets the user choose which data to keep (SelectDataFragment: online date, device date).
 */
public final class TransactionListener implements ValueEventListener {
    public final SyncFragment fragment;
    public final long lastLocalTimestamp;

    public TransactionListener(SyncFragment fragment, long lastLocalTimestamp) {
        this.fragment = fragment;
        this.lastLocalTimestamp = lastLocalTimestamp;
    }

    @Override
    public void onDataChange(DataSnapshot snapshot) {
        // Stays 0 when no child carries a ts, and SelectDataFragment then gets 0 as the online
        // date.
        long lastOnlineTimestamp = 0L;
        // Each child with a ts overwrites the value, so the result is the ts of the last such
        // child in snapshot order, not the largest one.
        for (DataSnapshot child : snapshot.getChildren()) {
            Long ts = child.child("ts").getValue(Long.class);
            if (ts != null) lastOnlineTimestamp = ts;
        }
        // With no activity, or once its state is saved, no page is opened and the result is
        // dropped.
        if (fragment.activity == null || fragment.activity.getSupportFragmentManager().isStateSaved()) return;
        Fragment select = new SyncFragment.SelectDataFragment();
        Bundle bundle = new Bundle();
        // VARIABLE_1 carries the online date and VARIABLE_2 the device date.
        bundle.putLong("com.valrotor.easybudget.VARIABLE_1", lastOnlineTimestamp);
        bundle.putLong("com.valrotor.easybudget.VARIABLE_2", lastLocalTimestamp);
        select.setArguments(bundle);
        MainActivity.showFragment(fragment.activity, 5, select, "Fragment_Synchronization_Select_Data_To_Keep", true, "keep_back_btn", false);
    }

    @Override
    public void onCancelled(DatabaseError error) {
        UserActivity.handleDatabaseError(fragment.activity, error);
    }
}
