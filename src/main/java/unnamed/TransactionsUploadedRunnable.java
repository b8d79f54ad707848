package unnamed;

import android.content.ContentValues;
import android.text.TextUtils;

import com.google.firebase.database.DatabaseError;
import com.valrotor.easybudget.R;

/**
 * A batch of transactions was written online (first sync): the uploaded rows are marked synced
 * with this device's user name, or the error is reported; the batch counts as done.
 */
public final class TransactionsUploadedRunnable implements Runnable {
    public final int count;
    public final DatabaseError error;
    public final OnlineSyncDao dao;
    public final SyncWorker worker;
    public final String addedFrom;

    public TransactionsUploadedRunnable(int count, DatabaseError error, OnlineSyncDao dao, SyncWorker worker, String addedFrom) {
        this.count = count;
        this.error = error;
        this.dao = dao;
        this.worker = worker;
        this.addedFrom = addedFrom;
    }

    @Override
    public void run() {
        if (error != null) {
            worker.onSyncError(error.getCode(), "Upload transactions: " + error.getMessage(), worker.context.getString(R.string.transactions));
        } else {
            dao.ensureDatabaseOpen();
            ContentValues cv = new ContentValues();
            cv.put("syncState", 1);
            if (!TextUtils.isEmpty(addedFrom)) cv.put("added_from", addedFrom);
            dao.readableDatabase.update("income_or_expense", cv, "syncState!=1 AND onlineId IS NOT NULL AND onlineId!=''", null);
        }
        worker.onOperationDone(dao);
    }
}
