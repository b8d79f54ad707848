/*
 * Rebuilds the target's number format symbols whenever the spinner selection changes. The current
 * decimal separator and zero digit are kept, and the grouping separator becomes the first
 * character of the selected entry. The target's example is then refreshed.
 */
package com.valrotor.easybudget;

import android.view.View;
import android.widget.AdapterView;

import java.text.DecimalFormatSymbols;

public final class DecimalSeparatorSpinnerListener implements AdapterView.OnItemSelectedListener {
    public final SettingsFragment.CurrencyFragment target;

    public DecimalSeparatorSpinnerListener(SettingsFragment.CurrencyFragment target) {
        // Store dialog
        this.target = target;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // A fresh DecimalFormatSymbols starts from the default locale, so any symbol not copied
        // below comes from that locale rather than from the old format.
        DecimalFormatSymbols custom = new DecimalFormatSymbols();
        custom.setDecimalSeparator(this.target.decimalFormat.getDecimalFormatSymbols().getDecimalSeparator());
        custom.setZeroDigit(this.target.decimalFormat.getDecimalFormatSymbols().getZeroDigit()); // and the digits shown
        // The selected entry's text must be non-empty. For example, an entry "." makes '.' the
        // grouping separator.
        custom.setGroupingSeparator(parent.getAdapter().getItem(position).toString().charAt(0));
        this.target.decimalFormat.setDecimalFormatSymbols(custom);
        this.target.updateExample(true);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {}
}
