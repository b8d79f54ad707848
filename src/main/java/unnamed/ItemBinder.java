/*
 * Binds one transaction to a list row through OverviewFragment.bindTransactionItem, using the
 * context, position and enabled flag fixed at construction and the host loader's dataManager. kind
 * chooses the item shape: a nonzero kind handles wrapped records and adds a click listener, while
 * kind 0 handles bare transaction data.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.valrotor.easybudget.OverviewFragment;

public final class ItemBinder implements ItemViewBinder {

    public final int kind;
    public final OverviewLoader host;
    public final Context context;
    public final int position;
    public final boolean enabled;

    public ItemBinder(OverviewLoader overviewLoader, Context context, int position, boolean enabled, int kind) {
        this.kind = kind;
        this.host = overviewLoader;
        this.context = context;
        this.position = position;
        this.enabled = enabled;
    }

    @Override
    public final void bindItem(int i, View view, Object transactionRecord) {
        int kind = this.kind;
        OverviewLoader host = this.host;
        // A nonzero kind expects a RecordWrapper and kind 0 a bare TransactionData. A mismatch
        // throws ClassCastException.
        if (kind != 0) {
            RecordWrapper recordWrapper = (RecordWrapper) transactionRecord;
            TransactionData transaction = recordWrapper.getRecord();
            AppUserContext appUserContext = host.dataManager;
            Context c = this.context;
            // The arguments 2 and false are the same in both branches, so rows look alike; only
            // click handling differs.
            OverviewFragment.bindTransactionItem(c, view, transaction, this.position, this.enabled, appUserContext, 2, false);
            // The dispatcher gets code 25 and the wrapper itself, not the unwrapped transaction.
            view.setOnClickListener(new ClickDispatcher2(25, recordWrapper, c));
        } else {
            // No click listener is set on this path.
            TransactionData transaction2 = (TransactionData) transactionRecord;
            OverviewFragment.bindTransactionItem(this.context, view, transaction2, this.position, this.enabled, host.dataManager, 2, false);
        }
    }
}
