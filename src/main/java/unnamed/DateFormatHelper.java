/*
 * Formats timestamps as date and time text following the user's saved date format, divider and app
 * locale. updateFormatters builds the shared static date and time formatters and stores the
 * divider; the format methods reuse those cached formatters and call loadLocalePreferences only
 * while they are null, so a changed preference shows only after the formatters are rebuilt, as
 * updateFormatters does. getDateFormatter and getDatePattern build shorter patterns from the same
 * preference on each call. Timestamps are read as epoch milliseconds in the system default zone.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.valrotor.easybudget.AppContext;

import java.time.Instant;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.chrono.IsoChronology;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.time.format.DecimalStyle;
import java.time.format.FormatStyle;
import java.util.Locale;

public abstract class DateFormatHelper extends AppUtils2 {

    public static java.time.format.DateTimeFormatter dateFormatter;
    public static java.time.format.DateTimeFormatter timeFormatter;
    /**
     * Divider read by getDateFormatter; it is "/" until updateFormatters loads the saved one.
     */
    public static String divider = "/";

    public static String formatDateTime(Context context, long timestamp) {

        if (dateFormatter == null || timeFormatter == null) {
            loadLocalePreferences(context);
        }

        ZonedDateTime zonedDateTime = ZonedDateTime.ofInstant(Instant.ofEpochMilli(timestamp), ZoneId.systemDefault());
        getLocale(context);

        // Result is the date text, then " - ", then the time text.
        return StringUtils.join3(dateFormatter.format(zonedDateTime), " - ", timeFormatter.format(zonedDateTime));

    }

    public static String formatDate(Context context, long time) {

        if (dateFormatter == null) {
            loadLocalePreferences(context);
        }

        ZonedDateTime zonedDateTime = ZonedDateTime.ofInstant(Instant.ofEpochMilli(time), ZoneId.systemDefault());

        return dateFormatter.format(zonedDateTime);

    }

    public static String formatTime(long time) {

        // If formatTime runs first it caches a fixed HH:mm formatter in the default locale, and
        // formatDateTime then reloads only if dateFormatter is still null.
        if (timeFormatter == null) {
            timeFormatter = java.time.format.DateTimeFormatter.ofPattern("HH:mm", Locale.getDefault());
        }

        ZonedDateTime zonedDateTime = ZonedDateTime.ofInstant(java.time.Instant.ofEpochMilli(time), ZoneId.systemDefault());

        return timeFormatter.format(zonedDateTime);

    }

    public static String getDatePattern(Context context) {
        SharedPreferences sharedPreferences = AppContext.appPrefs.getSharedPreferences(context);
        int dateFormat = sharedPreferences.getInt("pref_date_format", 0);
        // Formats 3 and 9 put the year first; every other value, including the default 0, gives
        // month before year.
        if (dateFormat != 3 && dateFormat != 9) {
            return "MMMM - yyyy";
        } else {
            return "yyyy - MMMM";
        }
    }

    public static DateTimeFormatter getDateFormatter(Context context, int type) {

        String datePattern;

        SharedPreferences sharedPreferences = AppContext.appPrefs.getSharedPreferences(context);
        int dateFormatType = sharedPreferences.getInt("pref_date_format", 0);

        // Type 0 is day and month (formats below 6 day first, 6 and up month first), 2 is
        // two-digit year and month, 3 the year alone, and any other type four-digit year and
        // month.
        switch (type) {
            case 0:
                if (dateFormatType < 6) {
                    datePattern = "dd/MM";
                } else {
                    datePattern = "MM/dd";
                }
                break;
            case 2:
                if (dateFormatType == 3 || dateFormatType == 9) {
                    datePattern = "yy/MM";
                } else {
                    datePattern = "MM/yy";
                }
                break;
            case 3:
                datePattern = "yyyy";
                break;
            default:
                if (dateFormatType == 3 || dateFormatType == 9) {
                    datePattern = "yyyy/MM";
                } else {
                    datePattern = "MM/yyyy";
                }
                break;
        }

        // Every slash, dot, space or hyphen becomes the current divider; with divider "." and
        // format 7, type 0 yields MM.dd. The divider goes in as a replaceAll replacement, where $
        // and backslash are special.
        datePattern = datePattern.replaceAll("[/. -]", divider);
        return DateTimeFormatter.ofPattern(datePattern, getLocale(context));

    }

    public static void updateFormatters(Context context) {

        SharedPreferences sharedPreferences = AppContext.appPrefs.getSharedPreferences(context);
        Locale appLocale = getLocale(context);

        String datePattern = "dd/MM/yyyy";

        // Value 0 and any unknown number keep dd/MM/yyyy.
        switch (sharedPreferences.getInt("pref_date_format", 0)) {
            case 1:
                datePattern = "dd/MM/yy";
                break;
            case 2:
                datePattern = "dd/MM";
                break;
            case 3:
                datePattern = "yyyy/dd/MM";
                break;
            case 4:
                datePattern = "dd/MMM/yyyy";
                break;
            case 5:
                datePattern = "dd/MMM/yy";
                break;
            case 6:
                datePattern = "MM/dd/yyyy";
                break;
            case 7:
                datePattern = "MM/dd/yy";
                break;
            case 8:
                datePattern = "MM/dd";
                break;
            case 9:
                datePattern = "yyyy/MM/dd";
                break;
            case 10:
                datePattern = "MMM/dd/yyyy";
                break;
            case 11:
                datePattern = "MMM/dd/yy";
                break;
            default:
                break;
        }

        divider = sharedPreferences.getString("pref_date_format_divider", "/");
        // For example, format 9 with divider "-" gives yyyy-MM-dd.
        datePattern = datePattern.replaceAll("[/. -]", divider);

        dateFormatter = DateTimeFormatter.ofPattern(datePattern, appLocale);
        // The time pattern is the locale's short time style, with no date part since the date
        // style is null.
        timeFormatter = DateTimeFormatter.ofPattern(DateTimeFormatterBuilder.getLocalizedDateTimePattern(null, FormatStyle.SHORT, IsoChronology.INSTANCE, appLocale), appLocale);
        // Arabic locales use the locale's own digits
        if ("ar".equals(appLocale.getLanguage())) {
            // DecimalStyle.of swaps in the locale's zero digit, sign and decimal characters.
            dateFormatter = dateFormatter.withDecimalStyle(DecimalStyle.of(appLocale));
            timeFormatter = timeFormatter.withDecimalStyle(DecimalStyle.of(appLocale));
        }

    }

}
