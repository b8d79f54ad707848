/*
 * Each instance serves as both a Runnable and a Firebase single-value listener. Work on the
 * snapshot is moved off the listener callback by submitting a TaskRunnable2 to an executor: the
 * shared app executor for kind 14, and SyncWorker's own executor for kind 26.
 */
package unnamed;

import androidx.annotation.NonNull;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;
import com.valrotor.easybudget.AppContext;

/**
 * Single-value reads of the purchase check and the sync lock; kind picks the job.
 * 14: usersInformation/<uid>/purchases (target PurchaseSync, extra the IntResultCallback) -> TaskRunnable2 21.
 * 26: users/usersLocks/<uid>/lastLockTs, run on the sync executor (target SyncWorker, extra that node) -> TaskRunnable2 27.
 */
public final class RunnableTask implements Runnable, ValueEventListener {
    public final int kind;
    public final Object target;
    public final Object extra;
    public final boolean flag;

    public RunnableTask(int kind, Object target, Object extra, boolean flag) {
        this.kind = kind;
        this.target = target;
        this.extra = extra;
        this.flag = flag;
    }

    @Override
    public final void run() {
        // Only kind 26 starts its own read; other kinds do nothing when run.
        if (kind == 26) {
            ((DatabaseReference) extra).addListenerForSingleValueEvent(this);
        }
    }

    @Override
    public void onDataChange(@NonNull DataSnapshot snapshot) {
        switch (kind) {
            case 14:
                // Firebase delivers onDataChange on the main thread, so the snapshot is processed
                // on a background executor instead.
                AppContext.executor.execute(new TaskRunnable2(this, snapshot, extra, 21));
                return;
            case 26:
                ((SyncWorker) target).executor.execute(new TaskRunnable2(this, snapshot, extra, 27));
                return;
            default:
                return;
        }
    }

    @Override
    public void onCancelled(@NonNull DatabaseError error) {
        // Only the sync lock read reports a cancellation, through SyncWorker.onSyncError with
        // Firebase's code, message and details; other kinds ignore it.
        if (kind == 26) {
            ((SyncWorker) target).onSyncError(error.getCode(), error.getMessage(), error.getDetails());
        }
    }
}
