/*
 * Copies a two-thumb range slider's values into the minimum and maximum currency fields whenever
 * the user drags it.
 */
package unnamed;

import com.valrotor.easybudget.util.customKeyboardAndEditText.CurrencyFormattedEditText;
import com.google.android.material.slider.RangeSlider;

import java.util.List;

public final class RangeSliderBinder implements RangeSlider.OnChangeListener {
    public final RangeSlider slider;
    public final CurrencyFormattedEditText minField;
    public final CurrencyFormattedEditText maxField;

    public RangeSliderBinder(RangeSlider rangeSlider, CurrencyFormattedEditText minInput, CurrencyFormattedEditText maxInput) {
        slider = rangeSlider;
        minField = minInput;
        maxField = maxInput;
    }

    @Override
    public final void onValueChange(RangeSlider sliderView, float value, boolean fromUser) {
        // Changes made by code are ignored, so setting the slider programmatically does not
        // overwrite the fields.
        if (!fromUser) {
            return;
        }
        // Reads both thumbs from the stored slider, so it needs at least two values. Each is
        // rounded to the nearest whole number, so 12.5 becomes 13 and 99.4 becomes 99.
        List values = slider.getValues();
        double minimum = (double) Math.round(((Float) values.get(0)).floatValue());
        minField.setValue(minimum);
        double maximum = (double) Math.round(((Float) values.get(1)).floatValue());
        maxField.setValue(maximum);
    }
}
