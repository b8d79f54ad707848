package unnamed;

import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Shows the "nothing found" text in an Overview card (kind: 1 transactions, 2 debts, 3 categories,
 * 4 budgets).
 */
public final class EmptyViewRunnable implements Runnable {
    public final LinearLayout container;
    public final TextView emptyView;
    public final int kind;

    public EmptyViewRunnable(LinearLayout container, TextView emptyView, int kind) {
        this.container = container;
        this.emptyView = emptyView;
        this.kind = kind;
    }

    @Override
    public final void run() {
        container.removeAllViews();
        container.addView(emptyView);
    }
}
