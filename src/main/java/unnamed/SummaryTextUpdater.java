package unnamed;

import android.widget.TextView;

/**
 * Main-thread end of TransactionTotalsCallable: stores the totals in the adapter and writes the
 * summary text. Mode 0 (account or debt summary) receives (total, amount due); mode 1 (the
 * summary of a list with balances) receives (total, balance, projected balance).
 */
public final class SummaryTextUpdater implements DataLoadCallback {
    public final TransactionListAdapter adapter;
    public final TextView textView;
    public final int mode;

    public SummaryTextUpdater(TransactionListAdapter adapter, TextView textView, int mode) {
        this.adapter = adapter;
        this.textView = textView;
        this.mode = mode;
    }

    @Override
    public void onDataLoaded(Object result) {
        if (result == null) {
            return;
        }
        if (mode == 0) {
            DateRange totals = (DateRange) result;
            adapter.total = (Double) totals.first;
            adapter.amountDue = (Double) totals.second;
            adapter.loaded = true;
            adapter.setAccountSummary(textView);
        } else {
            RequestTriple totals = (RequestTriple) result;
            adapter.total = (Double) totals.first;
            adapter.amountDue = (Double) totals.second;
            adapter.startBalance = (Double) totals.third;
            adapter.loaded = true;
            adapter.setCreditCardSummary(textView);
        }
    }
}
