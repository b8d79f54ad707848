package unnamed;

import java.util.ArrayList;

/**
 * The records downloaded by one sync, one list per table, filled by the per-table download
 * callbacks (SyncTask) and written locally by TaskRunnable2 once every read has answered.
 */
public final class DownloadQueue {

    /** A list that several download threads can add to at once. */
    public static final class SyncList extends ArrayList<Object> {
        @Override
        public synchronized boolean add(Object o) {
            return super.add(o);
        }
    }

    public final int kind;
    public final ArrayList categories = new SyncList();
    public final ArrayList subcategories = new SyncList();
    public final ArrayList accounts = new SyncList();
    public final ArrayList creditCards = new SyncList();
    public final ArrayList rules = new SyncList();
    public final ArrayList transactions = new SyncList();
    public final ArrayList templates = new SyncList();
    public final ArrayList budgets = new SyncList();
    public final ArrayList debts = new SyncList();
    public final ArrayList scheduledTransactions = new SyncList();
    public final ArrayList pendingTransactions = new SyncList();

    public DownloadQueue(int kind) {
        this.kind = kind;
    }
}
