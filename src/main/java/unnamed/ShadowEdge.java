/*
 * Draws a straight shadow strip along one edge of a shape path. The edge runs from the given end
 * point to the end of the stored path. The canvas is translated to the end point and rotated to
 * the edge's angle, then the strip is filled with a three-colour gradient taken from the painter.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

public final class ShadowEdge extends ShadowOperation {
    public final LineShapePath start;
    public final float endX;
    public final float endY;

    public ShadowEdge(LineShapePath edgePath, float endX, float endY) {
        this.start = edgePath;
        this.endX = endX;
        this.endY = endY;
    }

    @Override
    public final void draw(Matrix matrix, ShadowPainter shadowRenderer, int shadowElevation, Canvas canvas) {
        LineShapePath edgePath = this.start;
        float y = this.endY;
        float x = this.endX;
        // Edge length; for example, points 3 apart in x and 4 in y give 5.
        float length = (float) Math.hypot(edgePath.endY - y, edgePath.endX - x);
        RectF rectF = new RectF(0.0f, 0.0f, length, 0.0f);
        Matrix shadowMatrix = this.transform;
        shadowMatrix.set(matrix);
        shadowMatrix.preTranslate(x, y);
        shadowMatrix.preRotate(computeAngle());
        shadowRenderer.getClass();
        rectF.bottom += (float) shadowElevation;
        // Shifts the strip to span from minus the elevation to zero, so elevation 8 covers y from
        // -8 to 0 on one side of the edge.
        rectF.offset(0.0f, -shadowElevation);
        int[] colors = ShadowPainter.COLORS;
        // COLORS is a shared static array, so each draw overwrites it before building its shader.
        colors[0] = shadowRenderer.startColor;
        colors[1] = shadowRenderer.midColor;
        colors[2] = shadowRenderer.endColor;
        Paint paint = shadowRenderer.edgePaint;
        float left = rectF.left;
        float bottom = rectF.bottom;
        paint.setShader(new LinearGradient(left, rectF.top, left, bottom, colors, ShadowPainter.POSITIONS, Shader.TileMode.CLAMP));
        canvas.save();
        canvas.concat(shadowMatrix);
        canvas.drawRect(rectF, paint);
        canvas.restore();
    }

    public final float computeAngle() {
        // Atan gives -90 to 90 degrees, so a rise of 1 over a run of 1 gives 45.
        return (float) Math.toDegrees(Math.atan((this.start.endY - this.endY) / (this.start.endX - this.endX)));
    }
}
