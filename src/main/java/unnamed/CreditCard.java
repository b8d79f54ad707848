/*
 * Holds one credit card row and computes its monthly billing period from the current date. The
 * instance method passes the card's starting and payment days to the static calculation.
 */
package unnamed;

/**
 * One row of the credit_cards table.
 */
public class CreditCard {
    public String onlineId;
    public int id;
    public String name;
    public String associatedAccount;
    public double value;
    public double amountLimit;
    public int limitAndScheduledTr;
    public int cardType;
    public double interestRate;
    public int startingDay;
    public int paymentDay;
    public long lastPaymentDate;
    public int useAccount;
    public String currency;
    public double exchangeRate;
    public String notes;
    public int position;
    public long creationTime;
    public long lastEditTime;
    public int syncState;

    public CreditCard(String onlineId, int id, String name, String associatedAccount, double value, double amountLimit,
                      int limitAndScheduledTr, int cardType, double interestRate, int startingDay, int paymentDay,
                      long lastPaymentDate, int useAccount, String currency, double exchangeRate, String notes, int position,
                      long creationTime, long lastEditTime, int syncState) {
        this.onlineId = onlineId;
        this.id = id;
        this.name = name;
        this.associatedAccount = associatedAccount;
        this.value = value;
        this.amountLimit = amountLimit;
        this.limitAndScheduledTr = limitAndScheduledTr;
        this.cardType = cardType;
        this.interestRate = interestRate;
        this.startingDay = startingDay;
        this.paymentDay = paymentDay;
        this.lastPaymentDate = lastPaymentDate;
        this.useAccount = useAccount;
        this.currency = currency;
        this.exchangeRate = exchangeRate;
        this.notes = notes;
        this.position = position;
        this.creationTime = creationTime;
        this.lastEditTime = lastEditTime;
        this.syncState = syncState;
    }

    /** The bounds of this card's period: offset 0 is the current one, -1 the previous one. */
    public long[] periodBounds(int offset) {
        return periodBoundsFor(offset, startingDay, paymentDay);
    }

    /**
     * {periodStart, periodEnd, billDate} of the monthly period that begins on startingDay, moved by
     * offset months (0 current, -1 previous; the sign is dropped). The end is one second before the
     * next start; the bill is due on the first paymentDay after the end (0 when paymentDay is 0).
     */
    public static long[] periodBoundsFor(int offset, int startingDay, int paymentDay) {
        java.util.Calendar cal = java.util.Calendar.getInstance();
        int today = cal.get(java.util.Calendar.DAY_OF_MONTH);
        // A starting day of 0 or less counts as day 1. Each use is clamped to the month's length,
        // so 31 means 28 in a 28-day February.
        int start = Math.max(1, startingDay);
        // Day 1 is set before months are moved, so each step lands in the intended month whatever
        // today's day is.
        cal.set(java.util.Calendar.DAY_OF_MONTH, 1);
        // If this month's start day is still ahead, the current period began last month. Example:
        // on 10 March with starting day 15, the calendar goes back to February.
        if (Math.min(start, cal.getActualMaximum(java.util.Calendar.DAY_OF_MONTH)) > today) cal.add(java.util.Calendar.MONTH, -1);
        // The sign is dropped, so offsets 1 and -1 both step back one period.
        cal.add(java.util.Calendar.MONTH, -Math.abs(offset));
        cal.set(java.util.Calendar.DAY_OF_MONTH, Math.min(start, cal.getActualMaximum(java.util.Calendar.DAY_OF_MONTH)));
        cal.set(java.util.Calendar.HOUR_OF_DAY, 0);
        cal.set(java.util.Calendar.MINUTE, 0);
        cal.set(java.util.Calendar.SECOND, 0);
        cal.set(java.util.Calendar.MILLISECOND, 0);
        long periodStart = cal.getTimeInMillis();
        cal.add(java.util.Calendar.MONTH, 1);
        cal.set(java.util.Calendar.DAY_OF_MONTH, Math.min(start, cal.getActualMaximum(java.util.Calendar.DAY_OF_MONTH)));
        // Stepping back one second from the next start gives the end. Continuing the example, the
        // start is 15 February 00:00 and the end is 14 March 23:59:59.
        cal.add(java.util.Calendar.SECOND, -1);
        long periodEnd = cal.getTimeInMillis();
        long billDate = 0L;
        if (paymentDay > 0) {
            cal.add(java.util.Calendar.SECOND, 1);
            // The bill falls in the month of the next start unless the clamped payment day is
            // earlier than the start day, which pushes it a month on. In the example, payment day
            // 5 gives 5 April 12:00 and payment day 20 gives 20 March.
            if (Math.min(paymentDay, cal.getActualMaximum(java.util.Calendar.DAY_OF_MONTH)) < cal.get(java.util.Calendar.DAY_OF_MONTH)) {
                cal.set(java.util.Calendar.DAY_OF_MONTH, 1);
                cal.add(java.util.Calendar.MONTH, 1);
            }
            cal.set(java.util.Calendar.DAY_OF_MONTH, Math.min(paymentDay, cal.getActualMaximum(java.util.Calendar.DAY_OF_MONTH)));
            cal.set(java.util.Calendar.HOUR_OF_DAY, 12);
            billDate = cal.getTimeInMillis();
        }
        return new long[]{periodStart, periodEnd, billDate};
    }

    public int getStartingDay() {
        return startingDay;
    }

    public int getPaymentDay() {
        return paymentDay;
    }
}
