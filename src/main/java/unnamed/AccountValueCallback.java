package unnamed;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;

/**
 * Completion of the upload of a balance (accountValues/<onlineId>/val): kind 0 an account, 1 a
 * credit card. The local row is marked synced, or the error is reported; the operation counts as done.
 */
public final class AccountValueCallback implements DatabaseReference.CompletionListener {
    public final int kind;
    public final OnlineSyncDao dao;
    public final SyncWorker worker;
    public final String onlineId;

    public AccountValueCallback(int kind, OnlineSyncDao dao, SyncWorker worker, String onlineId) {
        this.kind = kind;
        this.dao = dao;
        this.worker = worker;
        this.onlineId = onlineId;
    }

    @Override
    public void onComplete(DatabaseError error, DatabaseReference ref) {
        if (error != null) {
            worker.onSyncError(error.getCode(), (kind == 0 ? "Upload account value: " : "Upload credit card value: ") + onlineId, "");
        } else {
            dao.ensureDatabaseOpen();
            if (kind == 0) dao.updateAccountSyncState(1, onlineId);
            else dao.updateCreditCardSyncState(1, onlineId);
        }
        worker.onOperationDone(dao);
    }
}
