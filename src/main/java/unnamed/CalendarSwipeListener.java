/*
 * Turns a horizontal swipe on a calendar view into a month change, and a plain tap on a day into a
 * highlight call. ACTION_DOWN stores the start x in the fragment's shared pendingPosition, and
 * ACTION_UP compares against it.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import java.util.Calendar;

public final class CalendarSwipeListener implements View.OnTouchListener {
    public final int touchSlop;
    public final CalendarFragment owner;

    public CalendarSwipeListener(CalendarFragment owner) {
        this.owner = owner;
        // The threshold is four times AppUtils.adsConsentCountM.
        touchSlop = (AppUtils.adsConsentCountM * 4);
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                owner.pendingPosition = (int) event.getX();
                break;
            }

            case MotionEvent.ACTION_UP: {
                int xPos = (int) event.getX();
                CalendarFragment self = owner;
                int pendingPosition = self.pendingPosition;

                // For example, a down at 100 with slop 40 and an up at 150 moves to the earlier
                // month, or to the later one in RTL.
                if (xPos > (pendingPosition + touchSlop)) {
                    CalendarFragment.selectedDate.add(Calendar.MONTH, self.isRtl ? 1 : -1);
                    self.renderMonth(true);
                } else if (xPos < (pendingPosition - touchSlop)) {
                    CalendarFragment.selectedDate.add(Calendar.MONTH, self.isRtl ? -1 : 1);
                    self.renderMonth(true);
                } else {
                    // A tap without a swipe: handle a day whose tag is true.
                    try {
                        if (view.getTag() != null) {
                            // A tag that is not a Boolean throws ClassCastException, which is
                            // ignored.
                            boolean selected = (boolean) view.getTag();
                            if (selected) self.highlightDay((LinearLayout) view, false);
                        }
                    } catch (ClassCastException ignored) { }
                }
                break;
            }
        }

        // The event is never consumed, so the view's own touch handling still runs.
        return false;
    }

}
