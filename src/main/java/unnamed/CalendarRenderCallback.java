package unnamed;

import android.view.View;

import com.valrotor.easybudget.OverviewFragment;

/**
 * Binds one transaction row of the calendar's day list (row style, hour shown, unchecked-icon
 * setting) and opens the transaction's details on a tap.
 */
public final class CalendarRenderCallback implements ItemViewBinder {
    public final CalendarFragment host;
    public final int itemView;
    public final boolean showHour;
    public final AppUserContext userContext;
    public final int defaultStatus;

    public CalendarRenderCallback(CalendarFragment host, int itemView, boolean showHour, AppUserContext userContext, int defaultStatus) {
        this.host = host;
        this.itemView = itemView;
        this.showHour = showHour;
        this.userContext = userContext;
        this.defaultStatus = defaultStatus;
    }

    @Override
    public void bindItem(int position, View view, Object item) {
        TransactionData transaction = (TransactionData) item;
        OverviewFragment.bindTransactionItem(host.activity, view, transaction, itemView, showHour, userContext, defaultStatus, false);
        view.setOnClickListener(new ClickDispatcher2(12, host, transaction));
    }
}
