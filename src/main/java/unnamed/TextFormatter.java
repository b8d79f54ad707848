package unnamed;

import com.google.android.material.snackbar.Snackbar;
import android.content.Context;
import android.widget.TextView;

import java.util.Calendar;

/**
 * Small text and date helpers: texts joined into a TextView, calendars set field by field, and
 * the bounds of the named periods used by the Overview and the charts.
 */
public final class TextFormatter {
    private TextFormatter() {
    }

    /** Gives the snackbar's text the colour colorRes and shows it. */
    public static void styleSnackbar(Context context, int colorRes, Snackbar snackbar) {
        snackbar.setTextColor(context.getColor(colorRes));
        snackbar.show();
    }

    /** Shows a + b + c in the view. */
    public static void setFormattedText(String a, String b, String c, TextView view) {
        view.setText(a + b + c);
    }

    /** Shows a + b in the view. */
    public static void setFormattedText(String a, String b, TextView view) {
        view.setText(a + b);
    }

    /** Shows a + b + c + d in the view. */
    public static void setFormattedText(String a, String b, String c, String d, TextView view) {
        view.setText(a + b + c + d);
    }

    /** A snackbar on view with the text a + b + c. */
    public static Snackbar makeSnackbar(String a, String b, String c, android.view.View view, int duration) {
        return Snackbar.make(view, a + b + c, duration);
    }

    /** The edit text's text without leading and trailing blanks. */
    /** The five parts joined, in a builder the caller may go on appending to. */
    public static StringBuilder buildString(String a, String b, String c, String d, String e) {
        return new StringBuilder(a).append(b).append(c).append(d).append(e);
    }

    /** The edit text's text as typed (passwords keep their blanks). */
    public static String getText(android.widget.EditText editText) {
        return editText.getText().toString();
    }

    public static String getTrimmedText(android.widget.EditText editText) {
        return editText.getText().toString().trim();
    }

    /** Hides the soft keyboard shown for view. */
    public static void hideKeyboard(android.view.View view, android.view.inputmethod.InputMethodManager imm, int flags) {
        imm.hideSoftInputFromWindow(view.getWindowToken(), flags);
    }

    /** The instant in the system time zone, formatted. */
    public static String formatInstant(java.time.Instant instant, java.time.format.DateTimeFormatter formatter) {
        return formatter.format(instant.atZone(java.time.ZoneId.systemDefault()));
    }

    /** A calendar at now with two fields set. */
    public static Calendar calendarWith(int field1, int value1, int field2, int value2) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(field1, value1);
        calendar.set(field2, value2);
        return calendar;
    }

    /** Sets two fields and returns the time in millis. */
    public static long setAndGetMillis(Calendar calendar, int field1, int value1, int field2, int value2) {
        calendar.set(field1, value1);
        calendar.set(field2, value2);
        return calendar.getTimeInMillis();
    }

    /** Adds amount to field1, sets field2 and returns the time in millis. */
    public static long addSetAndGetMillis(Calendar calendar, int field1, int amount, int field2, int value2) {
        calendar.add(field1, amount);
        calendar.set(field2, value2);
        return calendar.getTimeInMillis();
    }

    /**
     * Start and end millis of a period, both days included: 0 today, 1 yesterday, 2 the last 7
     * days, 3 this month, 4 the last 31 days, 5 this year, 6 last year, 7 last month, 8 the last
     * 365 days.
     */
    public static long[] getPeriodRange(int period) {
        Calendar start = Calendar.getInstance();
        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
        Calendar end = (Calendar) start.clone();
        switch (period) {
            case 1:
                start.add(Calendar.DATE, -1);
                end.add(Calendar.DATE, -1);
                break;
            case 2:
                start.add(Calendar.DATE, -6);
                break;
            case 3:
                start.set(Calendar.DAY_OF_MONTH, 1);
                end.set(Calendar.DAY_OF_MONTH, end.getActualMaximum(Calendar.DAY_OF_MONTH));
                break;
            case 4:
                start.add(Calendar.DATE, -30);
                break;
            case 5:
                start.set(Calendar.DAY_OF_YEAR, 1);
                end.set(Calendar.DAY_OF_YEAR, end.getActualMaximum(Calendar.DAY_OF_YEAR));
                break;
            case 6:
                start.add(Calendar.YEAR, -1);
                start.set(Calendar.DAY_OF_YEAR, 1);
                end.add(Calendar.YEAR, -1);
                end.set(Calendar.DAY_OF_YEAR, end.getActualMaximum(Calendar.DAY_OF_YEAR));
                break;
            case 7:
                start.add(Calendar.MONTH, -1);
                start.set(Calendar.DAY_OF_MONTH, 1);
                end.add(Calendar.MONTH, -1);
                end.set(Calendar.DAY_OF_MONTH, end.getActualMaximum(Calendar.DAY_OF_MONTH));
                break;
            case 8:
                start.add(Calendar.DATE, -364);
                break;
            default:
                break;
        }
        end.set(Calendar.HOUR_OF_DAY, 23);
        end.set(Calendar.MINUTE, 59);
        end.set(Calendar.SECOND, 59);
        end.set(Calendar.MILLISECOND, 999);
        return new long[]{start.getTimeInMillis(), end.getTimeInMillis()};
    }
}
