/*
 * Click handler for a transaction list row, built with the adapter, the row's view holder, its
 * data and a kind. Both branches first store the clicked position in
 * TransactionsFragment.anchorIndex and pick the id from the row state. Kind 0 is debounced through
 * the static TransactionsFragment.lastClickTime and opens a TransactionDetailsFragment through
 * MainActivity.showFragment. Other kinds call Callback.showTransactionAlert at once, without
 * debouncing.
 */
package unnamed;

import androidx.recyclerview.widget.RecyclerView;
import androidx.fragment.app.Fragment;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;

import com.valrotor.easybudget.MainActivity;

/**
 * One listener class serves two actions, chosen by kind. Kind 0 opens the details fragment; any
 * other value goes through Callback.showTransactionAlert.
 */
public final class TransactionDetailsClickListener implements View.OnClickListener {
    public final int kind;
    public final TransactionListAdapter adapter;
    public final RecyclerView.ViewHolder holder;
    public final TransactionData transaction;

    public TransactionDetailsClickListener(TransactionListAdapter adapter, RecyclerView.ViewHolder holder, TransactionData transaction, int kind) {
        this.kind = kind;
        this.adapter = adapter;
        this.holder = holder;
        this.transaction = transaction;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                // Recorded before the debounce check, so even a dropped click updates the anchor.
                com.valrotor.easybudget.TransactionsFragment.anchorIndex = holder.getPosition();
                int state = transaction.state;
                // A scheduled row (state 1) is addressed by its schedule's id; stored and pending
                // rows by their own id.
                int id = state == 1 ? transaction.scheduledId : transaction.id;
                // Clicks within 300 ms of the last accepted one are ignored: one at 1000 ms and
                // another at 1200 ms open the details only once. The timestamp is static, so
                // clicks on other rows count too.
                if (SystemClock.elapsedRealtime() - com.valrotor.easybudget.TransactionsFragment.lastClickTime >= 300) {
                    com.valrotor.easybudget.TransactionsFragment.lastClickTime = SystemClock.elapsedRealtime();
                    // The bundle carries the row state and the chosen id under the EXTRA_TYPE and
                    // ID keys, and the adapter fragment's theme color under VARIABLE_5.
                    Bundle args = BundleUtils.createBundle("com.valrotor.easybudget.EXTRA_TYPE", state, id, "com.valrotor.easybudget.ID");
                    args.putInt("com.valrotor.easybudget.VARIABLE_5", adapter.fragment.themeColor);
                    Fragment transactionDetailsFragment = new TransactionDetailsFragment();
                    transactionDetailsFragment.setArguments(args);
                    int listType = com.valrotor.easybudget.TransactionsFragment.transactionType;
                    // List types 2, 6, 7, 9 and 10 show the details with keep_back_btn; every
                    // other type passes null there, with all other arguments the same.
                    if (listType == 2 || listType == 6 || listType == 10 || listType == 7 || listType == 9) {
                        MainActivity.showFragment(adapter.context, 5, transactionDetailsFragment, "fragment_transaction_details", true, "keep_back_btn", false);
                        return;
                    } else {
                        MainActivity.showFragment(adapter.context, 5, transactionDetailsFragment, "fragment_transaction_details", true, null, false);
                        return;
                    }
                }
                return;
            default:
                com.valrotor.easybudget.TransactionsFragment.anchorIndex = holder.getPosition();
                int rowState = transaction.state;
                // Makes the same state-based id choice as kind 0 inline, and passes 1 and the
                // theme color as well.
                Callback.showTransactionAlert(adapter.context, rowState, rowState == 1 ? transaction.scheduledId : transaction.id, 1, adapter.fragment.themeColor);
                return;
        }
    }
}
