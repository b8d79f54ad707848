/*
 * Corner treatment that draws a quarter-circle arc from 180 to 270 degrees with radius
 * interpolation × angle. It records a matching radial shadow on the ShapePath along with the arc's
 * end point and angle.
 */
package unnamed;

public final class RoundedCornerTreatment extends ArrayUtils {
  @Override
  public final void getCornerPath(ShapePath shapePath, float angle, float interpolation) {
    // For example, angle 10 at interpolation 0.5 gives radius 5, and the arc's bounds are the 10 ×
    // 10 square at the origin.
    float radius = interpolation * angle;

    shapePath.reset(0, radius, 180, 90);

    float diameter = 2 * radius;
    ArcSegment newCorner = new ArcSegment(0, 0, diameter, diameter);

    // Draw an arc around the corner.
    newCorner.startAngle = 180;
    newCorner.sweepAngle = 90;
    shapePath.operations.add(newCorner);

    RadialShadowDrawable shadowArc = new RadialShadowDrawable(newCorner);
    shapePath.connectShadow(180);
    shapePath.shadowOperations.add(shadowArc);

    // The end point works out to the top of the circle, (radius, 0).
    shapePath.endShadowAngle = 270;
    // Preserve the last drawn point.
    shapePath.endX = (0 + diameter) * 0.5f + (float) Math.cos(Math.toRadians(270)) * ((diameter - 0) / 2f);
    shapePath.endY = (0 + diameter) * 0.5f + (float) Math.sin(Math.toRadians(270)) * ((diameter - 0) / 2f);
  }

  public RoundedCornerTreatment() {
    super(0);
  }
}
