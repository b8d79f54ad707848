package unnamed;

import android.view.View;

/**
 * The from (0) and to (1) dates of the summary category values: opens the date picker.
 */
public final class DatePickerListener implements View.OnClickListener {
    public final SummaryFragment fragment;
    public final int position;

    public DatePickerListener(SummaryFragment fragment, int position) {
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        fragment.showDatePicker(position);
    }
}
