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
     * Returns {@code b * x + (sumY - sumX * b) / count} with least-squares slope
     * {@code b = (count * sumXY - sumX * sumY) / (count * sumXSquared - sumX * sumX)};
     * the slope is NaN with fewer than two points or a near-zero denominator.
     */
    public final double predict(double x)
    {
        long n = this.count;

        double b = Double.NaN;
        double d = n * this.sumXSquared - this.sumX * this.sumX;
        if ((n >= 2) && !(Math.abs(d) < 5e-323))
        {
            b = (n * this.sumXY - this.sumX * this.sumY) / d;
        }
        // Example: count 3, sumX 3, sumXSquared 5, sumY 9, sumXY 13 give b 2 and intercept 1,
        // so predict(1) = 3. With b NaN the result is NaN.
        return b * x + (this.sumY - this.sumX * b) / n;
    }
}
