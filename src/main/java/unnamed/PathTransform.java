/*
 * Subclasses transform a Path using a given Matrix; each instance also owns a fresh Matrix.
 */
package unnamed;

import android.graphics.Matrix;
import android.graphics.Path;

// A Path transformation.
public abstract class PathTransform {
    public final Matrix matrix;
    public PathTransform() {
        this.matrix = new Matrix();
    }
    public abstract void apply(Matrix mat, Path path);
}
