/*
 * Edge outline that adds a pointed bump to an edge path at the given center, sized from
 * cornerOffset.
 */
package unnamed;

public final class CurvedEdgeShape extends EdgeOutline {
    public final float cornerOffset;

    public CurvedEdgeShape(float size) {
        super(0);
        this.cornerOffset = size - 0.001F;
    }

    @Override
    public final void getEdgePath(float length, float center, float interpolation, ShapePath path) {
        double offset = (double)this.cornerOffset;
        float halfDiagonal = (float)(Math.sqrt(2.0) * offset / 2.0);
        // rise works out to offset divided by the square root of 2, equal to halfDiagonal; with
        // offset 10 both are about 7.071, the peak sits at y about -4.142 and the two ends at y
        // about 2.929.
        float rise = (float)Math.sqrt(Math.pow(offset, 2.0) - Math.pow(halfDiagonal, 2.0));
        path.d(center - halfDiagonal, (float)-(Math.sqrt(2.0) * offset - offset) + rise, 270.0F, 0.0F);
        path.c(center, (float)-(Math.sqrt(2.0) * offset - offset));
        path.c(center + halfDiagonal, (float)-(Math.sqrt(2.0) * offset - offset) + rise);
    }
}
