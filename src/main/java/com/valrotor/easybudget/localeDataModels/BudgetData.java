/*
 * Works out the start and end timestamps, in milliseconds, of the current or a shifted budget
 * period, and holds one budget's stored values. Every calculator switches on a period code (0
 * week, 1 month, 2 year, 3 custom) and returns a two-element array {from, to}. Unknown codes give
 * {0, 0}. Week and month boundaries follow the pref_first_day_of_week and pref_first_day_of_month
 * settings in the app's private shared preferences. Instance methods take custom bounds and repeat
 * rules from the object's fields, while the static ones read the same values from a Cursor row.
 */
package com.valrotor.easybudget.localeDataModels;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import java.util.Calendar;
import java.util.Locale;

public class BudgetData {
    protected int id;
    /**
     * Spending limit for the period, stored as given with no range check.
     */
    protected double maxValue;
    protected String name;
    protected String category;
    protected String iconName;
    protected int iconId;
    /** 0 week, 1 month, 2 year, 3 custom */
    protected int period;
    /**
     * Custom-period start and end in epoch milliseconds. Case 3 of the instance calculators
     * returns them as-is and uses them as the base for repeated shifts.
     */
    protected long dateFrom;
    protected long dateTo;
    /**
     * Stored and returned only; none of the period calculations here read it.
     */
    protected int durationDays;
    /** Used only with the custom period; 1 repeats the budget. */
    protected int repeat;
    /** Days between repetitions; used only if repeat = 1 and the period is custom. */
    protected int stopDays;
    protected int position;

    public BudgetData(int id, double maxValue, String name, String category, String iconName,
                      int iconId, int period, long dateFrom, long dateTo, int durationDays,
                      int repeat, int stopDays, int position) {
        // A null or empty name falls back to the category, so getName is empty only when the
        // category is too.
        if (TextUtils.isEmpty(name)) {
            name = category;
        }
        this.id = id;
        this.maxValue = maxValue;
        this.name = name;
        this.category = category;
        this.iconName = iconName;
        this.iconId = iconId;
        this.period = period;
        this.dateFrom = dateFrom;
        this.dateTo = dateTo;
        this.durationDays = durationDays;
        this.repeat = repeat;
        this.stopDays = stopDays;
        this.position = position;
    }

    public int getId() {
        return id;
    }

    public double getMaxValue() {
        return maxValue;
    }

    public String getName() {
        return name;
    }

    public String getCategory() {
        return category;
    }

    public String getIconName() {
        return iconName;
    }

    public int getIconId() {
        return iconId;
    }

    public int getPeriod() {
        return period;
    }

    public long getDateFrom() {
        return dateFrom;
    }

    public long getDateTo() {
        return dateTo;
    }

    public int getDurationDays() {
        return durationDays;
    }

    public int getStopDays() {
        return stopDays;
    }

    public int getRepeat() {
        return repeat;
    }

    public int getPosition() {
        return position;
    }

    /**
     * Uses a fresh Calendar at the current time, so the result is the period containing now in the
     * default time zone.
     */
    public long[] calculateBudgetPeriod(Context ctx, int timePeriodSelected) {
        Calendar cal = Calendar.getInstance();
        return calculateBudgetPeriod(ctx, cal,timePeriodSelected);
    }

