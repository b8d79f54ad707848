package unnamed;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Calendar;

/**
 * Labels an x axis with dates. Kind 2: x is a time in epoch milliseconds. Kinds 0 and 1 (the
 * Overview's daily bars): x counts days after calendar, the end of the day before the first bar.
 */
public final class DateAxisFormatter extends ValueFormatter {
    public final Calendar calendar;
    public final DateTimeFormatter formatter;
    public final int kind;

    public DateAxisFormatter(DateTimeFormatter formatter, int kind) {
        this(null, formatter, kind);
    }

    public DateAxisFormatter(Calendar calendar, DateTimeFormatter formatter, int kind) {
        this.calendar = calendar;
        this.formatter = formatter;
        this.kind = kind;
    }

    @Override
    public final String getFormattedValue(float value) {
        long millis;
        if (calendar == null) {
            millis = (long) value;
        } else {
            Calendar day = (Calendar) calendar.clone();
            day.add(Calendar.DATE, (int) value);
            millis = day.getTimeInMillis();
        }
        return formatter.format(Instant.ofEpochMilli(millis).atZone(ZoneId.systemDefault()));
    }
}
