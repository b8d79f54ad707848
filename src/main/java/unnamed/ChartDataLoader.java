/*
 * Builds the entries for a time chart on a background thread. call() first sets the display
 * currency, then walks from startTime to endTime one period at a time and asks BudgetDatabase for
 * totals in each period. It stores them in barEntries and, for the stacked chart, also in
 * lineEntries. call() returns null, so a caller reads these fields once it has finished. Each
 * entry's x is its period index from 0, and showValueDetails() turns a tapped entry back into a
 * date label by adding x periods to startTime.
 */
package unnamed;

import com.google.android.material.snackbar.Snackbar;
import androidx.appcompat.app.AppCompatActivity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.valrotor.easybudget.AppContext;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.utils.Utils;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.Callable;

public final class ChartDataLoader implements Callable {
    /**
     * Bar entries in period order with x equal to the period index; both chart paths fill this
     * list.
     */
    public final ArrayList barEntries;
    public final boolean separateCurrencies;
    public final Context context;
    public final int chartType;
    public final String accountFilter;
    public final String currencyFilter;
    public final long startTime;
    public final long endTime;
    public final int period;
    /**
     * Set by call(): the filtered account's currency when accountFilter is non-empty, otherwise
     * AppUtils2.getCachedKey(context).
     */
    public String currency;
    /**
     * Comes from BalanceChartBuilder.getFormatter for this period and is used only for the week
     * range labels in showValueDetails().
     */
    public final DateTimeFormatter labelFormatter;
    public final ChartsTimeFragment.ChartShowFragment host;
    /**
     * Line points holding each period's combined total; only addStackedEntries adds to it, so it
     * stays empty for chart types 0 and 1.
     */
    public final ArrayList lineEntries = new ArrayList();

    /**
     * chartType 0 or 1 charts that one type per bar, 2 stacks types 0 and 1, and any other value
     * leaves both lists empty; period 0 to 3 steps by day, week, month or year.
     */
    public ChartDataLoader(ChartsTimeFragment.ChartShowFragment host, AppCompatActivity activity, int chartType, int period, String accountFilter, String currencyFilter, boolean separateCurrencies, long startTime, long endTime) {
        this.barEntries = new ArrayList();
        this.host = host;
        this.context = activity;
        this.accountFilter = accountFilter;
        this.currencyFilter = currencyFilter;
        this.separateCurrencies = separateCurrencies;
        this.chartType = chartType;
        this.period = period;
        this.startTime = startTime;
        this.endTime = endTime;
        this.labelFormatter = BalanceChartBuilder.getFormatter(activity, period);
    }

    // Adds one stacked bar (type 0 and type 1 totals) and a line point with their sum
    public final void addStackedEntries(int index, BudgetDatabase database, boolean filtered, long from, long to, boolean differentCurrencies) {
        // Totals come from getTotalsForExpandedCategories when separateCurrencies is set and from
        // getTotals otherwise; the same choice is made for both types.
        DateRange computeTotalsSimple;
        if (this.separateCurrencies) {
            computeTotalsSimple = database.getTotalsForExpandedCategories(0, this.accountFilter, filtered, from, to, this.currencyFilter, differentCurrencies);
        } else {
            computeTotalsSimple = database.getTotals(0, this.accountFilter, filtered, from, to, this.currencyFilter, true, differentCurrencies);
        }
        // A type's total is the DateRange's first plus its second. Example: type 0 gives 30.0 and
        // 20.0 and type 1 gives 10.0 and 5.0, so the bar holds [50, 15] and the line point at the
        // same x is 65.
        double firstTotal = ((Double) computeTotalsSimple.first).doubleValue() + ((Double) computeTotalsSimple.second).doubleValue();
        DateRange computeTotals = this.separateCurrencies ? database.getTotalsForExpandedCategories(1, this.accountFilter, filtered, from, to, this.currencyFilter, differentCurrencies) : database.getTotals(1, this.accountFilter, filtered, from, to, this.currencyFilter, true, differentCurrencies);
        double secondTotal = ((Double) computeTotals.first).doubleValue() + ((Double) computeTotals.second).doubleValue();
        float x = index;
        // Both totals are narrowed to float, with the type 0 total as the first stack value.
        this.barEntries.add(new BarEntry(x, new float[]{(float) firstTotal, (float) secondTotal}));
        this.lineEntries.add(new Entry(x, (float) (firstTotal + secondTotal)));
    }

