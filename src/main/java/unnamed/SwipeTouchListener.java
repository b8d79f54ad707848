/*
 * Stores the x position of a touch-down in the fragment's pendingAction and, on release, compares
 * the up position with it using touchSlop as the dead zone.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

import com.valrotor.easybudget.TransactionsFragment;

/**
 * Moves to the next or previous period on a horizontal swipe; other touches fall through to performClick().
 */
public final class SwipeTouchListener implements View.OnTouchListener {

  public final TransactionsFragment host;
  public final int touchSlop;

  public SwipeTouchListener(TransactionsFragment host, int touchSlop) {
    this.host = host;
    this.touchSlop = touchSlop;
  }

  @Override
  public final boolean onTouch(View view, MotionEvent motionEvent) {
    switch (motionEvent.getAction()) {
      case MotionEvent.ACTION_DOWN:
        // Returning true on down is needed for Android to deliver the later up event to this
        // listener.
        host.pendingAction = (int) motionEvent.getX();
        return true;
      case MotionEvent.ACTION_UP:
        int touchX = (int) motionEvent.getX();
        // Example: down at 100, slop 20, up at 130 is a rightward swipe, giving -1 in
        // left-to-right layouts and +1 in right-to-left ones.
        if (touchX > host.pendingAction + touchSlop) {
          host.updatePeriod(host.isRtl ? 1 : -1, true, true);
          return true;
        } else if (touchX < host.pendingAction - touchSlop) {
          host.updatePeriod(host.isRtl ? -1 : 1, true, true);
          return true;
        }
    }
    // Up events within the slop and every other action, such as moves, fall through to
    // performClick.
    return view.performClick();
  }
}
