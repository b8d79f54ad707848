package unnamed;

import android.view.View;

import com.valrotor.easybudget.R;
import com.valrotor.easybudget.ScheduledTransactionsFragment;

/**
 * Posted to the main thread after the scheduled list's query is built: kind 0 shows the chip row
 * of the scheduled list while a search or a type filter is in force, and hides it otherwise.
 */
public final class FilterRunnable implements Runnable {
    public final int kind;
    public final ScheduledTransactionsFragment fragment;
    public final boolean searching;
    public final boolean filtered;

    public FilterRunnable(int kind, ScheduledTransactionsFragment fragment, boolean searching, boolean filtered) {
        this.kind = kind;
        this.fragment = fragment;
        this.searching = searching;
        this.filtered = filtered;
    }

    @Override
    public void run() {
        View root = fragment.rootView;
        if (kind != 0 || root == null) {
            return;
        }
        View chips = root.findViewById(R.id.horizontalscrollview_scheduled_transactions_chip_container);
        if (chips != null) {
            chips.setVisibility(searching || filtered ? View.VISIBLE : View.GONE);
        }
    }
}
