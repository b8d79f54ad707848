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
    public void onResult(Long selection) {
        // A null result leaves dateOffset and the shown period unchanged.
        if(selection == null)
            return;

        // For example, day 364 to day 2 of the next year gives |2 - 364 + 365| = 3 when the
        // earlier year has 365 days.
        tmp.setTimeInMillis(selection.longValue());
        // difference in days, counting the actual length of each year
        TransactionsFragment.dateOffset = Math.abs(dayDifference(tmp, today));
        // Timestamps before today give a negative offset.
        if(tmp.getTimeInMillis() < today.getTimeInMillis())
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