    /**
     * Returns {from, to} for the current period of the given type. For week, only cal's time zone
     * is used, and the week containing the present instant is taken. For month and year, cal is
     * reset to now and changed in place, so the caller's Calendar is left at the computed end.
     */
    public long[] calculateBudgetPeriod(Context ctx, Calendar cal, int timePeriodSelected) {
        long dateFrom = 0;
        long dateTo = 0;
        SharedPreferences prefs = ctx.getSharedPreferences("com.valrotor.easybudget" +
                ".SHAREDPREFERENCE_FILE", Context.MODE_PRIVATE);
        switch (timePeriodSelected) {
            case 0: // week
                // Preference 0 picks Locale.UK, whose weeks start on Monday; any other value picks
                // Locale.US, whose weeks start on Sunday. A new Calendar is built because the
                // first day of the week comes from the locale.
                if (prefs.getInt("pref_first_day_of_week", 0) == 0) {
                    // week starts with monday
                    cal = Calendar.getInstance(cal.getTimeZone(), Locale.UK);
                } else {
                    // week starts with sunday
                    cal = Calendar.getInstance(cal.getTimeZone(), Locale.US);
                }
                // Snaps to the locale's first weekday within the current week, then to 00:00:00 of
                // that day.
                cal.set(Calendar.DAY_OF_WEEK, cal.getFirstDayOfWeek());
                cal.set(Calendar.HOUR_OF_DAY, 0);
                cal.set(Calendar.MINUTE, 0);
                cal.set(Calendar.SECOND, 0);
                dateFrom = cal.getTimeInMillis();
                // The end is six days later at 23:59:59, e.g. Monday 00:00:00 through Sunday
                // 23:59:59 with the UK locale.
                cal.add(Calendar.DATE, 6);
                cal.set(Calendar.HOUR_OF_DAY, 23);
                cal.set(Calendar.MINUTE, 59);
                cal.set(Calendar.SECOND, 59);
                dateTo = cal.getTimeInMillis();
                break;
            case 1: // month
                cal.setTimeInMillis(System.currentTimeMillis());
                final int currentDay = cal.get(Calendar.DAY_OF_MONTH);
                final int firstDayOfMonth = prefs.getInt("pref_first_day_of_month", 1);
                // The period starts on pref_first_day_of_month (default 1). If today is before
                // that day, the period began in the previous month: with a start day of 15 on
                // March 10, the start is February 15.
                if (currentDay < firstDayOfMonth) {
                    // go to previous month
                    cal.add(Calendar.MONTH, -1);
                }
                cal.set(Calendar.DAY_OF_MONTH, firstDayOfMonth);
                cal.set(Calendar.HOUR_OF_DAY, 0);
                cal.set(Calendar.MINUTE, 0);
                cal.set(Calendar.SECOND, 0);
                dateFrom = cal.getTimeInMillis();
                // The end is found by stepping back to day 1, adding a month, then stepping
                // forward again, so the month addition never clamps a late day. With a start day
                // of 15 from February 15, this goes to February 1, March 1, then March 15.
                cal.add(Calendar.DATE, 1 - firstDayOfMonth);
                cal.add(Calendar.MONTH, 1);
                cal.add(Calendar.DATE, firstDayOfMonth - 1);
                // Setting SECOND to -1 on a lenient Calendar rolls back one second from 00:00:00,
                // so the end is the previous day at 23:59:59, here March 14 23:59:59.
                cal.set(Calendar.SECOND, -1);
                dateTo = cal.getTimeInMillis();
                break;
            case 2: // year
                cal.setTimeInMillis(System.currentTimeMillis());
                // A year runs from January 1 at 00:00:00 to December 31 at 23:59:59; the end is
                // reached by adding a year and stepping back one second.
                cal.set(Calendar.DAY_OF_YEAR, 1);
                cal.set(Calendar.HOUR_OF_DAY, 0);
                cal.set(Calendar.MINUTE, 0);
                cal.set(Calendar.SECOND, 0);
                dateFrom = cal.getTimeInMillis();
                cal.add(Calendar.YEAR, 1);
                cal.set(Calendar.SECOND, -1);
                dateTo = cal.getTimeInMillis();
                break;
            case 3: // custom
                // Custom bounds come straight from the fields with no recalculation.
                dateFrom = this.dateFrom;
                dateTo = this.dateTo;
            default:
                break;
        }

        long[] dateArray = new long[2];
        dateArray[0] = dateFrom;
        dateArray[1] = dateTo;
        return dateArray;
    }

    /**
     * Like calculateBudgetPeriod, but pastOrFutureIndex moves the period: -1 is the one before the
     * current period, 0 the current one, 1 the next.
     */
    public long[] calculateBudgetPastOrFuturePeriod(Context ctx, int timePeriodSelected, int
            pastOrFutureIndex) {
        Calendar cal = Calendar.getInstance();
        return calculateBudgetPastOrFuturePeriod(ctx, cal, timePeriodSelected, pastOrFutureIndex);
    }

