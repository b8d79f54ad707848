package unnamed;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.valrotor.easybudget.Fragment_Tools;

import java.util.Calendar;

/**
 * Date picked in a date dialog. Mode 4: the start (dateType 0) or end date of the file export
 * page.
 */
public final class DateChangeListener implements DatePickerDialog.OnDateSetListener {

    public final int dateType;
    public final int mode;
    public final Object target;

    public DateChangeListener(int dateType, int mode, Object target) {
        this.dateType = dateType;
        this.mode = mode;
        this.target = target;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, dayOfMonth);
        switch (mode) {
            case 4 -> ((Fragment_Tools.FileExportFragment) target).setDate(dateType, calendar.getTimeInMillis(), true);
            // Modes 0, 1 and 3: category charts, time charts and the summary category values.
            case 0 -> ((ChartsCategoriesFragment) target).setDate(dateType, calendar.getTimeInMillis(), true);
            case 1 -> ((ChartsTimeFragment) target).setDateRange(dateType, calendar.getTimeInMillis());
            case 3 -> ((SummaryFragment) target).setDate(dateType, calendar.getTimeInMillis(), true);
            default -> { }
        }
    }
}
