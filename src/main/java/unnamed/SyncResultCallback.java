/*
 * Completion listener with two modes fixed by which constructor ran. Mode 0 passes the outcome,
 * error included, to a runnable on the sync worker's executor. Mode 1, on success, deletes the
 * local deletedObjects row for onlineId and, for actions 1 and 2, also clears the remote
 * accountValues entry. In every case, mode 1 then asks the worker to sync again.
 */
package unnamed;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;

import android.database.sqlite.SQLiteDatabase;

import java.util.concurrent.Executor;

/**
 * Completion callback of a remote database write; either hands the result to the sync worker
 * or clears the matching local deletion record.
 */
public final class SyncResultCallback
        implements DatabaseReference.CompletionListener {

    /**
     * 0 from the worker constructor and 1 from the coordinator constructor; no other value is set.
     */
    public final int mode;

    /**
     * Holds a SyncWorker in mode 0 and a SyncCoordinator in mode 1; onComplete casts by mode.
     */
    public final Object source;
    public final int action;
    public final OnlineSyncDao helper;
    public final String onlineId;

    public SyncResultCallback(
            int action,
            OnlineSyncDao helper,
            SyncWorker source,
            String onlineId) {

        super();
        this.mode = 0;
        this.source = source;
        this.action = action;
        this.helper = helper;
        this.onlineId = onlineId;
    }

    public SyncResultCallback(
            SyncCoordinator source,
            OnlineSyncDao helper,
            String onlineId,
            int action) {

        super();
        this.mode = 1;
        this.source = source;
        this.helper = helper;
        this.onlineId = onlineId;
        this.action = action;
    }

    @Override
    public final void onComplete(DatabaseError firebaseError, DatabaseReference firebase) {
        switch (this.mode) {
            // The error, which may be null, goes to TransactionsUploadedRunnable on the worker's executor. No
            // database work happens on this callback's thread.
            case 0 -> {
                SyncWorker syncThread = (SyncWorker) this.source;
                Executor executor = syncThread.executor;
                executor.execute(
                        new TransactionsUploadedRunnable(
                                this.action,
                                firebaseError,
                                helper,
                                syncThread,
                                this.onlineId
                        )
                );
            }
            default -> {
                SyncCoordinator pendingSync = (SyncCoordinator) this.source;
                SyncWorker syncThread = pendingSync.worker;
                OnlineSyncDao helper = this.helper;
                // On error nothing is deleted, either locally or remotely.
                if (firebaseError == null) {
                    // Opens the database if needed before its field is read; without this,
                    // readableDatabase could be unset.
                    helper.ensureDatabaseOpen();
                    SQLiteDatabase database = helper.readableDatabase;
                    String[] arg = new String[1];
                    String onlineId = arg[0] = this.onlineId;
                    String table = "deletedObjects";
                    // The id is passed as a bound argument to the onlineId=? clause, so every row
                    // with that id is removed.
                    database.delete(table, "onlineId=?", arg);
                    int pendingSyncAction = this.action;
                    if (pendingSyncAction == 1 || pendingSyncAction == 2) {
                        // Also remove the remote account value
                        DatabaseReference firebaseRef = syncThread.rootRef;
                        String path = "accountValues";
                        // Setting null deletes the node; no listener is attached, so the outcome
                        // of this write is not observed.
                        firebaseRef.child(path)
                                .child(onlineId)
                                .setValue(null);
                    }
                }
                // Runs on success and on error alike, with a null callback.
                syncThread.syncWithCallback(helper, null);
            }
        }
    }
}
