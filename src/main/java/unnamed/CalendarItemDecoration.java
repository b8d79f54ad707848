/*
 * Paints band highlights over a year grid for each start and end pair it iterates. Both timestamps
 * are turned into year offsets from the grid's first year. Each grid row between them gets a
 * filled rectangle, inset vertically by the year-item style. The band begins at the centre of the
 * start cell and ends at the centre of the end cell.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Calendar;

public final class CalendarItemDecoration extends ItemDecorationBase {
    public final CalendarFragment2 host;
    /**
     * Reused calendars convert the pair's millisecond timestamps to years without allocating on
     * each draw.
     */
    public final Calendar startDate;
    public final Calendar endDate;

    public CalendarItemDecoration(CalendarFragment2 hostFragment) {
        this.host = hostFragment;
        this.startDate = DateUtils.newCalendar(null);
        this.endDate = DateUtils.newCalendar(null);
    }

    @Override // unnamed.ItemDecorationBase
    public final void onDraw(Canvas canvas, RecyclerView recyclerView) {
        // Only a YearAdapter laid out by a GridLayoutManager is decorated; any other list draws
        // nothing.
        if (recyclerView.getAdapter() instanceof YearAdapter && (recyclerView.getLayoutManager() instanceof GridLayoutManager)) {
            YearAdapter adapter = (YearAdapter) recyclerView.getAdapter();
            GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
            CalendarFragment2 fragment2 = this.host;
            fragment2.selector.getClass();
            for (Object entry : new ArrayList()) {
                ValuePair range = (ValuePair) entry;
                // Pairs with a missing start or end are skipped.
                if (range.first != null && range.second != null) {
                    this.startDate.setTimeInMillis(((Long) range.first).longValue());
                    this.endDate.setTimeInMillis(((Long) range.second).longValue());
                    // offsets in years from the first year shown in the grid
                    int time1 = this.startDate.get(1) - adapter.host.constraints.start.year;
                    int time2 = this.endDate.get(1) - adapter.host.constraints.start.year;
                    View startView = layoutManager.q(time1);
                    View endView = layoutManager.q(time2);
                    // Integer division by F gives each offset's row. For example, F of 4 puts
                    // offset 9 in row 2, and the loop below covers every row from startRow to
                    // endRow inclusive.
                    int startRow = time1 / layoutManager.F;
                    int endRow = time2 / layoutManager.F;
                    for (int row = startRow; row <= endRow; row++) {
                        View rowView = layoutManager.q(layoutManager.F * row);
                        // Rows with no view are skipped.
                        if (rowView != null) {
                            // The top and bottom are pulled in by the year item's insets so the
                            // band sits inside the cell padding rather than across the row gap.
                            int top = rowView.getTop() + ((Rect) ((ItemStyle) fragment2.styles.yearItem).insets).top;
                            int bottom = rowView.getBottom() - ((Rect) ((ItemStyle) fragment2.styles.yearItem).insets).bottom;
                            int left = 0;
                            // Only the first row starts mid-cell; for example, a start cell at
                            // left 100 with width 60 begins the band at 130. Later rows start at
                            // 0.
                            if (row == startRow && startView != null) {
                                left = startView.getLeft() + (startView.getWidth() / 2);
                            }
                            int right = recyclerView.getWidth();
                            // Only the last row stops at the end cell's centre; earlier rows run
                            // to the full recycler width.
                            if (row == endRow && endView != null) {
                                right = (endView.getWidth() / 2) + endView.getLeft();
                            }
                            canvas.drawRect(left, top, right, bottom, (Paint) fragment2.styles.rangePaint);
                        }
                    }
                }
            }
        }
    }
}
