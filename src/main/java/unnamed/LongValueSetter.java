/*
 * Delivers a date picked for a debt form back to the fragment, either as a millisecond value or
 * from a date dialog. Each value is tagged with the field it fills.
 */
package unnamed;

import com.valrotor.easybudget.DebtsFragment;

public final class LongValueSetter implements LongResultListener, android.app.DatePickerDialog.OnDateSetListener {
    public final int kind;
    public final DebtsFragment.DebtNewFragment fragment;
    public final int dateField;

    public LongValueSetter(DebtsFragment.DebtNewFragment fragment, int dateField, int kind) {
        this.kind = kind;
        this.fragment = fragment;
        this.dateField = dateField;
    }

    @Override
    public final void onResult(Long l) {
        switch (this.kind) {
            case 0:
                // A null result leaves the field unchanged, and both kinds pass values on the same
                // way.
                if (l != null) {
                    this.fragment.applyPickedDate(this.dateField, l);
                }
                return;
            default:
                if (l != null) {
                    this.fragment.applyPickedDate(this.dateField, l);
                }
                return;
        }
    }

    /** A day picked in the date dialog, at the current time of day. */
    @Override
    public final void onDateSet(android.widget.DatePicker view, int year, int month, int dayOfMonth) {
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        // Only the date is replaced, so the hour, minute and second stay at the current time. The
        // month is zero-based, as the dialog gives it.
        calendar.set(year, month, dayOfMonth);
        onResult(calendar.getTimeInMillis());
    }
}
