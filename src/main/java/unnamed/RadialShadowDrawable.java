/*
 * Draws the shadow for one elliptical arc segment held in a wc3, using a radial gradient set on
 * the renderer's paint. The arc bounds and angles come from the wc3's fields. The colour, path and
 * second paint come from the oc3 renderer, along with its shared static colour and position
 * arrays, which are overwritten on every call. A positive sweep outsets the bounds by the shadow
 * size and clips the arc's own wedge out, so the shadow only fills outside the segment. A negative
 * sweep reverses the colour ramp and skips both steps. The canvas state is saved and restored
 * around the drawing, so the matrix and scale do not leak to the caller.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;

public final class RadialShadowDrawable extends zc3 {
    public final wc3 shape;

    public RadialShadowDrawable(wc3 arcSegment) {
        this.shape = arcSegment;
    }

    @Override
    public final void a(Matrix matrix, oc3 renderer, int shadowSize, Canvas canvas) {
        int negativeSweep;
        wc3 arcSegment = this.shape;
        float startAngle = arcSegment.f;
        float sweepAngle = arcSegment.g;
        RectF rectF = new RectF(arcSegment.b, arcSegment.c, arcSegment.d, arcSegment.e);
        Paint paint = renderer.b;
        // Only a negative sweep takes the reversed branch; a sweep of exactly 0 uses the positive
        // path.
        if (sweepAngle < 0.0f) {
            negativeSweep = 1;
        } else {
            negativeSweep = 0;
        }
        Path path = renderer.g;
        // This colour array belongs to oc3 as a static, so every call writes over it and depends
        // on what it holds at draw time.
        int[] colors = oc3.k;
        if (negativeSweep != 0) {
            colors[0] = 0;
            colors[1] = renderer.f;
            colors[2] = renderer.e;
            colors[3] = renderer.d;
        } else {
            // The wedge runs from the rectangle's centre along the arc and back, and later serves
            // as the clip region.
            path.rewind();
            path.moveTo(rectF.centerX(), rectF.centerY());
            path.arcTo(rectF, startAngle, sweepAngle);
            path.close();
            float outset = (float) (-shadowSize);
            // A negative inset grows the rectangle by shadowSize on every side, so a 100×100 box
            // with shadow 10 becomes 120×120.
            rectF.inset(outset, outset);
            colors[0] = 0;
            colors[1] = renderer.d;
            colors[2] = renderer.e;
            colors[3] = renderer.f;
        }
        float width = rectF.width() / 2.0f;
        // Stops before the division below when the radius is 0 or less, such as with an empty
        // rectangle.
        if (width <= 0.0f) {
            return;
        }
        // Example: radius 60 and shadow 10 give a gradient start of 1 − 10/60 ≈ 0.833, with the
        // midpoint stop at about 0.917, halfway between that and 1.
        float gradientStart = 1.0f - (((float) shadowSize) / width);
        // Only entries 1 and 2 of the shared static positions array are set here; the others keep
        // whatever oc3 holds.
        float[] positions = oc3.l;
        positions[1] = gradientStart;
        positions[2] = ((1.0f - gradientStart) / 2.0f) + gradientStart;
        paint.setShader(new RadialGradient(rectF.centerX(), rectF.centerY(), width, colors, positions, Shader.TileMode.CLAMP));
        canvas.save();
        canvas.concat(matrix);
        // The gradient is circular with a radius of half the width. Scaling y by height/width
        // turns it into the ellipse, so a 120×60 rectangle is drawn at half height.
        canvas.scale(1.0f, rectF.height() / rectF.width());
        if (negativeSweep == 0) {
            // DIFFERENCE removes the wedge from the clip, so the gradient arc drawn next only
            // covers the band outside the segment.
            canvas.clipPath(path, Region.Op.DIFFERENCE);
            canvas.drawPath(path, renderer.h);
        }
        canvas.drawArc(rectF, startAngle, sweepAngle, true, paint);
        canvas.restore();
    }
}
