package unnamed;

import java.io.Serializable;

/**
 * Running sums for a simple linear regression.
 */
public final class WeightedStats implements Serializable
{
    /**
     * @see #predict(double)
     */
    public double sumX;
    /**
     * @see #predict(double)
     */
    public double sumXSquared;
    /**
     * @see #predict(double)
     */
    public double sumY;
    /**
     * @see #predict(double)
     */
    public double sumXY;

    /**
     * Number of points; predict divides by it.
     */
    public long count;

    public double maxValue;

    public double minValue;

    /**
     * Returns {@code b * x + (sumY - sumX * b) / count} with slope {@code b = sumXY / sumXSquared};
     * the slope is NaN with fewer than two points or a near-zero denominator.
     */
    public final double predict(double x)
    {
        long n = this.count;

        double b = Double.NaN;
        if ((n >= 2) && !(Math.abs(this.sumXSquared) < 5e-323))
        {
            b = this.sumXY / this.sumXSquared;
        }
        // Example: sumXY 10, sumXSquared 5 give b 2; sumY 20, sumX 6, count 3 give intercept 2.67,
        // so predict(1) ≈ 4.67. With b NaN the result is NaN.
        return b * x + (this.sumY - this.sumX * b) / n;
    }
}
