package unnamed;

import android.view.View;

import java.text.DecimalFormat;

/**
 * Converter buttons: 0 done, which hands the converted amount to the screen that opened the
 * converter as onValueChanged(503, amount, variant); 1 back.
 */
public final class ButtonClickListener implements View.OnClickListener {

    public final CurrencyConverterFragment fragment;
    public final int action;

    public ButtonClickListener(CurrencyConverterFragment fragment, int action) {
        this.fragment = fragment;
        this.action = action;
    }

    @Override
    public void onClick(View v) {
        fragment.activity.getSupportFragmentManager().popBackStack();
        if (action == 0) {
            DecimalFormat format = (DecimalFormat) CurrencyFormatter.decimalFormat.clone();
            format.setGroupingUsed(false);
            ((ValueCallback) fragment.activity).onValueChanged(503, format.format(fragment.convertedValue), fragment.variant);
        }
    }
}
