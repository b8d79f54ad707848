package unnamed;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.math.RoundingMode;
import java.text.NumberFormat;

/**
 * Writes chart values as percentages with the given number of decimals (the summary pies carry
 * the share of each slice as its data).
 */
public final class DecimalValueFormatter extends ValueFormatter {
    public final NumberFormat format = NumberFormat.getPercentInstance();

    public DecimalValueFormatter(int decimals) {
        format.setMaximumFractionDigits(decimals);
        format.setRoundingMode(RoundingMode.HALF_UP);
    }

    @Override
    public String getPieLabel(float value, com.github.mikephil.charting.data.PieEntry entry) {
        Object share = entry.getData();
        return share instanceof Float ? format.format((Float) share) : getFormattedValue(value);
    }
}
