/*
 * Moves a budget card one period back or forward. The code picks the period type and the step, and
 * the matching offset field of the fragment changes in place. The card title and the budget list
 * are then refreshed for the new offset.
 */
package unnamed;

import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import com.valrotor.easybudget.BudgetsFragment;

/**
 * Previous and next arrows of a budget card. Codes: 0/1 yearly, 2/3 custom, 4/5 weekly,
 * 6/7 monthly; even codes go one period back, odd codes one forward.
 */
public final class BudgetCardClickListener implements View.OnClickListener {
    public final BudgetsFragment fragment;
    public final TextView title;
    public final int code;

    public BudgetCardClickListener(BudgetsFragment fragment, TextView title, int code) {
        this.fragment = fragment;
        this.title = title;
        this.code = code;
    }

    @Override
    public void onClick(View view) {
        // Taps within 300 ms of the last update are ignored; the timestamp is static in
        // BudgetsFragment and shared with the budget options listener.
        if (SystemClock.elapsedRealtime() - BudgetsFragment.lastUpdate < 300L) {
            return;
        }
        BudgetsFragment.lastUpdate = SystemClock.elapsedRealtime();
        int step = code % 2 == 0 ? -1 : 1;
        int type;
        int offset;
        // Example: code 5 gives code / 2 = 2, the weekly type 0, and a step of +1 because 5 is
        // odd. Codes 6 and above all fall to monthly.
        switch (code / 2) {
            case 0:
                type = 2;
                // The compound assignment stores the new offset in the fragment, where
                // BudgetLoadTask reads it, and passes the same value on to the title.
                offset = fragment.yearlyOffset += step;
                break;
            case 1:
                type = 3;
                offset = fragment.customOffset += step;
                break;
            case 2:
                type = 0;
                offset = fragment.weeklyOffset += step;
                break;
            default:
                type = 1;
                offset = fragment.monthlyOffset += step;
                break;
        }
        title.setText(fragment.getBudgetTitle(type, offset));
        fragment.refreshBudgets(type, true);
    }
}
