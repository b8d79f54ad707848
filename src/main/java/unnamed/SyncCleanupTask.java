/*
 * Deletes stale records from a remote database location. run() walks every child of the source
 * snapshot and converts each one to a transaction, scheduled-transaction or pending-confirmation
 * model depending on mode. It removes the matching key under store when the record's state is 1,
 * its key is non-empty and its timestamps are strictly before cutoffTime.
 */
package unnamed;

import com.google.firebase.database.DataSnapshot;

import com.google.firebase.database.DatabaseReference;

import android.text.TextUtils;

import com.valrotor.easybudget.userAndSync.onlineDataModels.PendingConfTrOnlineData;
import com.valrotor.easybudget.userAndSync.onlineDataModels.ScheduledTransactionOnlineData;
import com.valrotor.easybudget.userAndSync.onlineDataModels.TransactionOnlineData;

import java.util.Iterator;

public final class SyncCleanupTask implements Runnable {
    public final int mode;
    public final DataSnapshot source;
    /**
     * Compared with getTsLong() in all modes and also with getDate() in mode 0; a value equal to
     * the cutoff is kept.
     */
    public final long cutoffTime;
    /**
     * Deletions go to store.child(key), not to the snapshot's own reference; only the key is taken
     * from the snapshot child.
     */
    public final DatabaseReference store;

    public SyncCleanupTask(SyncCoordinator coordinator, DataSnapshot taggedHolder, long cutoffTime, DatabaseReference databaseRef, int mode) {
        this.mode = mode;
        this.source = taggedHolder;
        this.cutoffTime = cutoffTime;
        this.store = databaseRef;
    }

    @Override
    public final void run() {
        int mode = this.mode;
        DatabaseReference databaseRef = this.store;
        long cutoff = this.cutoffTime;
        DataSnapshot taggedHolder = this.source;
        switch (mode) {
            case 0: {
                ChildIterator childIterator = taggedHolder.createIterator();
                Iterator iterator = (Iterator) childIterator.iterator;
                while (iterator.hasNext()) {
                    NamedNode namedNode = (NamedNode) iterator.next();
                    // This child reference is built from the snapshot's reference and the node's
                    // key, and it is used only to read that key.
                    DatabaseReference child = ((DatabaseReference) ((DataSnapshot) childIterator.snapshot).reference).child(namedNode.name.key);
                    TransactionOnlineData transactionOnlineData = (TransactionOnlineData) ValueConverter.convert(DataNode.from(namedNode.node).node.getValue(), TransactionOnlineData.class);
                    String key = child.getKey();
                    // For example, with a cutoff of 1000, a state-1 record dated 900 with
                    // timestamp 950 is removed, while one dated 1000 is kept.
                    if (transactionOnlineData.getState() == 1 && !TextUtils.isEmpty(key) && transactionOnlineData.getDate() < cutoff && transactionOnlineData.getTsLong() < cutoff) {
                        // Setting a Firebase Realtime Database location to null deletes it.
                        databaseRef.child(key).setValue(null);
                    }
                }
                return;
            }
            case 1: {
                ChildIterator childIterator = taggedHolder.createIterator();
                Iterator iterator = (Iterator) childIterator.iterator;
                while (iterator.hasNext()) {
                    NamedNode namedNode = (NamedNode) iterator.next();
                    DatabaseReference child = ((DatabaseReference) ((DataSnapshot) childIterator.snapshot).reference).child(namedNode.name.key);
                    ScheduledTransactionOnlineData scheduledTransactionOnlineData = (ScheduledTransactionOnlineData) ValueConverter.convert(DataNode.from(namedNode.node).node.getValue(), ScheduledTransactionOnlineData.class);
                    String key = child.getKey();
                    // Scheduled transactions are checked against the timestamp only, not a date.
                    if (scheduledTransactionOnlineData.getState() == 1 && !TextUtils.isEmpty(key) && scheduledTransactionOnlineData.getTsLong() < cutoff) {
                        databaseRef.child(key).setValue(null);
                    }
                }
                return;
            }
            // Every mode other than 0 and 1 treats the children as pending confirmations.
            default: {
                ChildIterator childIterator = taggedHolder.createIterator();
                Iterator iterator = (Iterator) childIterator.iterator;
                while (iterator.hasNext()) {
                    NamedNode namedNode = (NamedNode) iterator.next();
                    DatabaseReference child = ((DatabaseReference) ((DataSnapshot) childIterator.snapshot).reference).child(namedNode.name.key);
                    PendingConfTrOnlineData pendingConfTrOnlineData = (PendingConfTrOnlineData) ValueConverter.convert(DataNode.from(namedNode.node).node.getValue(), PendingConfTrOnlineData.class);
                    String key = child.getKey();
                    if (pendingConfTrOnlineData.getState() == 1 && !TextUtils.isEmpty(key) && pendingConfTrOnlineData.getTsLong() < cutoff) {
                        databaseRef.child(key).setValue(null);
                    }
                }
                return;
            }
        }
    }
}
