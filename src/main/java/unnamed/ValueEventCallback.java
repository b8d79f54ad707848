/*
 * Single-value listener on the user's purchases snapshot, which expects task.target to be a
 * SyncFragment and task.argument to be the user id. On data it stores the device limit globally in
 * AppFlags and then chains one read of users/usersDevices/<userId>. ResourceHolder handles that
 * read and receives the same limit. A cancelled read goes to UserActivity.handleDatabaseError with
 * the fragment's activity.
 */
package unnamed;

import androidx.annotation.NonNull;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.valrotor.easybudget.AppContext;
import com.valrotor.easybudget.userAndSync.UserActivity;

/**
 * Kind 23: the purchases of the user (BackgroundTask 0 of the synchronization page). The device
 * limit is taken from them, then the user's devices are read (ResourceHolder kind 3).
 */
public final class ValueEventCallback implements ValueEventListener {
    public final BackgroundTask task;
    public final int kind;

    public ValueEventCallback(BackgroundTask task, int kind) {
        this.task = task;
        this.kind = kind;
    }

    @Override
    public void onDataChange(@NonNull DataSnapshot snapshot) {
        SyncFragment fragment = (SyncFragment) task.target;
        String userId = (String) task.argument;
        // A snapshot without subsMaxDevices sets the limit to 0.
        AppFlags.subsMaxDevices = snapshot.hasChild("subsMaxDevices") ? snapshot.child("subsMaxDevices").getValue(Integer.class) : 0;
        // The second read starts only after the limit is stored, so ResourceHolder and AppFlags
        // hold the same value.
        AppContext.appPrefs.getFirebaseDatabase(fragment.activity).getReference()
                .child("users/usersDevices").child(userId)
                .addListenerForSingleValueEvent(new ResourceHolder(task, userId, AppFlags.subsMaxDevices));
    }

    @Override
    public void onCancelled(@NonNull DatabaseError error) {
        UserActivity.handleDatabaseError(((SyncFragment) task.target).activity, error);
    }
}
