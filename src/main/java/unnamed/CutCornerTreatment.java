/*
 * Draws a cut corner as one straight diagonal from (0, radius) to (radius, 0), where radius is the
 * product of the two arguments.
 */
package unnamed;

public final class CutCornerTreatment extends ArrayUtils
{
    public CutCornerTreatment()
    {
        super(0);
    }

    @Override
    public final void getCornerPath(ShapePath shapePath, float angle, float interpolatedLength)
    {
        final float radius = interpolatedLength * angle;
        shapePath.reset(0f, radius, 180f, 90f);
        // sin 90° is 1 and sin 0° is 0, so the line ends at (radius, 0).
        shapePath
            .lineTo((float)(Math.sin(Math.toRadians(90d)) *
                   radius),
               (float)(Math.sin(Math.toRadians(0d)) *
                   radius));
    }
}