    /**
     * The offset is applied before the start is snapped, so results line up with the normal period
     * grid. Month and year reset cal to now and change it in place; week uses only its time zone.
     */
    public long[] calculateBudgetPastOrFuturePeriod(Context ctx, Calendar cal, int
            timePeriodSelected, int pastOrFutureIndex) {
        long dateFrom = 0;
        long dateTo = 0;
        SharedPreferences prefs = ctx.getSharedPreferences("com.valrotor.easybudget" +
                ".SHAREDPREFERENCE_FILE", Context.MODE_PRIVATE);
        switch (timePeriodSelected) {
            case 0: // week
                if (prefs.getInt("pref_first_day_of_week", 0) == 0) {
                    // week starts with monday
                    cal = Calendar.getInstance(cal.getTimeZone(), Locale.UK);
                } else {
                    // week starts with sunday
                    cal = Calendar.getInstance(cal.getTimeZone(), Locale.US);
                }
                // Shifts by whole weeks first. For example, index -2 moves back 14 days, and then
                // the week containing that day is taken.
                cal.add(Calendar.DATE, pastOrFutureIndex * 7);
                cal.set(Calendar.DAY_OF_WEEK, cal.getFirstDayOfWeek());
                cal.set(Calendar.HOUR_OF_DAY, 0);
                cal.set(Calendar.MINUTE, 0);
                cal.set(Calendar.SECOND, 0);
                dateFrom = cal.getTimeInMillis();
                cal.add(Calendar.DATE, 6);
                cal.set(Calendar.HOUR_OF_DAY, 23);
                cal.set(Calendar.MINUTE, 59);
                cal.set(Calendar.SECOND, 59);
                dateTo = cal.getTimeInMillis();
                break;
            case 1: // month
                cal.setTimeInMillis(System.currentTimeMillis());
                final int currentDay = cal.get(Calendar.DAY_OF_MONTH);
                final int firstDayOfMonth = prefs.getInt("pref_first_day_of_month", 1);
                if (currentDay < firstDayOfMonth) {
                    // go to previous month
                    cal.add(Calendar.MONTH, -1);
                }
                // Months are shifted after the previous-month correction, so index 0 still matches
                // the current period.
                cal.add(Calendar.MONTH, pastOrFutureIndex);
                cal.set(Calendar.DAY_OF_MONTH, firstDayOfMonth);
                cal.set(Calendar.HOUR_OF_DAY, 0);
                cal.set(Calendar.MINUTE, 0);
                cal.set(Calendar.SECOND, 0);
                dateFrom = cal.getTimeInMillis();
                // Here the end is the start plus one month, minus one second: from March 15
                // 00:00:00 that is April 14 23:59:59.
                cal.add(Calendar.MONTH, 1);
                cal.set(Calendar.SECOND, -1);
                dateTo = cal.getTimeInMillis();
                break;
            case 2: // year
                cal.setTimeInMillis(System.currentTimeMillis());
                // Whole years are added before snapping to January 1, so index 1 gives the next
                // calendar year.
                cal.add(Calendar.YEAR, pastOrFutureIndex);
                cal.set(Calendar.DAY_OF_YEAR, 1);
                cal.set(Calendar.HOUR_OF_DAY, 0);
                cal.set(Calendar.MINUTE, 0);
                cal.set(Calendar.SECOND, 0);
                dateFrom = cal.getTimeInMillis();
                cal.add(Calendar.YEAR, 1);
                cal.set(Calendar.SECOND, -1);
                dateTo = cal.getTimeInMillis();
                break;
            case 3: // custom
                dateFrom = this.dateFrom;
                dateTo = this.dateTo;
                // Without repeat = 1, the custom bounds are returned unchanged whatever the index.
                if (repeat != 1) {
                    break;
                }
                // Each step moves both bounds by the period's length plus a gap of stopDays days.
                // Example: a period from 0 to 518400000 (six days) with stopDays 1 gives a step of
                // 604800000, so index 1 yields 604800000 to 1123200000.
                long duration = dateTo - dateFrom;
                // The cast to long comes before the multiply, so large stopDays values do not
                // overflow int arithmetic.
                long stopTimestamp = (long) stopDays * 86400000;// 86400000 = 1000 * 60 * 60 * 24
                if (pastOrFutureIndex < 0) {
                    // The loop runs once per unit of the index's absolute value; index 0 leaves
                    // the stored bounds.
                    for (int i = 0; i < -pastOrFutureIndex; i++) {
                        dateFrom = dateFrom - stopTimestamp - duration;
                        dateTo = dateTo - stopTimestamp - duration;
                    }
                } else if (pastOrFutureIndex > 0) {
                    for (int i = 0; i < pastOrFutureIndex; i++) {
                        dateFrom = dateFrom + stopTimestamp + duration;
                        dateTo = dateTo + stopTimestamp + duration;
                    }
                }
            default:
                break;
        }

        long[] dateArray = new long[2];
        dateArray[0] = dateFrom;
        dateArray[1] = dateTo;
        return dateArray;
    }

