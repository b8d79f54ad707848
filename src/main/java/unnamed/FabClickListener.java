package unnamed;

import android.view.View;

import com.valrotor.easybudget.ScheduledTransactionsFragment;

/**
 * The scheduled list's add buttons: 1 a scheduled expense, 2 a scheduled income, 3 a scheduled
 * transfer; 4 is the retry action of the offline bar.
 */
public final class FabClickListener implements View.OnClickListener {
    public final ScheduledTransactionsFragment fragment;
    public final int code;

    public FabClickListener(ScheduledTransactionsFragment fragment, int code) {
        this.fragment = fragment;
        this.code = code;
    }

    @Override
    public void onClick(View view) {
        if (code == 4) {
            fragment.checkSync();
        } else {
            fragment.addScheduledTransaction(code - 1);
        }
    }
}
