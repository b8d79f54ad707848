package unnamed;

import com.github.mikephil.charting.data.BarEntry;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.Callable;

/**
 * Background load of the recurring payments (scheduled expenses marked as subscriptions): the
 * rows for SubscriptionsAdapter, the totals due in the next 30 and 365 days and the amount due in
 * each of the next 12 months (ViewUpdateDispatcher case 25 shows them).
 */
public final class SubscriptionsSummaryTask implements Callable {
    public final SubscriptionsFragment fragment;
    public double nextMonthTotal;
    public double nextYearTotal;
    public final ArrayList<BarEntry> chartEntries = new ArrayList<>();
    /** Short month names of the chart's 12 bars, starting with the current month. */
    public final String[] monthLabels = new String[12];

    public SubscriptionsSummaryTask(SubscriptionsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public Object call() {
        BudgetDatabase database = new BudgetDatabase(fragment.activity);
        database.openWritableDatabase();
        ArrayList all = database.getScheduledTransactionsByType(0);
        database.close();
        ArrayList<ScheduledTransactionData> items = new ArrayList<>();
        for (Object o : all) {
            ScheduledTransactionData record = (ScheduledTransactionData) o;
            // paid holds the is_subs flag of the schedule.
            if (record.paid) items.add(record);
        }
        long now = System.currentTimeMillis();
        Calendar start = Calendar.getInstance();
        start.setTimeInMillis(now);
        start.set(Calendar.DAY_OF_MONTH, 1);
        String[] names = new DateFormatSymbols().getShortMonths();
        double[] perMonth = new double[12];
        for (int m = 0; m < 12; m++) monthLabels[m] = names[(start.get(Calendar.MONTH) + m) % 12];
        long in30Days = now + 30L * 86400000L;
        long in365Days = now + 365L * 86400000L;
        for (ScheduledTransactionData record : items) {
            Calendar date = Calendar.getInstance();
            date.setTimeInMillis(record.date);
            // flags holds number_of_repeat (0 repeats without end) and priority/sortOrder hold the
            // period (0 days, 1 weeks, 2 months, 3 years) and repeat_every.
            int left = record.flags;
            int every = Math.max(1, record.sortOrder);
            while (date.getTimeInMillis() <= in365Days) {
                long t = date.getTimeInMillis();
                if (t >= now) {
                    if (t <= in30Days) nextMonthTotal += record.amount;
                    nextYearTotal += record.amount;
                    int month = (date.get(Calendar.YEAR) - start.get(Calendar.YEAR)) * 12 + date.get(Calendar.MONTH) - start.get(Calendar.MONTH);
                    if (month >= 0 && month < 12) perMonth[month] += record.amount;
                }
                if (record.flags > 0 && --left <= 0) break;
                switch (record.priority) {
                    case 0: date.add(Calendar.DAY_OF_MONTH, every); break;
                    case 1: date.add(Calendar.WEEK_OF_YEAR, every); break;
                    case 2: date.add(Calendar.MONTH, every); break;
                    default: date.add(Calendar.YEAR, every); break;
                }
            }
        }
        for (int m = 0; m < 12; m++) chartEntries.add(new BarEntry(m, (float) perMonth[m]));
        return new SubscriptionsAdapter(fragment, items);
    }
}
