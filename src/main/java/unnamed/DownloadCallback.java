/*
 * Firebase value listener for one of ten download queries, chosen by index. When data arrives, it
 * wraps the snapshot, listener and queue in a SyncTask and runs it on the sync worker's executor
 * instead of inside the callback. The task kind maps index 0–6 to 16–22, 7–8 to 24–25 and any
 * other index to 26. On cancellation it passes the error code and a label naming the data set to
 * the worker's onSyncError.
 */
package unnamed;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

public final class DownloadCallback implements ValueEventListener {
    public final SyncWorker syncManager;
    public final OnlineSyncDao listener;

    public final DownloadQueue onDownloadComplete;

    /**
     * Chooses both the SyncTask kind and the failure label; any value outside 0–8 falls to the
     * default branches.
     */
    public final int index;

    public DownloadCallback(SyncWorker syncWorker, OnlineSyncDao listener, DownloadQueue onDownloadComplete, int index) {
        this.index = index;
        this.syncManager = syncWorker;
        this.listener = listener;
        this.onDownloadComplete = onDownloadComplete;
    }

    @Override
    public final void onDataChange(final DataSnapshot data) {
        // Kind 23 is never produced: index 6 maps to 22 and index 7 jumps to 24.
        switch (this.index) {
            case 0: {
                // Example: index 0 runs kind 16, and if the query fails instead, the label is
                // "Download rules".
                this.syncManager.executor.execute(new SyncTask(this, data, listener, onDownloadComplete, 16));
                return;
            }
            case 1: {
                this.syncManager.executor.execute(new SyncTask(this, data, listener, onDownloadComplete, 17));
                return;
            }
            case 2: {
                this.syncManager.executor.execute(new SyncTask(this, data, listener, onDownloadComplete, 18));
                return;
            }
            case 3: {
                this.syncManager.executor.execute(new SyncTask(this, data, listener, onDownloadComplete, 19));
                return;
            }
            case 4: {
                this.syncManager.executor.execute(new SyncTask(this, data, listener, onDownloadComplete, 20));
                return;
            }
            case 5: {
                this.syncManager.executor.execute(new SyncTask(this, data, listener, onDownloadComplete, 21));
                return;
            }
            case 6: {
                this.syncManager.executor.execute(new SyncTask(this, data, listener, onDownloadComplete, 22));
                return;
            }
            case 7: {
                this.syncManager.executor.execute(new SyncTask(this, data, listener, onDownloadComplete, 24));
                return;
            }
            case 8: {
                this.syncManager.executor.execute(new SyncTask(this, data, listener, onDownloadComplete, 25));
                return;
            }
            // Any index below 0 or above 8 lands here with kind 26, which pairs with the
            // credit-cards label in onCancelled.
            default: {
                this.syncManager.executor.execute(new SyncTask(this, data, listener, onDownloadComplete, 26));
                return;
            }
        }
    }

    @Override
    public final void onCancelled(final DatabaseError syncError) {
        // Labels follow the same index order as onDataChange, so an error names the data set whose
        // task would have run; keep both switches aligned.
        switch (this.index) {
            case 0: {
                // The third argument is an empty string in every branch.
                syncManager.onSyncError(syncError.getCode(), "Download rules", "");
                return;
            }
            case 1: {
                syncManager.onSyncError(syncError.getCode(), "Download transactions", "");
                return;
            }
            case 2: {
                syncManager.onSyncError(syncError.getCode(), "Download transaction templates", "");
                return;
            }
            case 3: {
                syncManager.onSyncError(syncError.getCode(), "Download budget", "");
                return;
            }
            case 4: {
                syncManager.onSyncError(syncError.getCode(), "Download debts", "");
                return;
            }
            case 5: {
                syncManager.onSyncError(syncError.getCode(), "Download scheduled transactions", "");
                return;
            }
            case 6: {
                syncManager.onSyncError(syncError.getCode(), "Download pending confirmation transactions", "");
                return;
            }
            case 7: {
                syncManager.onSyncError(syncError.getCode(), "Download categories", "");
                return;
            }
            case 8: {
                syncManager.onSyncError(syncError.getCode(), "Download accounts", "");
                return;
            }
            default: {
                syncManager.onSyncError(syncError.getCode(), "Download credit cards", "");
                return;
            }
        }
    }
}
