package unnamed;

/**
 * A pair of values, mostly a start and an end time.
 */
public class DateRange {
    public final Object first;
    public final Object second;

    public DateRange(Object first, Object second) {
        this.first = first;
        this.second = second;
    }
}
