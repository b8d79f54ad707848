/*
 * Calls p(0) on the given CoordinatorLayout before each draw pass and returns true so that drawing
 * goes ahead.
 */
package unnamed;

import android.view.ViewTreeObserver;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

public final class CoordinatorPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    public final CoordinatorLayout coordinator;

    public CoordinatorPreDrawListener(CoordinatorLayout coordinator) {
        this.coordinator = coordinator;
    }

    @Override
    public final boolean onPreDraw() {
        coordinator.p(0);
        return true;
    }
}
