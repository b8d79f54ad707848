package unnamed;

import android.view.View;

import com.google.android.material.snackbar.Snackbar;
import com.valrotor.easybudget.R;
import com.valrotor.easybudget.TransactionsFragment;

/**
 * Posted to the main thread when the transaction list could not be read: kind 0 a row too big,
 * 1 a disk error, 2 missing data, 3 data that changed while loading. Shows the error in a red bar.
 */
public final class ErrorNotifier implements Runnable {
    public final TransactionListDataSource source;
    public final int kind;

    public ErrorNotifier(TransactionListDataSource source, int kind) {
        this.source = source;
        this.kind = kind;
    }

    @Override
    public void run() {
        TransactionsFragment fragment = source.filter;
        View root = fragment.rootView;
        if (root == null || !fragment.isAdded()) {
            return;
        }
        Snackbar bar = Snackbar.make(root, fragment.hostActivity.getString(R.string.error) + ": (TL0" + kind + ")", Snackbar.LENGTH_LONG);
        bar.setBackgroundTint(fragment.hostActivity.getColor(R.color.red_primary_color_300));
        TextFormatter.styleSnackbar(fragment.hostActivity, R.color.black, bar);
    }
}