    /**
     * Static form for callers holding a Cursor row instead of a BudgetData; it uses a fresh
     * Calendar at the current time.
     */
    public static long[] calculateBudgetPeriod(Context ctx, Cursor c, int timePeriodSelected) {
        Calendar cal = Calendar.getInstance();
        return calculateBudgetPeriod(ctx, c, cal, timePeriodSelected);
    }

    /**
     * Uses the same week and year rules as the instance method. The month end is computed as the
     * start plus one month minus one second. Custom bounds come from the date_from and date_to
     * columns of the cursor's current row, which must be open and positioned.
     */
    public static long[] calculateBudgetPeriod(Context ctx, Cursor c, Calendar cal, int timePeriodSelected) {
        long dateFrom = 0;
        long dateTo = 0;
        SharedPreferences prefs = ctx.getSharedPreferences("com.valrotor.easybudget" +
                ".SHAREDPREFERENCE_FILE", Context.MODE_PRIVATE);
        switch (timePeriodSelected) {
            case 0: // week
                if (prefs.getInt("pref_first_day_of_week", 0) == 0) {
                    // week starts with monday
                    cal = Calendar.getInstance(cal.getTimeZone(), Locale.UK);
                } else {
                    // week starts with sunday
                    cal = Calendar.getInstance(cal.getTimeZone(), Locale.US);
                }
                cal.set(Calendar.DAY_OF_WEEK, cal.getFirstDayOfWeek());
                cal.set(Calendar.HOUR_OF_DAY, 0);
                cal.set(Calendar.MINUTE, 0);
                cal.set(Calendar.SECOND, 0);
                dateFrom = cal.getTimeInMillis();
                cal.add(Calendar.DATE, 6);
                cal.set(Calendar.HOUR_OF_DAY, 23);
                cal.set(Calendar.MINUTE, 59);
                cal.set(Calendar.SECOND, 59);
                dateTo = cal.getTimeInMillis();
                break;
            case 1: // month
                cal.setTimeInMillis(System.currentTimeMillis());
                final int currentDay = cal.get(Calendar.DAY_OF_MONTH);
                final int firstDayOfMonth = prefs.getInt("pref_first_day_of_month", 1);
                if (currentDay < firstDayOfMonth) {
                    // go to previous month
                    cal.add(Calendar.MONTH, -1);
                }
                cal.set(Calendar.DAY_OF_MONTH, firstDayOfMonth);
                cal.set(Calendar.HOUR_OF_DAY, 0);
                cal.set(Calendar.MINUTE, 0);
                cal.set(Calendar.SECOND, 0);
                dateFrom = cal.getTimeInMillis();
                // From a start of March 1 00:00:00 this gives March 31 23:59:59.
                cal.add(Calendar.MONTH, 1);
                cal.set(Calendar.SECOND, -1);
                dateTo = cal.getTimeInMillis();
                break;
            case 2: // year
                cal.setTimeInMillis(System.currentTimeMillis());
                cal.set(Calendar.DAY_OF_YEAR, 1);
                cal.set(Calendar.HOUR_OF_DAY, 0);
                cal.set(Calendar.MINUTE, 0);
                cal.set(Calendar.SECOND, 0);
                dateFrom = cal.getTimeInMillis();
                cal.add(Calendar.YEAR, 1);
                cal.set(Calendar.SECOND, -1);
                dateTo = cal.getTimeInMillis();
                break;
            case 3: // custom
                // A closed cursor is logged and leaves both bounds at 0, so the result is {0, 0}.
                if (!c.isClosed()) {
                    dateFrom = c.getLong(c.getColumnIndex("date_from"));
                    dateTo = c.getLong(c.getColumnIndex("date_to"));
                } else {
                    Log.e("FastBudget","Cursor closed in calculateBudgetPeriod()");
                }
            default:
                break;
        }

        long[] dateArray = new long[2];
        dateArray[0] = dateFrom;
        dateArray[1] = dateTo;
        return dateArray;
    }

