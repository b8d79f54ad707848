/*
 * Chooses between outline clipping and path clipping for a NavigationView from the shape model and
 * bounds held by the base class. The constructor installs an outline provider that refers back to
 * this object. applyClip tests the shape against the bounds, and for shapes rounded on one side
 * only it widens the bounds past the square side by the corner radius. It records that radius in
 * clipOffset and sets the view's clipToOutline from usesPathClip.
 */
package unnamed;

import android.view.View;

import com.google.android.material.navigation.NavigationView;

public final class NavOutlineClipper extends OutlineClipperBase {
    /**
     * Set by applyClip; when false, usesPathClip selects path clipping.
     */
    public boolean outlineClipped = false;

    public float clipOffset = 0;

    public NavOutlineClipper(NavigationView nav) {
        installOutlineProvider(nav);
    }

    private void installOutlineProvider(View mask) {
        mask.setOutlineProvider(new ClipOutlineProvider(this, 1));
    }

    /**
     * Decides whether the view can be clipped by its outline; for shapes rounded on
     * one side only the bounds are extended so that the outline still fits.
     */
    @Override
    public void applyClip(NavigationView view) {
        // Defaults to the top-right corner size, or 0 without a shape model; the one-sided cases
        // below overwrite it.
        clipOffset = shapeModel != null ? shapeModel.topRightSize.sizeFor(bounds) : 0;

        boolean currentOutlineClipped;
        if (!bounds.isEmpty() && shapeModel != null) {
            currentOutlineClipped = shapeModel.isRoundRect(bounds);
        } else {
            currentOutlineClipped = false;
        }

        if (currentOutlineClipped) {
            currentOutlineClipped = true;
        } else if (!bounds.isEmpty() && shapeModel != null && offsetEnabled && !shapeModel.isRoundRect(bounds)
                   && shapeModel.topLeftCorner instanceof RoundedCornerTreatment && shapeModel.topRightCorner instanceof RoundedCornerTreatment
                   && shapeModel.bottomLeftCorner instanceof RoundedCornerTreatment && shapeModel.bottomRightCorner instanceof RoundedCornerTreatment) {

            float topLeft = shapeModel.topLeftSize.sizeFor(bounds);
            float topRight = shapeModel.topRightSize.sizeFor(bounds);
            float bottomLeft = shapeModel.bottomLeftSize.sizeFor(bounds);
            float bottomRight = shapeModel.bottomRightSize.sizeFor(bounds);

            // Only the right corners are rounded, with equal radii; for example, bounds 0..300
            // with a right radius of 16 become -16..300 and clipOffset becomes 16. A shape whose
            // four sizes are all 0 also lands here, and its bounds stay unchanged.
            if (topLeft == 0 && bottomLeft == 0 && topRight == bottomRight) {
                bounds.set(bounds.left - topRight, bounds.top, bounds.right, bounds.bottom);
                clipOffset = topRight;
                currentOutlineClipped = true;

            } else if (topLeft == 0 && topRight == 0 && bottomLeft == bottomRight) {
                // Only the bottom corners are rounded, so the top edge moves up by their radius;
                // the next two cases widen the right or the bottom edge in the same way.
                bounds.set(bounds.left, bounds.top - bottomLeft, bounds.right, bounds.bottom);
                clipOffset = bottomLeft;
                currentOutlineClipped = true;

            } else if (topRight == 0 && bottomRight == 0 && topLeft == bottomLeft) {
                bounds.set(bounds.left, bounds.top, bounds.right + topLeft, bounds.bottom);
                clipOffset = topLeft;
                currentOutlineClipped = true;

            } else if (bottomLeft == 0 && bottomRight == 0 && topLeft == topRight) {
                bounds.set(bounds.left, bounds.top, bounds.right, bounds.bottom + topLeft);
                clipOffset = topLeft;
                currentOutlineClipped = true;

            } else {
                // Any other mix of radii falls back to path clipping.
                currentOutlineClipped = false;
            }
        } else {
            currentOutlineClipped = false;
        }

        outlineClipped = currentOutlineClipped;

        view.setClipToOutline(!usesPathClip());

        // Path clipping needs a redraw; outline clipping needs the outline refreshed.
        if (usesPathClip()) {
            view.invalidate();
        } else {
            view.invalidateOutline();
        }
    }

    @Override
    public boolean usesPathClip() {
        // Path clipping is chosen whenever the outline does not fit or forcePathClip is set.
        return !outlineClipped || forcePathClip;
    }
}
