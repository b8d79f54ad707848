/*
 * Appends a straight line to endX, endY in the shape's local coordinates: the path is mapped back
 * by the inverse matrix, extended, and then mapped forward again.
 */
package unnamed;

import android.graphics.Matrix;
import android.graphics.Path;

public final class LineShapePath extends PathTransform {
        public float endX;
        public float endY;

        @Override // PathTransform
        public void apply(Matrix matrix, Path pathTransform) {
            Matrix matrix2 = this.matrix;
            // The inherited matrix field is overwritten with the inverse, as scratch space.
            matrix.invert(matrix2);
            pathTransform.transform(matrix2);
            pathTransform.lineTo(this.endX, this.endY);
            pathTransform.transform(matrix);
        }
    }