    /**
     * Adds one plain bar at the period index holding the total of type chartType, taken as in
     * addStackedEntries: first plus second of the expanded or the simple query.
     */
    public final void addBarEntry(int index, BudgetDatabase database, boolean filtered, long from, long to, boolean differentCurrencies) {
        DateRange computeTotalsSimple;
        if (this.separateCurrencies) {
            computeTotalsSimple = database.getTotalsForExpandedCategories(this.chartType, this.accountFilter, filtered, from, to, this.currencyFilter, differentCurrencies);
        } else {
            computeTotalsSimple = database.getTotals(this.chartType, this.accountFilter, filtered, from, to, this.currencyFilter, true, differentCurrencies);
        }
        this.barEntries.add(new BarEntry(index, (float) (((Double) computeTotalsSimple.first).doubleValue() + ((Double) computeTotalsSimple.second).doubleValue())));
    }

    @Override
    public final Object call() {
        // Initializes the MPAndroidChart Utils with the context before any entries are built.
        Utils.init(context);
        // An account filter takes its currency from the database; with no filter the cached key
        // from AppUtils2 is used.
        if (!TextUtils.isEmpty(this.accountFilter)) {
            BudgetDatabase database = BundleUtils.openDatabase(context);
            this.currency = database.getCurrency(this.accountFilter);
            database.close();
        } else {
            this.currency = AppUtils2.getCachedKey(context);
        }
        long start = this.startTime;
        long end = this.endTime;
        // Types 0 and 1 take the else branch below and chart one type per bar; type 2 stacks both
        // types; any other type adds nothing and only the currency is set.
        if (chartType != 0 && chartType != 1) {
            if (chartType == 2) {
                SharedPreferences preferences = AppContext.appPrefs.getSharedPreferences(context);
                boolean differentCurrencies;
                // A non-empty filter without ":-:" in it sets differentCurrencies to false; an
                // empty filter, or one that contains ":-:", takes the
                // "accounts_with_different_currency" preference, false by default.
                if (!TextUtils.isEmpty(this.accountFilter) && !this.accountFilter.contains(":-:")) {
                    differentCurrencies = false;
                } else {
                    differentCurrencies = preferences.getBoolean("accounts_with_different_currency", false);
                }
                // filtered is true whenever any account filter is given, and every totals query
                // receives it.
                boolean filtered = !TextUtils.isEmpty(this.accountFilter);
                Calendar calendar = Calendar.getInstance();
                // The first period starts at midnight of startTime's day; later starts come only
                // from the calendar, not from startTime.
                calendar.setTimeInMillis(start);
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                // One database connection serves every period's query and is closed once after the
                // loop.
                BudgetDatabase database = BundleUtils.openDatabase(context);
                long timeInMillis = calendar.getTimeInMillis();
                // period 0 steps by day, 1 by week, 2 by month and 3 by year; any other value adds
                // no entries but still opens and closes the database.
                if (period != 0) {
                    if (period != 1) {
                        if (period != 2) {
                            if (period == 3) {
                                int index = 0;
                                while (timeInMillis < end) {
                                    // Yearly step: the value returned by addSetAndGetMillis
                                    // becomes the period's end, and the calendar as that call
                                    // leaves it, plus 1 ms, gives the next start. The loop tests
                                    // only the start against endTime, so the last period may end
                                    // after endTime.
                                    addStackedEntries(index, database, filtered, timeInMillis, TextFormatter.addSetAndGetMillis(calendar, 1, 1, 14, -1), differentCurrencies);
                                    calendar.add(Calendar.MILLISECOND, 1);
                                    timeInMillis = calendar.getTimeInMillis();
                                    index++;
                                }
                            }
                        } else {
                            int index = 0;
                            while (timeInMillis < end) {
                                // Monthly step: adding the month's day count and subtracting 1 ms
                                // gives the end. Example: from January 1 00:00, adding 31 days
                                // reaches February 1 00:00, so the period ends January 31 at
                                // 23:59:59.999 and the next starts February 1. Periods match
                                // calendar months only when startTime falls on the 1st.
                                calendar.add(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
                                calendar.add(Calendar.MILLISECOND, -1);
                                addStackedEntries(index, database, filtered, timeInMillis, calendar.getTimeInMillis(), differentCurrencies);
                                calendar.add(Calendar.MILLISECOND, 1);
                                timeInMillis = calendar.getTimeInMillis();
                                index++;
                            }
                        }
                    } else {
                        // Weekly step: the calendar moves to the first day of its week, where
                        // firstDayOfWeek 1 gives Sunday, 2 gives Saturday and any other value
                        // Monday. timeInMillis was read before this move, so the first period
                        // starts at startTime's midnight while its end follows from the aligned
                        // week start.
                        int weekStart = AppUtils2.firstDayOfWeek;
                        if (weekStart != 1) {
                            if (weekStart != 2) {
                                calendar.setFirstDayOfWeek(2);
                                calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
                            } else {
                                calendar.setFirstDayOfWeek(7);
                                calendar.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY);
                            }
                        } else {
                            calendar.setFirstDayOfWeek(1);
                            calendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
                        }
                        // index counts the periods from 0 and becomes each entry's x, which
                        // showValueDetails() maps back to a date.
                        int index = 0;
                        while (timeInMillis < end) {
                            addStackedEntries(index, database, filtered, timeInMillis, TextFormatter.addSetAndGetMillis(calendar, 5, 7, 14, -1), differentCurrencies);
                            calendar.add(Calendar.MILLISECOND, 1);
                            timeInMillis = calendar.getTimeInMillis();
                            index++;
                        }
                    }
                } else {
                    int index = 0;
                    while (timeInMillis < end) {
                        // Daily step, with the end and next start worked out as in the yearly
                        // loop.
                        addStackedEntries(index, database, filtered, timeInMillis, TextFormatter.addSetAndGetMillis(calendar, 5, 1, 14, -1), differentCurrencies);
                        calendar.add(Calendar.MILLISECOND, 1);
                        timeInMillis = calendar.getTimeInMillis();
                        index++;
                    }
                }
                database.close();
            }
        } else {
            // Same preparation as the stacked branch above, but each period adds one bar of
            // chartType's totals through addBarEntry instead.
            SharedPreferences preferences = AppContext.appPrefs.getSharedPreferences(context);
            boolean differentCurrencies;
            if (!TextUtils.isEmpty(this.accountFilter) && !this.accountFilter.contains(":-:")) {
                differentCurrencies = false;
            } else {
                differentCurrencies = preferences.getBoolean("accounts_with_different_currency", false);
            }
            boolean filtered = !TextUtils.isEmpty(this.accountFilter);
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(start);
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            BudgetDatabase database = BundleUtils.openDatabase(context);
            long timeInMillis = calendar.getTimeInMillis();
            if (period != 0) {
                if (period != 1) {
                    if (period != 2) {
                        if (period == 3) {
                            int index = 0;
                            while (timeInMillis < end) {
                                addBarEntry(index, database, filtered, timeInMillis, TextFormatter.addSetAndGetMillis(calendar, 1, 1, 14, -1), differentCurrencies);
                                calendar.add(Calendar.MILLISECOND, 1);
                                timeInMillis = calendar.getTimeInMillis();
                                index++;
                            }
                        }
                    } else {
                        int index = 0;
                        while (timeInMillis < end) {
                            // Same month arithmetic as the stacked branch: each period ends 1 ms
                            // before the start plus that month's day count.
                            calendar.add(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
                            calendar.add(Calendar.MILLISECOND, -1);
                            addBarEntry(index, database, filtered, timeInMillis, calendar.getTimeInMillis(), differentCurrencies);
                            calendar.add(Calendar.MILLISECOND, 1);
                            timeInMillis = calendar.getTimeInMillis();
                            index++;
                        }
                    }
                } else {
                    // Same week alignment as the stacked branch, so here too the first period
                    // starts at startTime's midnight.
                    int weekStart = AppUtils2.firstDayOfWeek;
                    if (weekStart != 1) {
                        if (weekStart != 2) {
                            calendar.setFirstDayOfWeek(2);
                            calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
                        } else {
                            calendar.setFirstDayOfWeek(7);
                            calendar.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY);
                        }
                    } else {
                        calendar.setFirstDayOfWeek(1);
                        calendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
                    }
                    int index = 0;
                    while (timeInMillis < end) {
                        addBarEntry(index, database, filtered, timeInMillis, TextFormatter.addSetAndGetMillis(calendar, 5, 7, 14, -1), differentCurrencies);
                        calendar.add(Calendar.MILLISECOND, 1);
                        timeInMillis = calendar.getTimeInMillis();
                        index++;
                    }
                }
            } else {
                int index = 0;
                while (timeInMillis < end) {
                    addBarEntry(index, database, filtered, timeInMillis, TextFormatter.addSetAndGetMillis(calendar, 5, 1, 14, -1), differentCurrencies);
                    calendar.add(Calendar.MILLISECOND, 1);
                    timeInMillis = calendar.getTimeInMillis();
                    index++;
                }
            }
            database.close();
        }
        // The result is always null; the entries and the currency are held in the fields.
        return null;
    }

