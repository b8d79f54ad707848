/*
 * Firebase completion listener for one uploaded account or credit card, where kind decides how
 * onlineData and localData are cast, so both objects must match kind. On success it writes the
 * local balance to a second node without waiting for that write, then sets sync state 1 on the
 * local row. On failure it reports the error code with a label for the item type.
 * worker.onOperationDone runs on both paths, so each upload counts as one finished operation.
 */
package unnamed;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.valrotor.easybudget.R;
import com.valrotor.easybudget.userAndSync.onlineDataModels.AccountOnlineData;
import com.valrotor.easybudget.userAndSync.onlineDataModels.CreditCardOnlineData;

/**
 * Completion of the upload of an account (kind 0) or a credit card (kind 1): its balance is written
 * under accountValues/<onlineId>/val and the local row is marked synced, or the error is reported.
 */
public final class UploadCallback implements DatabaseReference.CompletionListener {
    public final SyncWorker worker;
    public final Object onlineData;
    public final DatabaseReference accountValuesRef;
    public final Object localData;
    public final OnlineSyncDao dao;
    public final int kind;

    public UploadCallback(SyncWorker worker, Object onlineData, DatabaseReference accountValuesRef, Object localData, OnlineSyncDao dao, int kind) {
        this.worker = worker;
        this.onlineData = onlineData;
        this.accountValuesRef = accountValuesRef;
        this.localData = localData;
        this.dao = dao;
        this.kind = kind;
    }

    @Override
    public void onComplete(DatabaseError error, DatabaseReference ref) {
        // The id is read before the error check because both paths use it. Kind 0 casts to
        // AccountOnlineData, and any other kind casts to CreditCardOnlineData.
        String onlineId = kind == 0 ? ((AccountOnlineData) onlineData).getOnlineId() : ((CreditCardOnlineData) onlineData).getOnlineId();
        if (error != null) {
            worker.onSyncError(error.getCode(), (kind == 0 ? "Upload accounts: " : "Upload credit cards: ") + onlineData,
                    worker.context.getString(kind == 0 ? R.string.account : R.string.credit_card));
        } else {
            double value = kind == 0 ? ((AccountData) localData).value : ((CreditCard) localData).value;
            // setValue has no completion listener here, so the local row below is marked synced
            // whatever this write's outcome.
            accountValuesRef.child(onlineId).child("val").setValue(value);
            // The database is opened if needed before either sync-state update, both of which
            // match the row by onlineId.
            dao.ensureDatabaseOpen();
            if (kind == 0) dao.updateAccountSyncState(1, onlineId);
            else dao.updateCreditCardSyncState(1, onlineId);
        }
        // This runs after both the error and the success branch.
        worker.onOperationDone(dao);
    }
}
