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

    public SyncUploadTask(SyncCoordinator syncCoordinatorDelegate, DataSnapshot taggedHolder2, int i, HashMap map, long j, DatabaseReference databaseRef, String str, OnlineSyncDao onlineSyncDao2) {
        this.coordinator = syncCoordinatorDelegate;
        this.holder = taggedHolder2;
        this.mode = i;
        this.values = map;
        this.nextDate = j;
        this.remoteApi = databaseRef;
        this.onlineId = str;
        this.localDatabase = onlineSyncDao2;
    }

    @Override
    public final void run() {
        DataSnapshot taggedHolder = this.holder;
        boolean z = taggedHolder.exists();
        SyncCoordinator syncCoordinatorDelegate = this.coordinator;
        String str = this.onlineId;
        OnlineSyncDao onlineSyncDao = this.localDatabase;
        // No entries, or a stored value of 1, means no remote update. The local deletedObjects row
        // for onlineId is removed and the listener finishes with null.
        if (!z || ((Integer) taggedHolder.getValue(Integer.class)).intValue() == 1) {
            onlineSyncDao.ensureDatabaseOpen();
            onlineSyncDao.readableDatabase.delete("deletedObjects", "onlineId=?", new String[]{str});
            syncCoordinatorDelegate.worker.syncWithCallback(onlineSyncDao, null);
            return;
        }
        int i = this.mode;
        HashMap map = this.values;
        // Only mode 3 sends nextDate. Other modes strip it from the shared map, which is mutated
        // in place before the remote update.
        if (i == 3) {
            map.put("nextDate", nextDate);
        } else {
            map.remove("nextDate");
        }
        remoteApi.child(str).updateChildren(map, new SyncResultCallback(syncCoordinatorDelegate, onlineSyncDao, str, i));
    }
}