    /**
     * Rebuilds a label for the tapped entry from startTime (week-aligned for weeks) plus x periods, using fields 5,
     * 4, 2 and 1 (day, week, month, year). It then shows the label with y formatted in the entry's
     * currency.
     */
    public final void showValueDetails(Entry entry) {
        String label;
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(this.startTime);
        switch (this.period) {
            case 0:
                // Day: x days are added to startTime without aligning it, and the label is the
                // capitalized short weekday from "EEE", a space, then DateFormatHelper's date.
                calendar.add(Calendar.DAY_OF_MONTH, (int) entry.getX());
                label = StringUtils.concat(ThemeHelper.capitalize(DateTimeFormatter.ofPattern("EEE").format(LocalDateTime.ofInstant(calendar.toInstant(), ZoneId.systemDefault()))), " ", DateFormatHelper.formatDate(context, calendar.getTimeInMillis()));
                break;
            case 1:
                // Aligns the start to midnight and to the first day of its week, as call() does.
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                // Maps firstDayOfWeek as call() does: 1 to Sunday (1), 2 to Saturday (7), any
                // other value to Monday (2).
                int firstDay = AppUtils2.firstDayOfWeek == 1 ? 1 : (AppUtils2.firstDayOfWeek == 2 ? 7 : 2);
                calendar.setFirstDayOfWeek(firstDay);
                calendar.set(Calendar.DAY_OF_WEEK, firstDay);
                // Gives the week's range, from the aligned start plus x weeks to one week later minus 1
                // second. Worked example: x = 2 from a Monday 00:00 gives that Monday + 14 days
                // 00:00 to Sunday + 20 days 23:59:59.
                calendar.add(Calendar.WEEK_OF_MONTH, (int) entry.getX());
                long weekStart = calendar.getTimeInMillis();
                calendar.add(Calendar.WEEK_OF_MONTH, 1);
                calendar.add(Calendar.SECOND, -1);
                long weekEnd = calendar.getTimeInMillis();
                Instant startInstant = Instant.ofEpochMilli(weekStart);
                DateTimeFormatter dateTimeFormatter = this.labelFormatter;
                // Both ends are formatted with labelFormatter and joined with " - ".
                label = ComputeUtils.concat3(TextFormatter.formatInstant(startInstant, dateTimeFormatter), " - ", TextFormatter.formatInstant(Instant.ofEpochMilli(weekEnd), dateTimeFormatter));
                break;
            case 2:
                // Month: x months after startTime, labelled with the full month name and MM/yyyy,
                // where each "/" is replaced by DateFormatHelper.divider, then capitalized.
                calendar.add(Calendar.MONTH, (int) entry.getX());
                label = ThemeHelper.capitalize(DateTimeFormatter.ofPattern("MMMM MM/yyyy".replace("/", DateFormatHelper.divider)).format(LocalDateTime.ofInstant(calendar.toInstant(), ZoneId.systemDefault())));
                break;
            case 3:
                calendar.add(Calendar.YEAR, (int) entry.getX());
                // Year: only the year number is shown, formatted with the default locale.
                label = String.format(Locale.getDefault(), "%d", Integer.valueOf(calendar.get(Calendar.YEAR)));
                break;
            default:
                // Any other period gives an empty label, so the message holds only ": " and the
                // value.
                label = "";
                break;
        }
        // The currency is looked up again here; with no account filter it comes from the
        // "pref_currency" preference, "USD - $" by default, not from AppUtils2 as in call().
        String account = this.accountFilter;
        String entryCurrency;
        if (!TextUtils.isEmpty(account)) {
            BudgetDatabase database = BundleUtils.openDatabase(context);
            entryCurrency = database.getCurrency(account);
            database.close();
        } else {
            entryCurrency = AppContext.appPrefs.getSharedPreferences(context).getString("pref_currency", "USD - $");
        }
        // The label and y, formatted in that currency, are shown briefly in a Snackbar on the
        // host's rootView.
        Snackbar.make(this.host.rootView, StringUtils.concat(label, ": ", CurrencyFormatter.formatForCurrency(context, entryCurrency, entry.getY())), Snackbar.LENGTH_SHORT).show();
    }
}
