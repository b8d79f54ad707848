/*
 * Runs one sync step for a single online id, based on a snapshot already read. A missing snapshot
 * or a value of 1 means the local record in deletedObjects is removed and the worker syncs again.
 * Otherwise the stored values are pushed to the remote child for that id, and SyncResultCallback
 * handles the result.
 */
package unnamed;

import com.google.firebase.database.DataSnapshot;

import com.google.firebase.database.DatabaseReference;

import java.util.HashMap;

public final class SyncUploadTask implements Runnable {
    public final SyncCoordinator coordinator;
    public final DataSnapshot holder;
    public final int mode;
    public final HashMap values;
    public final long nextDate;
    public final DatabaseReference remoteApi;
    public final String onlineId;
    public final OnlineSyncDao localDatabase;

    public SyncUploadTask(SyncCoordinator coordinator, DataSnapshot holder, int mode, HashMap values, long nextDate, DatabaseReference remoteApi, String onlineId, OnlineSyncDao localDatabase) {
        this.coordinator = coordinator;
        this.holder = holder;
        this.mode = mode;
        this.values = values;
        this.nextDate = nextDate;
        this.remoteApi = remoteApi;
        this.onlineId = onlineId;
        this.localDatabase = localDatabase;
    }

    @Override
    public final void run() {
        DataSnapshot taggedHolder = this.holder;
        SyncCoordinator syncCoordinatorDelegate = this.coordinator;
        OnlineSyncDao onlineSyncDao = this.localDatabase;
        if (!taggedHolder.exists() || taggedHolder.getValue(Integer.class).intValue() == 1) {
            // The database must be open before readableDatabase is used directly.
            onlineSyncDao.ensureDatabaseOpen();
            onlineSyncDao.readableDatabase.delete("deletedObjects", "onlineId=?", new String[]{onlineId});
            // Passing null runs the sync with no completion callback.
            syncCoordinatorDelegate.worker.syncWithCallback(onlineSyncDao, null);
            return;
        }
        HashMap map = this.values;
        // Only mode 3 sends nextDate, for example nextDate 5 is put as "nextDate"=5; other modes
        // remove the key so a leftover entry is not uploaded. The values map itself is changed in
        // place.
        if (mode == 3) {
            map.put("nextDate", nextDate);
        } else {
            map.remove("nextDate");
        }
        // updateChildren writes only the listed keys under onlineId, and the callback gets the
        // mode to handle the outcome.
        remoteApi.child(onlineId).updateChildren(map, new SyncResultCallback(syncCoordinatorDelegate, onlineSyncDao, onlineId, mode));
    }
}
