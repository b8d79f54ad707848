/*
 * Chart value formatter that returns an empty string for every value, so value labels show no
 * text.
 */
package unnamed;

import com.github.mikephil.charting.formatter.ValueFormatter;

public final class EmptyValueFormatter extends ValueFormatter {
    @Override // com.github.mikephil.charting.formatter.ValueFormatter
    public final String getFormattedValue(float value) {
        return "";
    }
}
