/*
 * Counts the debts list's residual amount up on its TextView. call posts eleven text updates to
 * the UI thread, from 0 to amount in tenths, and sleeps the stored pause between them. The view
 * and the label (with exactly one trailing colon) are looked up in the constructor, so the
 * fragment's root view must already exist.
 */
package unnamed;

import android.widget.TextView;

import com.valrotor.easybudget.AppContext;
import com.valrotor.easybudget.DebtsFragment;
import com.valrotor.easybudget.R;

import java.util.concurrent.Callable;

/**
 * The residual total above the debts list: counts up to the amount in eleven steps, pausing the
 * stored "total_animation_sleep_time" between steps.
 */
public final class PercentTextHolder implements Callable<Void> {
    public final DebtsFragment fragment;
    public final double amount;
    public final TextView amountView;
    public final String label;
    public long startTimeMs;

    public PercentTextHolder(DebtsFragment fragment, double amount) {
        this.fragment = fragment;
        this.amount = amount;
        this.amountView = fragment.rootView.findViewById(R.id.textview_debts_list_residual_amount);
        this.label = fragment.hostActivity.getString(R.string.residual_amount).replace(":", "") + ":";
    }

    @Override
    public Void call() {
        startTimeMs = System.currentTimeMillis();
        if (amountView == null) {
            return null;
        }
        int sleepTime = AppContext.appPrefs.getSharedPreferences(fragment.hostActivity).getInt("total_animation_sleep_time", 50);
        // A pause of 0 or 1 skips the count entirely and posts no update. With the default 50, the
        // count takes about 550 ms.
        if (sleepTime > 1) {
            double step = amount / 10.0;
            // i runs from 0 to 10, so amount 250 shows 0, 25, … 250 and ends exactly on the
            // amount. An interrupt stops the count early.
            for (int i = 0; i < 11; i++) {
                fragment.hostActivity.runOnUiThread(new DeferredTextUpdate(this, i * step, 3));
                try {
                    Thread.sleep(sleepTime);
                } catch (InterruptedException ignored) {
                    return null;
                }
            }
        }
        return null;
    }
}
