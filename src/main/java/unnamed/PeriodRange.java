package unnamed;

import java.io.Serializable;

/**
 * The period a category chart shows (start and end in ms), with the slice or bar to select once
 * the chart is drawn (-1 none). It travels in the chart screen's arguments.
 */
public final class PeriodRange implements Serializable {
    private static final long serialVersionUID = 1L;

    public long start;
    public long end;
    public int selectedIndex = -1;
    /** The total is counted up once, on the first draw. */
    public boolean animationPending = true;

    public PeriodRange(long start, long end) {
        this.start = start;
        this.end = end;
    }
}
