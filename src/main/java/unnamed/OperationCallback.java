package unnamed;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;

/**
 * Completion of the upload of one record: the sync executor marks the local row synced, or reports
 * the error (SyncTask cases 8 to 15), then counts the operation as done.
 * Kinds: 1 debt, 2 scheduled transaction, 3 pending transaction, 4 rule, 5 category,
 * 6 transaction, 7 budget, 8 transaction template.
 */
public final class OperationCallback implements DatabaseReference.CompletionListener {
    public final SyncWorker worker;
    public final Object record;
    public final OnlineSyncDao dao;
    public final int kind;

    public OperationCallback(SyncWorker worker, Object record, OnlineSyncDao dao, int kind) {
        this.worker = worker;
        this.record = record;
        this.dao = dao;
        this.kind = kind;
    }

    @Override
    public void onComplete(DatabaseError error, DatabaseReference ref) {
        int task;
        switch (kind) {
            case 1: task = 10; break;
            case 2: task = 9; break;
            case 3: task = 11; break;
            case 4: task = 13; break;
            case 5: task = 14; break;
            case 6: task = 15; break;
            case 7: task = 8; break;
            default: task = 12; break;
        }
        worker.executor.execute(new SyncTask(worker, error, record, dao, task));
    }
}
