package unnamed;

import android.text.TextUtils;

import com.valrotor.easybudget.userAndSync.onlineDataModels.PendingConfTrOnlineData;
import com.valrotor.easybudget.userAndSync.onlineDataModels.ScheduledTransactionOnlineData;
import com.valrotor.easybudget.userAndSync.onlineDataModels.TransactionOnlineData;

import java.util.Iterator;

/**
 * Clears stale child records by setting each matching key under store to null. Mode 0 reads
 * transactions, mode 1 scheduled transactions and any other mode pending confirmations. A record
 * qualifies only with state 1 and times before cutoffTime.
 */
public final class SyncCleanupTask implements Runnable {
    public final int mode;
    public final TaggedHolder source;
    public final long cutoffTime;
    public final DatabaseRef store;

    public SyncCleanupTask(SyncCoordinator coordinator, TaggedHolder taggedHolder, long cutoffTime, DatabaseRef databaseRef, int mode) {
        this.mode = mode;
        this.source = taggedHolder;
        this.cutoffTime = cutoffTime;
        this.store = databaseRef;
    }

    @Override
    public final void run() {
        int mode = this.mode;
        DatabaseRef databaseRef = this.store;
        long cutoff = this.cutoffTime;
        TaggedHolder taggedHolder = this.source;
        switch (mode) {
            case 0: {
                ChildIterator childIterator = taggedHolder.createIterator();
                Iterator iterator = (Iterator) childIterator.iterator;
                while (iterator.hasNext()) {
                    NamedNode namedNode = (NamedNode) iterator.next();
                    // The key is read from the snapshot's own reference, but the write goes to
                    // store under that key. Both trees must therefore use the same child keys.
                    DatabaseRef child = ((DatabaseRef) ((TaggedHolder) childIterator.snapshot).reference).child(namedNode.name.key);
                    TransactionOnlineData transactionOnlineData = (TransactionOnlineData) ValueConverter.convert(DataNode.from(namedNode.node).node.getValue(), TransactionOnlineData.class);
                    String key = child.getKey();
                    // Transactions need both the date and the timestamp before cutoff. Records
                    // with an empty key are skipped.
                    if (transactionOnlineData.getState() == 1 && !TextUtils.isEmpty(key) && transactionOnlineData.getDate() < cutoff && transactionOnlineData.getTsLong() < cutoff) {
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
                    DatabaseRef child = ((DatabaseRef) ((TaggedHolder) childIterator.snapshot).reference).child(namedNode.name.key);
                    ScheduledTransactionOnlineData scheduledTransactionOnlineData = (ScheduledTransactionOnlineData) ValueConverter.convert(DataNode.from(namedNode.node).node.getValue(), ScheduledTransactionOnlineData.class);
                    String key = child.getKey();
                    // Scheduled records are judged by timestamp alone; their date is not compared.
                    if (scheduledTransactionOnlineData.getState() == 1 && !TextUtils.isEmpty(key) && scheduledTransactionOnlineData.getTsLong() < cutoff) {
                        databaseRef.child(key).setValue(null);
                    }
                }
                return;
            }
            default: {
                ChildIterator childIterator = taggedHolder.createIterator();
                Iterator iterator = (Iterator) childIterator.iterator;
                while (iterator.hasNext()) {
                    NamedNode namedNode = (NamedNode) iterator.next();
                    DatabaseRef child = ((DatabaseRef) ((TaggedHolder) childIterator.snapshot).reference).child(namedNode.name.key);
                    PendingConfTrOnlineData pendingConfTrOnlineData = (PendingConfTrOnlineData) ValueConverter.convert(DataNode.from(namedNode.node).node.getValue(), PendingConfTrOnlineData.class);
                    String key = child.getKey();
                    // Pending confirmations follow the same rule as scheduled records: state 1 and
                    // a timestamp before cutoff.
                    if (pendingConfTrOnlineData.getState() == 1 && !TextUtils.isEmpty(key) && pendingConfTrOnlineData.getTsLong() < cutoff) {
                        databaseRef.child(key).setValue(null);
                    }
                }
                return;
            }
        }
    }
}
