package unnamed;

import java.util.Comparator;

/**
 * Orders transactions; kind 14 puts the pending transactions of the Overview latest first.
 */
public final class TransactionComparator implements Comparator<Object> {
    public final int kind;

    public TransactionComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public final int compare(Object a, Object b) {
        return Long.compare(((RecordWrapper) b).date, ((RecordWrapper) a).date);
    }
}
