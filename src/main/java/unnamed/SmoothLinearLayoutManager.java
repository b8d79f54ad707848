/*
 * A LinearLayoutManager for a CalendarFragment2 list that starts position scrolls through an xw
 * scroller. It asks the owning fragment's containerView for one extra screen of layout on each
 * side.
 */
package unnamed;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public final class SmoothLinearLayoutManager extends LinearLayoutManager {
    public final CalendarFragment2 owner;
    public final int orientation;

    /**
     * layoutMode is passed to the superclass, while scrollOrientation is stored here only to pick
     * width or height for the extra layout space.
     */
    public SmoothLinearLayoutManager(CalendarFragment2 calendarFragment2, int layoutMode, int scrollOrientation) {
        super(layoutMode);
        this.owner = calendarFragment2;
        this.orientation = scrollOrientation;
    }

    @Override
    public final void E0(RecyclerView recyclerView, int position) {
        // The xw scroller targets the given position and is passed to F0, which starts it.
        o62 scroller = new xw(recyclerView.getContext());
        scroller.a = position;
        F0(scroller);
    }

    @Override
    public final void H0(t03 state, int[] extraSpace) {
        // extraSpace is a two-element array, and both slots get the same size: the container's
        // width when the stored orientation is 0, and its height for any other value.
        CalendarFragment2 calendarFragment2 = this.owner;
        View view = calendarFragment2.containerView;
        // Lay out one extra page on each side along the scroll axis
        if (this.orientation == 0) {
            extraSpace[0] = view.getWidth();
            extraSpace[1] = calendarFragment2.containerView.getWidth();
            return;
        }
        // Any orientation other than 0 uses the container's height for both the leading and
        // trailing extra space.
        extraSpace[0] = view.getHeight();
        extraSpace[1] = calendarFragment2.containerView.getHeight();
    }
}
