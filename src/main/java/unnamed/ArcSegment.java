/*
 * Path step that appends an elliptical arc in the path's untransformed space and then maps the
 * path back through the given matrix.
 */
package unnamed;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;

public final class ArcSegment extends PathTransform {
    /**
     * One rectangle is shared by every instance, so apply reuses it for the arc bounds instead of
     * allocating on each call.
     */
    public static final RectF scratchRect = new RectF();
    public float startAngle;
    public float sweepAngle;
    public final float left;
    public final float top;
    public final float right;
    public final float bottom;

    public ArcSegment(float left, float top, float right, float bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    @Override // unnamed.PathTransform
    public final void apply(Matrix matrix, Path path) {
        Matrix out = this.matrix;
        // The path is first mapped through the inverse of the incoming matrix so the stored bounds
        // and angles apply in local coordinates; the final transform restores the caller's space.
        matrix.invert(out);
        path.transform(out);
        RectF rect = scratchRect;
        rect.set(this.left, this.top, this.right, this.bottom);
        // With forceMoveTo false, Path.arcTo joins the arc to the path's current point with a line
        // instead of starting a new contour.
        path.arcTo(rect, this.startAngle, this.sweepAngle, false);
        path.transform(matrix);
    }
}
