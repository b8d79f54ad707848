/*
 * Groups shadow draw operations so they can be drawn as one. draw() runs each child in list order
 * with the matrix stored at construction, and ignores the matrix argument it receives.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Matrix;

import java.util.ArrayList;

public final class CompositeShadowOperation extends ShadowDrawOperation {

   /**
    * Every element must be a ShadowDrawOperation; they are cast one by one during draw.
    */
   public final ArrayList children;
   public final Matrix matrix;

   public CompositeShadowOperation(ArrayList arrayList, Matrix matrix) {
      this.children = arrayList;

      this.matrix = matrix;
   }

   @Override
   public final void draw(Matrix matrix, ShadowPainter shadowPainter, int shadowOffset, Canvas canvas) {
      // Draw each child operation with this operation's own matrix
      int size = this.children.size();
      // The size is read once before the loop, so children appended during drawing are not drawn
      // in that pass.
      int index = 0;
      while (index < size) {
         ShadowDrawOperation child = (ShadowDrawOperation) this.children.get(index);
         index++;
         child.draw(this.matrix, shadowPainter, shadowOffset, canvas);
      }
   }
}
