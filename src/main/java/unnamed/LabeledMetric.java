/*
 * An immutable holder pairing a label with a numeric value and its unit text.
 */
package unnamed;

public class LabeledMetric
{
    public final String label;
    public final double value;
    public final String unit;
    
    public LabeledMetric(final String label, final double value, final String unit) {
        this.label = label;
        this.value = value;
        this.unit = unit;
    }
}
