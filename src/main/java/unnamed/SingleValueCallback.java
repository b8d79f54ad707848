package unnamed;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.valrotor.easybudget.R;

/**
 * This device's node read at the start of a sync: kind 23 the whole node, 14 only its deviceId.
 * SyncWorker.verifyDevice goes on with the sync on the sync executor.
 */
public final class SingleValueCallback implements ValueEventListener {
    public final SyncWorker worker;
    public final int kind;

    public SingleValueCallback(SyncWorker worker, int kind) {
        this.worker = worker;
        this.kind = kind;
    }

    @Override
    public void onDataChange(DataSnapshot snapshot) {
        worker.executor.execute(() -> worker.verifyDevice(snapshot, kind == 23));
    }

    @Override
    public void onCancelled(DatabaseError error) {
        worker.onSyncError(error.getCode(), "Retrieve device list", worker.context.getString(R.string.error_authentication));
    }
}