    /**
     * Cursor-based version of the shifted-period calculation. It always starts from a new Calendar
     * at the current time in the default zone, so it takes no Calendar parameter.
     */
    public static long[] calculateBudgetPastOrFuturePeriod(Context ctx, Cursor c, int timePeriodSelected, int pastOrFutureIndex) {
        long dateFrom = 0;
        long dateTo = 0;
        SharedPreferences prefs = ctx.getSharedPreferences("com.valrotor.easybudget" +
                ".SHAREDPREFERENCE_FILE", Context.MODE_PRIVATE);
        Calendar cal = Calendar.getInstance();
        switch (timePeriodSelected) {
            case 0: // week
                if (prefs.getInt("pref_first_day_of_week", 0) == 0) {
                    // week starts with monday
                    cal = Calendar.getInstance(cal.getTimeZone(), Locale.UK);
                } else {
                    // week starts with sunday
                    cal = Calendar.getInstance(cal.getTimeZone(), Locale.US);
                }
                cal.add(Calendar.DATE, pastOrFutureIndex * 7);
                cal.set(Calendar.DAY_OF_WEEK, cal.getFirstDayOfWeek());
                cal.set(Calendar.HOUR_OF_DAY, 0);
                cal.set(Calendar.MINUTE, 0);
                cal.set(Calendar.SECOND, 0);
                dateFrom = cal.getTimeInMillis();
                cal.add(Calendar.DATE, 6);
                cal.set(Calendar.HOUR_OF_DAY, 23);
                cal.set(Calendar.MINUTE, 59);
                cal.set(Calendar.SECOND, 59);
                dateTo = cal.getTimeInMillis();
                break;
            case 1: // month
                cal.setTimeInMillis(System.currentTimeMillis());
                final int currentDay = cal.get(Calendar.DAY_OF_MONTH);
                final int firstDayOfMonth = prefs.getInt("pref_first_day_of_month", 1);
                if (currentDay < firstDayOfMonth) {
                    // go to previous month
                    cal.add(Calendar.MONTH, -1);
                }
                cal.add(Calendar.MONTH, pastOrFutureIndex);
                cal.set(Calendar.DAY_OF_MONTH, firstDayOfMonth);
                cal.set(Calendar.HOUR_OF_DAY, 0);
                cal.set(Calendar.MINUTE, 0);
                cal.set(Calendar.SECOND, 0);
                dateFrom = cal.getTimeInMillis();
                cal.add(Calendar.MONTH, 1);
                cal.set(Calendar.SECOND, -1);
                dateTo = cal.getTimeInMillis();
                break;
            case 2: // year
                cal.setTimeInMillis(System.currentTimeMillis());
                cal.add(Calendar.YEAR, pastOrFutureIndex);
                cal.set(Calendar.DAY_OF_YEAR, 1);
                cal.set(Calendar.HOUR_OF_DAY, 0);
                cal.set(Calendar.MINUTE, 0);
                cal.set(Calendar.SECOND, 0);
                dateFrom = cal.getTimeInMillis();
                cal.add(Calendar.YEAR, 1);
                cal.set(Calendar.SECOND, -1);
                dateTo = cal.getTimeInMillis();
                break;
            case 3: // custom
                if (!c.isClosed()) {
                    dateFrom = c.getLong(c.getColumnIndex("date_from"));
                    dateTo = c.getLong(c.getColumnIndex("date_to"));
                    // repeat and stop_days are read only here. A repeat value other than 1 keeps
                    // the stored bounds and falls through to the default break.
                    int repeat = c.getInt(c.getColumnIndex("repeat"));
                    if (repeat == 1) {
                        int stopDays = c.getInt(c.getColumnIndex("stop_days"));
                        long duration = dateTo - dateFrom;
                        long stopTimestamp = (long) stopDays * 86400000;// 86400000 = 1000 * 60 * 60 * 24
                        if (pastOrFutureIndex < 0) {
                            for (int i = 0; i < -pastOrFutureIndex; i++) {
                                dateFrom = dateFrom - stopTimestamp - duration;
                                dateTo = dateTo - stopTimestamp - duration;
                            }
                        } else if (pastOrFutureIndex > 0) {
                            for (int i = 0; i < pastOrFutureIndex; i++) {
                                dateFrom = dateFrom + stopTimestamp + duration;
                                dateTo = dateTo + stopTimestamp + duration;
                            }
                        }
                        // This break sits inside the repeat branch; the non-repeating and
                        // closed-cursor paths reach the default case instead, with the same
                        // outcome.
                        break;
                    }
                } else {
                    Log.e("FastBudget","Cursor closed in calculateBudgetPeriod()");
                }
            default:
                break;
        }

        long[] dateArray = new long[2];
        dateArray[0] = dateFrom;
        dateArray[1] = dateTo;
        return dateArray;
    }
}
