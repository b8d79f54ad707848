/*
 * Receives the setup result on the main thread as a DateRange whose first and second fields are
 * Doubles for the current and next period. It does nothing for a null result, or when the fragment
 * has no view or is no longer added. Otherwise it builds one padded TextView with both formatted
 * amounts and puts it in the chip container as its only child.
 */
package unnamed;

import android.view.ViewGroup;
import android.widget.TextView;

import com.valrotor.easybudget.R;
import com.valrotor.easybudget.ScheduledTransactionsFragment;

/**
 * Main-thread end of the scheduled list's setup task (WorkerTask 3): shows what the scheduled
 * transactions still add in the current period and in the next one, in the list's chip row.
 */
public final class SetupCallback implements DataLoadCallback {
    public final ScheduledTransactionsFragment fragment;

    public SetupCallback(ScheduledTransactionsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDataLoaded(Object result) {
        // The result can arrive after the fragment has left the screen, so a missing view or a
        // detached fragment ends here.
        if (result == null || fragment.rootView == null || !fragment.isAdded()) {
            return;
        }
        // first is the current-period total and second is the next-period total.
        DateRange totals = (DateRange) result;
        double current = (Double) totals.first;
        double next = (Double) totals.second;
        ViewGroup chips = fragment.rootView.findViewById(R.id.horizontalscrollview_scheduled_transactions_chip_container);
        if (chips == null) {
            return;
        }
        TextView text = new TextView(fragment.activity);
        text.setPadding(AppUtils.adsConsentCountM, AppUtils.adsConsentCountK, AppUtils.adsConsentCountM, AppUtils.adsConsentCountK);
        // The text reads "<this-period label>: <amount>   <next-period label>: <amount>", with
        // three spaces between the two parts.
        text.setText(StringUtils.join5(fragment.activity.getString(R.string.scheduled_this_period) + ": ",
                CurrencyFormatter.formatDefault(fragment.activity, current), "   ",
                fragment.activity.getString(R.string.scheduled_next_period) + ": ",
                CurrencyFormatter.formatDefault(fragment.activity, next)));
        // Clearing first means that a repeated setup replaces the text instead of adding another
        // one.
        chips.removeAllViews();
        chips.addView(text);
        chips.setVisibility(android.view.View.VISIBLE);
    }
}
