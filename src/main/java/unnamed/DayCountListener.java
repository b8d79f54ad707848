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

        // For example, day 364 to day 2 of the next year gives |2 - 364 + 365| = 3 when the
        // earlier year has 365 days.
        long l2 = l.longValue();
        tmp.setTimeInMillis(l2);
        // difference in days, counting the actual length of each year
        TransactionsFragment.dateOffset = Math.abs(dayDifference(tmp, today));
        long time = tmp.getTimeInMillis();
        long time2 = today.getTimeInMillis();
        // Timestamps before today give a negative offset.
        if(time < time2)
            TransactionsFragment.dateOffset = -TransactionsFragment.dateOffset;
        owner.updatePeriod(0, false, false);
    }

    private static int dayDifference(Calendar from, Calendar to) {
        Calendar c = (Calendar) from.clone();
        int days = to.get(Calendar.DAY_OF_YEAR) - from.get(Calendar.DAY_OF_YEAR);
        boolean forward = from.get(Calendar.YEAR) < to.get(Calendar.YEAR);
        while (c.get(Calendar.YEAR) != to.get(Calendar.YEAR)) {
            if (forward) {
                days += c.getActualMaximum(Calendar.DAY_OF_YEAR);
                c.add(Calendar.YEAR, 1);
            } else {
                c.add(Calendar.YEAR, -1);
                days -= c.getActualMaximum(Calendar.DAY_OF_YEAR);
            }
        }
        return days;
    }
}
