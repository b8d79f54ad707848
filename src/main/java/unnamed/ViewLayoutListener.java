/*
 * Layout-change listener that calls the handler's onViewLaidOut only when the stored view is
 * visible; the view passed to the callback and its bounds are ignored.
 */
package unnamed;

import android.view.View;

public final class ViewLayoutListener implements View.OnLayoutChangeListener {
    public final VisibleViewHandler owner;
    public final View view;

    public ViewLayoutListener(VisibleViewHandler owner, View view) {
        this.owner = owner;
        this.view = view;
    }

    @Override
    public final void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        if (view.getVisibility() == View.VISIBLE) {
            owner.onViewLaidOut(view);
        }
    }
}
