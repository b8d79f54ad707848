package unnamed;

import android.view.View;
import android.widget.Spinner;

/**
 * From (0) and to (1) dates of the time chart: years and months (period positions 0 and 1) are
 * picked with the month picker, weeks and days with the date picker.
 */
public final class DateClickListener implements View.OnClickListener {
    public final ChartsTimeFragment fragment;
    public final Spinner periodSpinner;
    public final int position;

    public DateClickListener(ChartsTimeFragment fragment, Spinner periodSpinner, int position) {
        this.fragment = fragment;
        this.periodSpinner = periodSpinner;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        if (periodSpinner.getSelectedItemPosition() <= 1) {
            fragment.showMonthPicker(position);
        } else {
            fragment.showDatePicker(position);
        }
    }
}
