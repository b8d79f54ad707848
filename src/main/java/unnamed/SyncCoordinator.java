package unnamed;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

import java.util.HashMap;

/**
 * An object deleted on this device: its online state was read; SyncUploadTask marks it deleted
 * online (state 1) or drops the local record when there is nothing to mark.
 */
public final class SyncCoordinator implements ValueEventListener {
    public final SyncWorker worker;
    public final int objectType;
    public final HashMap stateMap;
    public final long deleteDate;
    public final DatabaseReference node;
    public final String onlineId;
    public final OnlineSyncDao dao;

    public SyncCoordinator(SyncWorker worker, int objectType, HashMap stateMap, long deleteDate, DatabaseReference node, String onlineId, OnlineSyncDao dao) {
        this.worker = worker;
        this.objectType = objectType;
        this.stateMap = stateMap;
        this.deleteDate = deleteDate;
        this.node = node;
        this.onlineId = onlineId;
        this.dao = dao;
    }

    @Override
    public void onDataChange(DataSnapshot snapshot) {
        worker.executor.execute(new SyncUploadTask(this, snapshot, objectType, new HashMap(stateMap), deleteDate, node, onlineId, dao));
    }

    @Override
    public void onCancelled(DatabaseError error) {
        worker.onSyncError(error.getCode(), "Mark deleted objects", "");
    }
}
