package unnamed;

import android.text.TextUtils;

import androidx.recyclerview.widget.DiffUtil;

/**
 * Compares the rows of the paged transaction list (TransactionListItem): a transaction row is the same
 * row while its id is, and unchanged while its last edit time is; other rows compare kind, text
 * and numbers. The scheduled list (mode 1) has ListItem rows: the same schedule id, unchanged while
 * its last edit time is. mode 0 is the transactions page.
 */
public final class TransactionDiffCallback extends DiffUtil.ItemCallback {
    public final int mode;

    public TransactionDiffCallback(int mode) {
        this.mode = mode;
    }

    @Override
    public boolean areItemsTheSame(Object oldRow, Object newRow) {
        if (oldRow instanceof ListItem && newRow instanceof ListItem) {
            ListItem oldItem = (ListItem) oldRow, newItem = (ListItem) newRow;
            return oldItem.type == newItem.type && (oldItem.transaction == null ? newItem.transaction == null
                    : newItem.transaction != null && oldItem.transaction.id == newItem.transaction.id);
        }
        if (!(oldRow instanceof TransactionListItem) || !(newRow instanceof TransactionListItem)) {
            return oldRow == newRow;
        }
        TransactionListItem oldItem = (TransactionListItem) oldRow, newItem = (TransactionListItem) newRow;
        if (oldItem.kind != newItem.kind) {
            return false;
        }
        if (oldItem.objectValue != null && newItem.objectValue != null) {
            return oldItem.objectValue.id == newItem.objectValue.id;
        }
        return TextUtils.equals(oldItem.text, newItem.text);
    }

    @Override
    public boolean areContentsTheSame(Object oldRow, Object newRow) {
        if (oldRow instanceof ListItem && newRow instanceof ListItem) {
            ListItem oldItem = (ListItem) oldRow, newItem = (ListItem) newRow;
            return oldItem.transaction == null || newItem.transaction == null
                    ? oldItem.transaction == newItem.transaction : oldItem.transaction.lastEditTime == newItem.transaction.lastEditTime;
        }
        if (!(oldRow instanceof TransactionListItem) || !(newRow instanceof TransactionListItem)) {
            return oldRow == newRow;
        }
        TransactionListItem oldItem = (TransactionListItem) oldRow, newItem = (TransactionListItem) newRow;
        if (oldItem.objectValue != null && newItem.objectValue != null) {
            return oldItem.objectValue.lastEditTime == newItem.objectValue.lastEditTime;
        }
        return TextUtils.equals(oldItem.text, newItem.text) && oldItem.number == newItem.number
                && oldItem.secondNumber == newItem.secondNumber && oldItem.timestamp == newItem.timestamp;
    }
}
