/*
 * Supplies one weekday column header per day, rotated so the list starts at firstDayOfWeek.
 * getItem and getView both map a position to a Calendar day number by wrapping past the week's
 * end. getView uses the shared calendar to fetch a narrow label and a long name for the content
 * description.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valrotor.easybudget.R;

import java.util.Calendar;
import java.util.Locale;

public final class WeekdayAdapter extends BaseAdapter {
    public final Calendar calendar = CalendarUtils.createCalendar(null);
    public final int firstDayOfWeek;
    /**
     * Must stay declared after calendar, because field initializers run in order and this one
     * reads it.
     */
    public final int daysInWeek = calendar.getMaximum(Calendar.DAY_OF_WEEK);

    public WeekdayAdapter(int weekStartDay) {
        this.firstDayOfWeek = weekStartDay;
    }

    public WeekdayAdapter() {
        this.firstDayOfWeek = calendar.getFirstDayOfWeek();
    }

    @Override
    public final int getCount() {
        return daysInWeek;
    }

    @Override
    public final Object getItem(int position) {
        if(position >= daysInWeek)
            return null;
        // With firstDayOfWeek 2 and 7 days, position 0 gives 2, and position 6 gives 8, which
        // wraps to 1.
        int realIdx = position + firstDayOfWeek;
        return realIdx > daysInWeek ? realIdx - daysInWeek : realIdx;
    }

    @Override
    public final long getItemId(int position) {
        return 0;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        TextView dayOfWeekView = (TextView) convertView;
        if (convertView == null)
            dayOfWeekView = (TextView) LayoutInflater.from(parent.getContext()).inflate(R.layout.mtrl_calendar_day_of_week, parent, false);
        int realIdx = position + firstDayOfWeek;
        int realDayOfWeek = realIdx > daysInWeek ? realIdx - daysInWeek : realIdx;
        Object[] contentDescArgs = new Object[1];
        // The shared calendar changes on every call, so its DAY_OF_WEEK reflects the last view
        // built.
        calendar.set(Calendar.DAY_OF_WEEK, realDayOfWeek);
        dayOfWeekView.setText(calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.NARROW_FORMAT, dayOfWeekView.getResources().getConfiguration().locale));
        String formatStr = parent.getContext().getString(R.string.mtrl_picker_day_of_week_column_header);
        // The label uses the view's configured locale while the description uses
        // Locale.getDefault(), so the two can differ.
        contentDescArgs[0] = calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG_FORMAT, Locale.getDefault());
        dayOfWeekView.setContentDescription(String.format(formatStr, contentDescArgs));
        return dayOfWeekView;
    }
}
