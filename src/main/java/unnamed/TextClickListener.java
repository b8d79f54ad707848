/*
 * Forwards a click to the currency converter, reading the text view's text at click time.
 * selectCurrency receives 0 when mode is 0, and 1 for any other mode.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

public final class TextClickListener implements View.OnClickListener {

    public final int mode;
    public final CurrencyConverterFragment owner1;
    public final TextView textView1;

    public TextClickListener(
            CurrencyConverterFragment owner, TextView textView, int mode) {
        this.mode = mode;
        this.owner1 = owner;
        this.textView1 = textView;
    }


    @Override
    public void onClick(View v) {
        switch (this.mode) {
            case 0:
                this.owner1.selectCurrency(0, this.textView1.getText().toString());
                return;
            default:
                this.owner1.selectCurrency(1, this.textView1.getText().toString());
                return;
        }
    }

}
