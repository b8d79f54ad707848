/*
 * Drag-helper callbacks for a drawer panel. They decide which child may be captured and clamp its
 * horizontal travel between fully hidden and fully shown for its side, while keeping vertical
 * travel fixed. They pass openness, as a fraction of the panel width, to the layout's s, and pick
 * where the panel settles on release. Gravity 3 and 5 are Android's Gravity.LEFT and
 * Gravity.RIGHT.
 */
package unnamed;

import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

public final class DrawerDragCallback extends DragCallback {
    public final int edgeGravity;
    /**
     * The constructor does not set this field. onEdgeDrag, onDragStateChanged and onReleased
     * dereference it, so it must be assigned before they run.
     */
    public DragHelper dragHelper;
    public final DrawerLayout drawerLayout;
    public final IndexedRunnable peekRunnable;

    public DrawerDragCallback(DrawerLayout drawerLayout, int edgeGravity) {
        this.drawerLayout = drawerLayout;
        peekRunnable = new IndexedRunnable(this, 6);
        this.edgeGravity = edgeGravity;
    }

    @Override
    public final int horizontalDragRange(View child) {
        return DrawerLayout.n(child) ? child.getWidth() : 0;
    }

    @Override
    public final void onEdgeDrag(int edgeFlags, int pointerId) {
        DrawerLayout drawerLayout = this.drawerLayout;
        View toCapture;
        // Edge flag bit 1 selects the gravity-3 panel and any other edge selects gravity 5.
        // Capture happens only when h returns 0 for that view.
        if ((edgeFlags & 1) == 1) {
            toCapture = drawerLayout.e(3);
        } else {
            toCapture = drawerLayout.e(5);
        }

        if (toCapture != null && drawerLayout.h(toCapture) == 0) {
            dragHelper.captureView(toCapture, pointerId);
        }
    }

    @Override
    public final void onPeekTriggered() {
        DrawerLayout drawerLayout = this.drawerLayout;
        IndexedRunnable peekRunnable = this.peekRunnable;
        // Posts the shared peekRunnable to the layout after 160 ms.
        drawerLayout.postDelayed(peekRunnable, 160L);
    }

    @Override
    public final void onCaptured(View capturedChild, int activePointerId) {
        ExtendedLayoutParams lp =
                (ExtendedLayoutParams) capturedChild.getLayoutParams();
        lp.wrapBefore = false;
        // The panel on the opposite side is passed to c with true: with edgeGravity 3 that is
        // gravity 5, otherwise gravity 3.
        int otherGravity = edgeGravity == 3 ? 5 : 3;
        DrawerLayout drawerLayout = this.drawerLayout;
        View toPeek = drawerLayout.e(otherGravity);
        if (toPeek != null) {
            drawerLayout.c(toPeek, true);
        }
    }

    @Override
    public final void onDragStateChanged(int state) {
        DrawerLayout drawerLayout = this.drawerLayout;
        View capturedChild = dragHelper.capturedView;
        drawerLayout.v(capturedChild, state);
    }

    @Override
    public final void onPositionChanged(View changedView, int left, int top) {
        int childWidth = changedView.getWidth();
        DrawerLayout drawerLayout = this.drawerLayout;
        float openness;
        if (drawerLayout.b(changedView, 3)) {
            // For a left panel 300 px wide at left -150, openness is (300 - 150) / 300 = 0.5. At
            // left -300 it is 0.
            openness = (float) (childWidth + left);
        } else {
            float width = drawerLayout.getWidth() - left;
            openness = width;
        }

        openness /= childWidth;
        drawerLayout.s(changedView, openness);
        // Only an exact 0 hides the panel; any partly shown position keeps it visible.
        int visibility = (openness == 0) ? View.INVISIBLE : View.VISIBLE;
        changedView.setVisibility(visibility);
        drawerLayout.invalidate();
    }

    @Override
    public final void onReleased(View releasedChild, float xvel, float yvel) {
        int[] directions = DrawerLayout.C;
        ExtendedLayoutParams lp =
                (ExtendedLayoutParams) releasedChild.getLayoutParams();
        float offsetWeight = lp.weight;
        int childWidth = releasedChild.getWidth();
        DrawerLayout drawerLayout = this.drawerLayout;
        int left;
        if (drawerLayout.b(releasedChild, 3)) {
            // For a left panel, a rightward fling (xvel > 0) opens it. With zero velocity the
            // weight decides: 0.6 settles at 0 (shown) and 0.4 settles at -width (hidden).
            if (xvel > 0.0F || (xvel == 0.0F && offsetWeight > 0.5F)) {
                left = 0;
            } else {
                left = -childWidth;
            }
        } else {
            int width = drawerLayout.getWidth();
            if (xvel < 0.0F || (xvel == 0.0F && offsetWeight > 0.5F)) {
                left = width - childWidth;
            } else {
                left = width;
            }
        }

        dragHelper.settleAt(left, releasedChild.getTop());
        drawerLayout.invalidate();
    }

    @Override
    public final boolean canCapture(View child, int pointerId) {
        // Capture needs all three checks to pass: n accepts the child, b matches it to this
        // callback's edge gravity, and h returns 0.
        if (DrawerLayout.n(child) && drawerLayout.b(child, edgeGravity) && drawerLayout.h(child) == 0) {
            return true;
        }

        return false;
    }

    @Override
    public final int clampHorizontal(View child, int left) {
        DrawerLayout drawerLayout = this.drawerLayout;
        var leftGravity = 3;
        if (drawerLayout.b(child, leftGravity)) {
            // For a left panel 300 px wide, left is kept within -300..0, so 50 becomes 0.
            return Math.max(-child.getWidth(), Math.min(left, 0));
        }

        int width = drawerLayout.getWidth();
        // For a right panel 300 px wide in a 1080 px layout, left is kept within 780..1080, so 700
        // becomes 780.
        return Math.max(width - child.getWidth(), Math.min(left, width));
    }

    @Override
    public final int clampVertical(View child, int top) {
        return child.getTop();
    }
}
