/*
 * Handles a click on the confirm page for the scheduled transaction held in the list fragment's
 * static selection. The action given at construction picks one path: close the page, book or skip
 * through the daily worker, or delete through the page.
 */
package unnamed;

import android.view.View;

import com.valrotor.easybudget.R;
import com.valrotor.easybudget.ScheduledTransactionsFragment;
import com.valrotor.easybudget.workers.DailyDataUpdateWorker;

/**
 * The buttons of the scheduled transaction's confirm page: 0 back, 1 repeat now (the next
 * repetition is booked today), 2 skip the next repetition, 3 delete the schedule.
 */
public final class ConfirmationClickListener implements View.OnClickListener {
    public final ScheduledTransactionsFragment.ConfirmationFragment fragment;
    public final int action;

    public ConfirmationClickListener(ScheduledTransactionsFragment.ConfirmationFragment fragment, int action) {
        this.fragment = fragment;
        this.action = action;
    }

    @Override
    public void onClick(View view) {
        // The selection is read at click time, so the page acts on whatever the list holds now,
        // not on what it held when the button was bound.
        ScheduledTransactionData scheduled = ScheduledTransactionsFragment.selectedTransaction;
        switch (action) {
            case 1:
            case 2:
                // With no selection, repeat and skip only close the page.
                if (scheduled == null) {
                    fragment.activity.getSupportFragmentManager().popBackStack();
                    return;
                }
                // The flag is true for action 1 and false for action 2; both go through this same
                // worker call before the page closes with a done message.
                DailyDataUpdateWorker.bookRepetitionNow(fragment.activity, scheduled.id, action == 1);
                fragment.finishWithMessage(fragment.activity.getString(R.string.done));
                return;
            case 3:
                fragment.deleteTransaction();
                return;
            // Action 0 and any unknown value land here.
            default:
                fragment.activity.getSupportFragmentManager().popBackStack();
        }
    }
}
