package unnamed;

import androidx.recyclerview.widget.RecyclerView;
import androidx.fragment.app.Fragment;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;

import com.valrotor.easybudget.MainActivity;

/**
 * One listener class serves two actions, chosen by kind. Kind 0 opens the details fragment; any
 * other value goes through Callback.openTransaction.
 */
public final class TransactionDetailsClickListener implements View.OnClickListener {
    public final int kind;
    public final TransactionListAdapter adapter;
    public final RecyclerView.ViewHolder holder;
    public final TransactionRecord2 transaction;

    public TransactionDetailsClickListener(TransactionListAdapter transactionsAdapter, RecyclerView.ViewHolder viewHolderBase, TransactionRecord2 transactionRecord2, int i) {
        this.kind = i;
        this.adapter = transactionsAdapter;
        this.holder = viewHolderBase;
        this.transaction = transactionRecord2;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.kind;
        TransactionRecord2 transactionRecord2 = this.transaction;
        RecyclerView.ViewHolder viewHolderBase = this.holder;
        TransactionListAdapter transactionsAdapter = this.adapter;
        switch (i) {
            case 0:
                // Stores the clicked row position in shared fragment state before navigating.
                com.valrotor.easybudget.TransactionsFragment.anchorIndex = viewHolderBase.getPosition();
                int i2 = transactionRecord2.state;
                // A scheduled row (state 1) is addressed by its schedule's id; stored and pending
                // rows by their own id.
                int i3 = i2 == 1 ? transactionRecord2.scheduledId : transactionRecord2.id;
                // Clicks within 300 ms of the last accepted one are dropped, so a double tap can't
                // open two detail screens.
                if (SystemClock.elapsedRealtime() - com.valrotor.easybudget.TransactionsFragment.lastClickTime >= 300) {
                    com.valrotor.easybudget.TransactionsFragment.lastClickTime = SystemClock.elapsedRealtime();
                    Bundle k = BundleUtils.createBundle("com.valrotor.easybudget.EXTRA_TYPE", i2, i3, "com.valrotor.easybudget.ID");
                    k.putInt("com.valrotor.easybudget.VARIABLE_5", transactionsAdapter.fragment.themeColor);
                    Fragment transactionDetailsFragment = new TransactionDetailsFragment();
                    transactionDetailsFragment.setArguments(k);
                    int i4 = com.valrotor.easybudget.TransactionsFragment.transactionType;
                    // Only these transactionType values show details with the keep_back_btn tag;
                    // all other types pass null there.
                    if (i4 == 2 || i4 == 6 || i4 == 10 || i4 == 7 || i4 == 9) {
                        MainActivity.showFragment(transactionsAdapter.context, 5, transactionDetailsFragment, "fragment_transaction_details", true, "keep_back_btn", false);
                        return;
                    } else {
                        MainActivity.showFragment(transactionsAdapter.context, 5, transactionDetailsFragment, "fragment_transaction_details", true, null, false);
                        return;
                    }
                }
                return;
            default:
                // Unlike kind 0, this path has no 300 ms guard.
                com.valrotor.easybudget.TransactionsFragment.anchorIndex = viewHolderBase.getPosition();
                int i5 = transactionRecord2.state;
                Callback.showTransactionAlert(transactionsAdapter.context, i5, i5 == 1 ? transactionRecord2.scheduledId : transactionRecord2.id, 1, transactionsAdapter.fragment.themeColor);
                return;
        }
    }
}
