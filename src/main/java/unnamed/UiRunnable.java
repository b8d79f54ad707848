package unnamed;

import android.widget.ScrollView;

import com.valrotor.easybudget.util.customKeyboardAndEditText.CurrencyFormattedEditText;

/**
 * Posted by SwitchingTouchListener after the spacer under a currency field has grown: scrolls the
 * ScrollView so that the field's bottom edge (fieldLocation[1] + height, window coordinates taken
 * before the change) ends at maxY, above the custom keyboard.
 */
public final class UiRunnable implements Runnable {
    public final CurrencyFormattedEditText field;
    public final int[] fieldLocation;
    public final ScrollView scrollView;
    public final int maxY;

    public UiRunnable(CurrencyFormattedEditText field, int[] fieldLocation, ScrollView scrollView, int maxY) {
        this.field = field;
        this.fieldLocation = fieldLocation;
        this.scrollView = scrollView;
        this.maxY = maxY;
    }

    @Override
    public void run() {
        int overlap = fieldLocation[1] + field.getHeight() - maxY;
        if (overlap > 0) {
            scrollView.smoothScrollBy(0, overlap);
        }
    }
}
