/*
 * Click handler for one scheduled transaction row. It stores the row position and transaction in
 * static fields of ScheduledTransactionsFragment. When switching_field is 0 it then opens the
 * details fragment after a debounce; for any other value it shows the options.
 */
package unnamed;

import com.google.android.material.snackbar.Snackbar;
import androidx.recyclerview.widget.RecyclerView;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;

import com.valrotor.easybudget.MainActivity;
import com.valrotor.easybudget.R;

public final class ScheduledTransactionClickListener implements View.OnClickListener {
    public final int switching_field;
    public final com.valrotor.easybudget.TransactionListAdapter adapter;
    public final RecyclerView.ViewHolder holder;
    public final ScheduledTransactionData transaction;

    public ScheduledTransactionClickListener(com.valrotor.easybudget.TransactionListAdapter transactionListAdapter, RecyclerView.ViewHolder viewHolderBase, ScheduledTransactionData transaction, int switchingField) {
        this.switching_field = switchingField;
        this.adapter = transactionListAdapter;
        this.holder = viewHolderBase;
        this.transaction = transaction;
    }

    @Override
    public final void onClick(View v) {
        switch (switching_field) {
            case 0: {
                // Position and selection are stored before the debounce check, so even an ignored
                // rapid click updates them.
                com.valrotor.easybudget.ScheduledTransactionsFragment.listPosition = holder.getPosition();
                com.valrotor.easybudget.ScheduledTransactionsFragment.selectedTransaction = transaction;

                Context ctx = this.adapter.context;

                // Ignore clicks that follow the previous one too quickly
                if (SystemClock.elapsedRealtime() - com.valrotor.easybudget.ScheduledTransactionsFragment.lastClickTime < 300) {
                    return;
                }

                // Only accepted clicks refresh lastClickTime, so the 300 ms window is measured
                // from the last click that got through, on a clock that ignores wall-clock
                // changes.
                com.valrotor.easybudget.ScheduledTransactionsFragment.lastClickTime = SystemClock.elapsedRealtime();
                // selectedTransaction was just set from this listener's transaction, so this
                // branch runs only when that field is null.
                if (com.valrotor.easybudget.ScheduledTransactionsFragment.selectedTransaction == null) {
                    // The context must be an Activity here; the error snackbar is attached to its
                    // content view with a red tint and black text.
                    View rootView = ((Activity) ctx).getWindow().getDecorView().findViewById(android.R.id.content);
                    if (rootView != null) {
                        Snackbar snackbar = Snackbar.make(rootView, ctx.getString(R.string.error), Snackbar.LENGTH_LONG);
                        snackbar.setBackgroundTint(ctx.getColor(R.color.red_primary_color_300));
                        snackbar.setTextColor(ctx.getColor(R.color.black));
                        snackbar.show();
                    }
                } else {
                    com.valrotor.easybudget.ScheduledTransactionsFragment.TransactionDetailsFragment frag = new com.valrotor.easybudget.ScheduledTransactionsFragment.TransactionDetailsFragment();
                    Bundle b = new Bundle();
                    // The details fragment receives a true flag under VARIABLE_1 and the owner's
                    // theme color under VARIABLE_5.
                    b.putBoolean("com.valrotor.easybudget.VARIABLE_1", true);
                    b.putInt("com.valrotor.easybudget.VARIABLE_5", this.adapter.owner.themeColor);
                    frag.setArguments(b);
                    MainActivity.showFragment(this.adapter.context, 5, frag, "fragment_transaction_details", true, null, false);
                }
                return;
            }
            default: {
                com.valrotor.easybudget.ScheduledTransactionsFragment.listPosition = holder.getPosition();
                com.valrotor.easybudget.ScheduledTransactionsFragment.selectedTransaction = transaction;
                // Any switching_field other than 0 skips the debounce and opens the options with
                // the owner's theme color.
                com.valrotor.easybudget.ScheduledTransactionsFragment.showOptions(this.adapter.context, 1, this.adapter.owner.themeColor);
                return;
            }
        }
    }
}
