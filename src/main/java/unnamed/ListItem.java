package unnamed;

/**
 * A row of the scheduled list: type 0 a scheduled transaction (in transaction), 10 an empty row,
 * 11 an error row.
 */
public final class ListItem {
    public final int type;
    public ScheduledTransactionData transaction;

    public ListItem(int type) {
        this.type = type;
    }

    public ListItem(ScheduledTransactionData transaction) {
        this.type = 0;
        this.transaction = transaction;
    }
}
