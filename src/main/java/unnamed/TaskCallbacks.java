/*
 * Firebase value listener that one class serves for two reads, chosen by kind. A data change is
 * not processed here; it is queued on the SyncWorker's executor as a TaskRunnable2 carrying this
 * listener, the snapshot and the completion source. A cancellation completes the source with -1 at
 * once and reports the error code to the SyncWorker. Kind 0 reports errors as the online minimum
 * app code read, and any other kind as the online user database version read.
 */
package unnamed;

import com.valrotor.easybudget.R;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

public final class TaskCallbacks implements ValueEventListener {
    public final int kind;
    public final SyncWorker worker;
    public final TaskCompletionSource source;

    public TaskCallbacks(SyncWorker syncWorker, TaskCompletionSource taskCompletionSource, int kind) {
        this.kind = kind;
        this.worker = syncWorker;
        this.source = taskCompletionSource;
    }

    @Override
    public final void onDataChange(DataSnapshot taggedHolder) {
        TaskCompletionSource taskCompletionSource = this.source;
        SyncWorker syncWorker = this.worker;
        switch (this.kind) {
            case 0:
                // The two branches differ only in the last argument: 25 for kind 0, 26 for any
                // other kind.
                syncWorker.executor.execute(new TaskRunnable2(this, taggedHolder, taskCompletionSource, 25));
                return;
            default:
                syncWorker.executor.execute(new TaskRunnable2(this, taggedHolder, taskCompletionSource, 26));
                return;
        }
    }

    @Override
    public final void onCancelled(DatabaseError syncError) {
        SyncWorker syncWorker = this.worker;
        TaskCompletionSource taskCompletionSource = this.source;
        switch (this.kind) {
            case 0:
                // The source gets -1 before the error is reported, so anything waiting on its task
                // resumes even on failure; a TaskCompletionSource accepts only one result.
                taskCompletionSource.setResult(-1);
                syncWorker.onSyncError(syncError.getCode(), "Get online min app code", "get-min-version");
                return;
            default:
                taskCompletionSource.setResult(-1);
                // Kind 0 passes a fixed tag as the third argument, but this branch passes the
                // localized authentication error string.
                syncWorker.onSyncError(syncError.getCode(), "Get online user database version", syncWorker.context.getString(R.string.error_authentication));
                return;
        }
    }
}
