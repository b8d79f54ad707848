/*
 * Watches list scrolling for a popup of its v72 owner: when a touch scroll starts, it removes any
 * queued run of the owner's r from v and runs r at once.
 */
package unnamed;

import android.widget.AbsListView;
import android.widget.PopupWindow;

public final class ScrollIdleListener implements AbsListView.OnScrollListener {
    public final v72 owner;

    public ScrollIdleListener(v72 owner) {
        this.owner = owner;
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                               int totalItemCount) {
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
        v72 self = owner;
        r72 resize = self.r;
        PopupWindow popup = self.z;

        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
            // Nothing happens when the popup's input method mode is INPUT_METHOD_NOT_NEEDED or it
            // has no content view.
            if (popup.getInputMethodMode() == PopupWindow.INPUT_METHOD_NOT_NEEDED) {
                return;
            }
            if (popup.getContentView() != null) {
                self.v.removeCallbacks(resize);
                resize.run();
            }
        }
    }
}
