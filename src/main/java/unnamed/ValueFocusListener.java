package unnamed;

import android.view.View;

import com.google.android.material.slider.RangeSlider;
import com.valrotor.easybudget.util.customKeyboardAndEditText.CurrencyFormattedEditText;

import java.util.List;

/**
 * An amount field of the search page's value range (index 0 the lower, 1 the upper bound): when
 * it loses the focus, its value moves that thumb of the slider, kept inside the slider's range
 * and on its side of the other bound.
 */
public final class ValueFocusListener implements View.OnFocusChangeListener {
    public final CurrencyFormattedEditText field;
    public final RangeSlider slider;
    public final CurrencyFormattedEditText otherField;
    public final int index;

    public ValueFocusListener(CurrencyFormattedEditText field, RangeSlider slider, CurrencyFormattedEditText otherField, int index) {
        this.field = field;
        this.slider = slider;
        this.otherField = otherField;
        this.index = index;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            return;
        }
        List<Float> values = slider.getValues();
        if (values.size() < 2) {
            return;
        }
        float value = (float) Math.max(slider.getValueFrom(), Math.min(slider.getValueTo(), field.getValue()));
        float lower = index == 0 ? Math.min(value, values.get(1)) : values.get(0);
        float upper = index == 0 ? values.get(1) : Math.max(value, values.get(0));
        slider.setValues(lower, upper);
    }
}
