/*
 * Click listener for a calendar page, where the action code picks the behavior. Action 0 opens a
 * month/year picker, debounced by a static click time shared with the owning CalendarFragment.
 * Actions 1 and 2 step the static selectedDate back or forward by one month and re-render. Action
 * 3 opens the add-transaction screen with 0, and any other code opens it with 1. Every path acts
 * on CalendarFragment's static selectedDate, so all pages share one selected month.
 */
package unnamed;

import com.whiteelephant.monthpicker.MonthPickerDialog;
import android.os.SystemClock;
import android.view.ContextThemeWrapper;
import android.view.View;

import com.valrotor.easybudget.R;

import java.util.Calendar;

public final class PeriodClickListener implements View.OnClickListener {
    public final int action;
    public final CalendarFragment owner;

    public PeriodClickListener(CalendarFragment w, int action) {
        this.action = action;
        this.owner = w;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                CalendarFragment owner = this.owner;
                // Clicks within 300 ms of the last accepted one are dropped; the timestamp is
                // static, so a rapid click on any such listener blocks the next one.
                if (SystemClock.elapsedRealtime() - CalendarFragment.lastClickTime >= 300L) {
                    CalendarFragment.lastClickTime = SystemClock.elapsedRealtime();
                    ContextThemeWrapper themedContext = ThemeHelper.createThemedContext(owner.activity, CalendarFragment.pageThemeColor);
                    MonthPickerDialog.Builder picker = new MonthPickerDialog.Builder(
                            themedContext,
                            (month, year) -> {
                                // A chosen month/year sets the day to 1, so switching months never
                                // overflows, for example from the 31st into a 30-day month.
                                CalendarFragment.selectedDate.set(year, month, 1);
                                owner.renderMonth(false);
                            },
                            Math.max(CalendarFragment.selectedDate.get(1), 2000),
                            CalendarFragment.selectedDate.get(2)
                    );
                    picker.setTitle(owner.activity.getString(R.string.period));
                    picker.setMinYear(2000);
                    Calendar selectedDate = CalendarFragment.selectedDate;
                    Calendar today = CalendarFragment.today;
                    // The last year offered is two years past the later of today and the selected
                    // date. For example, a date five years ahead allows up to seven years ahead.
                    if (selectedDate.compareTo(today) < 0) {
                        picker.setMaxYear(today.get(1) + 2);
                    } else {
                        picker.setMaxYear(CalendarFragment.selectedDate.get(1) + 2);
                    }
                    picker.build().show();
                    break;
                }
                break;
            case 1:
                // Calendar.add carries over year bounds, so stepping back from January gives
                // December of the previous year.
                CalendarFragment.selectedDate.add(Calendar.MONTH, -1);
                this.owner.renderMonth(true);
                break;
            case 2:
                CalendarFragment.selectedDate.add(Calendar.MONTH, 1);
                this.owner.renderMonth(true);
                break;
            case 3:
                this.owner.openAddTransaction(0);
                break;
            default:
                this.owner.openAddTransaction(1);
                break;
        }
    }
}
