package unnamed;

import android.view.View;
import android.widget.TextView;

import java.util.Map;

/**
 * Receives the exchange rates for the converter. The rate cache holds "TARGETSOURCE" = the value
 * of one target unit in the source currency, so the amount is divided by it.
 */
public final class ConversionRateCallback implements StringMapCallback {

    public final CurrencyConverterFragment fragment;
    public final View progressBar;
    public final String targetCode;
    public final String sourceCode;
    public final TextView targetTextView;
    public final String targetCurrency;

    public ConversionRateCallback(CurrencyConverterFragment fragment, View progressBar, String targetCode, String sourceCode,
                                  TextView targetTextView, String targetCurrency) {
        this.fragment = fragment;
        this.progressBar = progressBar;
        this.targetCode = targetCode;
        this.sourceCode = sourceCode;
        this.targetTextView = targetTextView;
        this.targetCurrency = targetCurrency;
    }

    @Override
    public void accept(Map rates, String key) {
        progressBar.setVisibility(View.GONE);
        Double rate = targetCode.equals(sourceCode) ? Double.valueOf(1.0) : rates == null ? null : (Double) rates.get(targetCode + sourceCode);
        if (rate == null || rate == 0) {
            // no rate: offline or unknown currency
            fragment.convertedValue = 0;
            targetTextView.setText("-");
            return;
        }
        fragment.convertedValue = fragment.sourceValue / rate;
        targetTextView.setText(CurrencyFormatter.formatInCurrency(fragment.convertedValue, targetCurrency, 2, 2));
    }
}
