package unnamed;

import android.database.Cursor;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valrotor.easybudget.R;
import com.valrotor.easybudget.TransactionOptionsFragment;

/**
 * Looks, off the main thread, for another row of the same bank-synced account with the same kind
 * and amount within three days of the transaction in the options sheet; when there is one, the
 * sheet offers "fix duplicated transaction" (option 5 for mode 0, 10 for mode 1).
 */
public final class DuplicateCheckRunnable implements Runnable {
    public final TransactionOptionsFragment fragment;
    public final BudgetDatabase database;
    public final LinearLayout menu;
    public final int mode;

    public DuplicateCheckRunnable(TransactionOptionsFragment fragment, BudgetDatabase database, LinearLayout menu, int mode) {
        this.fragment = fragment;
        this.database = database;
        this.menu = menu;
        this.mode = mode;
    }

    @Override
    public void run() {
        TransactionData transaction = fragment.myTransaction;
        if (transaction == null) {
            return;
        }
        long threeDays = 3 * 86400000L;
        boolean duplicated;
        database.openWritableDatabase();
        try (Cursor cursor = database.readableDatabase.query("income_or_expense", new String[]{"_id"},
                "account=? AND i_e=? AND value=? AND date>=? AND date<=? AND _id!=?",
                new String[]{transaction.account, Integer.toString(transaction.type), Double.toString(transaction.value),
                        Long.toString(transaction.date - threeDays), Long.toString(transaction.date + threeDays), Integer.toString(transaction.id)},
                null, null, null)) {
            duplicated = cursor.getCount() > 0;
        } finally {
            database.close();
        }
        if (!duplicated) {
            return;
        }
        menu.post(() -> {
            if (!menu.isAttachedToWindow()) {
                return;
            }
            menu.setVisibility(View.VISIBLE);
            ((TextView) menu.findViewById(R.id.textview_options_transaction_delete)).setText(R.string.duplicated_transaction_error);
            menu.setOnClickListener(new OptionClickListener(fragment, mode == 0 ? 5 : 10));
        });
    }
}
