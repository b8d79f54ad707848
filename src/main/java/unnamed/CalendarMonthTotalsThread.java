/*
 * Computes the calendar's per-day totals on a background thread, using one budget database kept
 * open for the whole month. Every grid cell outside the month is cleared through a posted
 * DispatchRunnable2. Each day of the month is then filled by CalendarFragment.updateTotalView with
 * that day's millisecond bounds. Handler message 0 is sent only after both passes finish.
 */
package unnamed;

import android.content.SharedPreferences;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valrotor.easybudget.AppContext;

import java.util.Calendar;

/**
 * Works out the day totals of the month shown by the calendar, off the main thread: each day cell
 * gets its icons and total (CalendarFragment.updateTotalView), the other months' cells lose theirs
 * (DispatchRunnable2 case 1), then the handler is told (message 0) that the month is done.
 */
public final class CalendarMonthTotalsThread extends Thread {
    public final CalendarFragment fragment;
    public final UiHandler handler;
    public final int firstColumn;

    public CalendarMonthTotalsThread(CalendarFragment fragment, UiHandler handler, int firstColumn) {
        this.fragment = fragment;
        this.handler = handler;
        this.firstColumn = firstColumn;
    }

    @Override
    public void run() {
        // The thread returns here without sending message 0, so the handler is not told about this
        // month.
        if (fragment.activity == null || fragment.rootView == null) {
            return;
        }
        SharedPreferences prefs = AppContext.appPrefs.getSharedPreferences(fragment.activity);
        // A true preference gives -1 and a false one gives 1; the same mapping is used for the
        // currency flag.
        int showDecimalPlaces = prefs.getBoolean("calendar_total_show_decimal_places", true) ? -1 : 1;
        int showCurrencySymbol = prefs.getBoolean("calendar_total_show_currency", true) ? -1 : 1;
        boolean differentCurrency = prefs.getBoolean("accounts_with_different_currency", false);
        // Cloned so that setting the day fields below leaves the shared static selectedDate
        // unchanged.
        Calendar day = (Calendar) CalendarFragment.selectedDate.clone();
        int lastDay = day.getActualMaximum(Calendar.DAY_OF_MONTH);
        BudgetDatabase db = new BudgetDatabase(fragment.activity);
        db.openWritableDatabase();
        try {
            // The 42 cells are 6 rows of 7. For example, with firstColumn 3 and 30 days, cells 0
            // to 2 and 33 to 41 are cleared.
            for (int cell = 0; cell < 42; cell++) {
                if (cell < firstColumn || cell >= firstColumn + lastDay) {
                    fragment.activity.runOnUiThread(new DispatchRunnable2(this, cell, 1));
                }
            }
            for (int dayOfMonth = 1; dayOfMonth <= lastDay; dayOfMonth++) {
                int cell = firstColumn + dayOfMonth - 1;
                // For example, firstColumn 6 and day 31 give cell 36, which is row 5 and column 1;
                // the guard keeps the row inside the six-row id tables.
                int row = cell / 7, column = cell % 7;
                if (row > 5) {
                    break;
                }
                day.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                day.set(Calendar.HOUR_OF_DAY, 0);
                day.set(Calendar.MINUTE, 0);
                day.set(Calendar.SECOND, 0);
                day.set(Calendar.MILLISECOND, 0);
                long start = day.getTimeInMillis();
                // 86399999 is 24 × 3600000 − 1, so end is the last millisecond of the day.
                long end = start + 86399999L;
                LinearLayout container = fragment.rootView.findViewById(CalendarFragment.calendarImgContainerIds[row][column]);
                TextView total = fragment.rootView.findViewById(CalendarFragment.calendarDayTotalIds[row][column]);
                if (container == null || total == null) {
                    continue;
                }
                // In compact format, 0 is passed instead of the currency setting.
                CalendarFragment.updateTotalView(fragment.activity, start, end, container, total, db, showDecimalPlaces,
                        CalendarFragment.useCompactFormat ? 0 : showCurrencySymbol, differentCurrency, fragment.touchListener);
            }
        } finally {
            // Closed even if a day update throws; in that case message 0 is not sent.
            db.close();
        }
        handler.sendEmptyMessage(0);
    }
}
