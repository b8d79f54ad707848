package unnamed;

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
    public final TransactionsAdapter adapter;
    public final ViewHolderBase holder;
    public final TransactionRecord2 transaction;

    public TransactionDetailsClickListener(TransactionsAdapter transactionsAdapter, ViewHolderBase viewHolderBase, TransactionRecord2 transactionRecord2, int i) {
        this.kind = i;
        this.adapter = transactionsAdapter;
        this.holder = viewHolderBase;
        this.transaction = transactionRecord2;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.kind;
        TransactionRecord2 transactionRecord2 = this.transaction;
        ViewHolderBase viewHolderBase = this.holder;
        TransactionsAdapter transactionsAdapter = this.adapter;
        switch (i) {
            case 0:
                // Stores the clicked row position in shared fragment state before navigating.
                com.valrotor.easybudget.TransactionsFragment.anchorIndex = viewHolderBase.getPosition();
                int i2 = transactionRecord2.originType;
                // A transaction with originType 0 is addressed by its own id; any other origin
                // uses originId instead.
                int i3 = i2 == 0 ? transactionRecord2.id : transactionRecord2.originId;
                // Clicks within 300 ms of the last accepted one are dropped, so a double tap can't
                // open two detail screens.
                if (SystemClock.elapsedRealtime() - com.valrotor.easybudget.TransactionsFragment.lastClickTime >= 300) {
                    com.valrotor.easybudget.TransactionsFragment.lastClickTime = SystemClock.elapsedRealtime();
                    Bundle k = BundleUtils.intBundle("com.valrotor.easybudget.EXTRA_TYPE", i2, i3, "com.valrotor.easybudget.ID");
                    k.putInt("com.valrotor.easybudget.VARIABLE_5", transactionsAdapter.fragment.displayMode);
                    BaseFragment transactionDetailsFragment = new TransactionDetailsFragment();
                    transactionDetailsFragment.setArguments(k);
                    int i4 = com.valrotor.easybudget.TransactionsFragment.transactionType;
                    // Only these transactionType values show details with the keep_back_btn tag;
                    // all other types pass null there.
                    if (i4 == 2 || i4 == 6 || i4 == 10 || i4 == 7 || i4 == 9) {
                        MainActivity.showFragment(transactionsAdapter.activity, 5, transactionDetailsFragment, "fragment_transaction_details", true, "keep_back_btn", false);
                        return;
                    } else {
                        MainActivity.showFragment(transactionsAdapter.activity, 5, transactionDetailsFragment, "fragment_transaction_details", true, null, false);
                        return;
                    }
                }
                return;
            default:
                // Unlike kind 0, this path has no 300 ms guard.
                com.valrotor.easybudget.TransactionsFragment.anchorIndex = viewHolderBase.getPosition();
                int i5 = transactionRecord2.originType;
                Callback.openTransaction(transactionsAdapter.activity, i5, i5 == 0 ? transactionRecord2.id : transactionRecord2.originId, 1, transactionsAdapter.fragment.displayMode);
                return;
        }
    }
}
