package unnamed;

import com.valrotor.easybudget.TransactionsFragment;

import java.util.Calendar;

/** Computes the day offset between a received timestamp and today, then updates the fragment. */
public final class DayCountListener implements LongResultListener {
    public final TransactionsFragment owner;
    public final Calendar tmp;
    public final Calendar today;

    public DayCountListener(TransactionsFragment host, Calendar tmp, Calendar today) {
        owner = host;
        this.tmp = tmp;
        this.today = today;
    }

    @Override
    public void onResult(Long l) {
        // A null result leaves dateOffset and the shown period unchanged.
        if(l == null)
            return;

        // Calendar fields 6 and 1 are DAY_OF_YEAR and YEAR. For example, day 364 to day 2 of the
        // next year gives |2 - 364 + 365| = 3.
        long l2 = l.longValue();
        tmp.setTimeInMillis(l2);
        // approximate difference in days, counting 365 days per year
        TransactionsFragment.dateOffset = Math.abs((today.get(6) - tmp.get(6)) + ((today.get(1) - tmp.get(1)) * 365));
        long time = tmp.getTimeInMillis();
        long time2 = today.getTimeInMillis();
        // Timestamps before today give a negative offset.
        if(time < time2)
            TransactionsFragment.dateOffset = -TransactionsFragment.dateOffset;
        owner.updatePeriod(0, false, false);
    }
}
