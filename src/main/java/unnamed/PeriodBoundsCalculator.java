package unnamed;

/**
 * Start and end (ms) of the preset periods of the summary screens, counted back from today.
 * getBounds: 0 today, 1 yesterday, 2 last 7 days, 3 this month, 4 last 31 days, 5 this year,
 * 6 last year, 7 last month, 8 last 365 days. findMatchingPeriod gives the position of the
 * fast-range spinner (1 last 7 days, 2 this month, 3 last 31 days, 4 last month, 5 this year,
 * 6 last 365 days, 7 last year) whose period equals a range, 0 when none does.
 */
public final class PeriodBoundsCalculator {
    /** Spinner position -> getBounds index. */
    public static final int[] SPINNER_PERIODS = {-1, 2, 3, 4, 7, 5, 8, 6};

    public final int kind;
    public final boolean startFromDay1;

    public PeriodBoundsCalculator(int kind, boolean startFromDay1) {
        this.kind = kind;
        this.startFromDay1 = startFromDay1;
    }

    public final long[] getBounds(int period) {
        return TextFormatter.getPeriodRange(period);
    }

    public final int findMatchingPeriod(long[] range, boolean startFromDay1) {
        for (int position = 1; position < SPINNER_PERIODS.length; position++) {
            long[] bounds = getBounds(SPINNER_PERIODS[position]);
            if (bounds[0] == range[0] && bounds[1] == range[1]) {
                return position;
            }
        }
        return 0;
    }
}
