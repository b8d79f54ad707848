/*
 * Builds a running-balance line chart over a time range in two steps: call() computes the points,
 * then showChart() draws them into a container. call() opens the database and picks records
 * according to mode and params (a BudgetData, a Triple of category, flag and account, or a
 * DebtRecord). It then walks the range in daily, monthly or yearly steps and adds signed amounts
 * into one point per step. Points for periods starting before now go to entries and later ones to
 * forecastEntries. call() also sets maxValue, limitValue, clampNonNegative and chartBuilder, so
 * showChart() must run after a call() that returned TRUE.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.valrotor.easybudget.AppContext;
import com.valrotor.easybudget.R;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.concurrent.Callable;

public final class BalanceChartLoader implements Callable {
    public final Context context;
    public final int mode;
    public final Object params;
    public final long startTime;
    /**
     * Not final because mode 10 can push it later to cover the latest record; the step granularity
     * is computed after that change.
     */
    public long endTime;
    public final int accountId;
    /**
     * Points for periods starting before the current time; forecastEntries holds the rest, and its
     * first item repeats the last entry so the two lines join.
     */
    public final ArrayList entries = new ArrayList<Entry>();
    public final ArrayList forecastEntries = new ArrayList<Entry>();
    /**
     * Highest plotted value seen in call(); showChart() uses it with limitValue to size the y
     * axis.
     */
    public double maxValue = 0.0d;
    public BalanceChartBuilder chartBuilder;
    /**
     * Set per mode in call(): when true, plotted values below zero become zero and the y axis
     * starts at zero.
     */
    public boolean clampNonNegative = true;
    /**
     * Budget or debt value taken from params; showChart() draws a limit line only when it is above
     * zero.
     */
    public double limitValue = 0.0d;
    public final boolean convertCurrency;

    public BalanceChartLoader(Context ctx, int mode, Object params, long startTime, long endTime, boolean convertCurrency, int accountId) {
        this.context = ctx;
        this.mode = mode;
        this.params = params;
        this.startTime = startTime;
        this.endTime = endTime;
        this.convertCurrency = convertCurrency;
        this.accountId = accountId;
    }

    public final void showChart(LinearLayout linearLayout, boolean show, boolean animate) {
        // Does nothing for a null or detached container. Otherwise it clears the container first,
        // which also removes a spinner added by showProgress().
        if (linearLayout != null && linearLayout.isAttachedToWindow()) {
            linearLayout.removeAllViews();
            if (!show) {
                ((View) linearLayout.getParent()).setVisibility(View.GONE);
                return;
            }
            TypedValue typedValue = new TypedValue();
            // The background colour is resolved from the theme built for accountId, not from the
            // plain context.
            Context themedContext = ThemeHelper.createThemedContext(this.context, this.accountId);
            themedContext.getTheme().resolveAttribute(R.attr.colorVeryVeryLight, typedValue, true);
            int backgroundColor = typedValue.data;
            BalanceChartBuilder builder = this.chartBuilder;
            ArrayList arrayList = this.forecastEntries;
            // chartBuilder is only assigned in call() after its early returns, so this needs a
            // call() that returned TRUE.
            LineChart lineChart = builder.createLineChart(this.entries, null, arrayList);
            lineChart.setMinimumHeight(AppUtils.dpToPx(200, this.context.getResources().getDisplayMetrics()));
            lineChart.setScaleYEnabled(false);
            // Only the y animation runs; the x duration is zero.
            lineChart.animateXY(0, animate ? 600 : 0);
            lineChart.setExtraBottomOffset(AppUtils.adsConsentCountM);
            lineChart.setBackgroundColor(backgroundColor);
            YAxis yAxis = lineChart.getAxis(YAxis.AxisDependency.LEFT);
            if (this.clampNonNegative) {
                yAxis.setAxisMinimum(0.0f);
            }
            double limit = this.limitValue;
            if (limit > 0.0d) {
                LimitLine limitLine = new LimitLine((float) limit, CurrencyFormatter.formatFullAmount(this.context, limit));
                limitLine.setLineColor(this.context.getColor(R.color.red_primary_color));
                limitLine.setLineWidth(1.8f);
                limitLine.setTextColor(limitLine.getLineColor());
                limitLine.setTextSize(10.0f);
                yAxis.addLimitLine(limitLine);
                double max = this.maxValue;
                // Leaves 10% headroom. When maxValue lies between a third of the limit and the
                // limit, the headroom is added to the limit instead. E.g. limit 300 and max 150
                // give 330, max 50 gives 55 and max 400 gives 440.
                yAxis.setAxisMaximum((float) (max < limit && max > limit / 3.0d ? (0.1d * limit) + limit : (0.1d * max) + max));
            }
            // -1 is MATCH_PARENT for both width and height.
            linearLayout.addView(lineChart, -1, -1);
        }
    }

    public final void showProgress(LinearLayout linearLayout) {
        // Adds a 100×100 px indeterminate spinner without clearing the container, then makes the
        // parent visible again after a GONE set by showChart().
        ProgressBar progressBar = new ProgressBar(this.context, null, android.R.attr.progressBarStyleLarge);
        progressBar.setIndeterminate(true);
        linearLayout.addView(progressBar, new LinearLayout.LayoutParams(100, 100));
        ((View) linearLayout.getParent()).setVisibility(View.VISIBLE);
    }

    @Override
    public final Object call() {
        Cursor cursor;
        String categories;
        String account;
        ArrayList pendingList;
        boolean invert;
        Context ctx = this.context;
        // Initialises the chart library's utility class with a context before any chart values are
        // built.
        Utils.init(ctx);
        String cachedKey = AppUtils2.appInstallId;
        BudgetDatabase database = BundleUtils.openDatabase(ctx);
        Object params = this.params;
        // Each case sets categories, account, pendingList (extra records), cursor, invert and
        // clampNonNegative; any other mode closes the database and returns FALSE.
        switch (this.mode) {
            case 6: {
                BudgetData budgetData = (BudgetData) params;
                categories = budgetData.category;
                account = budgetData.account;
                this.limitValue = budgetData.value;
                // A specific category list queries with 2 and those categories. "_all_categories_"
                // or an empty value goes to the else branch, which also merges refund totals and
                // leaves categories null, so no split filtering happens later.
                if (!"_all_categories_".equals(categories) && !TextUtils.isEmpty(categories)) {
                    pendingList = BudgetAppUtils.collectTransactionsInRange(2, this.startTime, this.endTime, database, categories, account, true, false, true);
                    ArrayList filtered = (ArrayList) SyncHelpers.calculateFilteredTotal(2, this.startTime, this.endTime, database, categories, account, true, false, false).second;
                    int count = filtered.size();
                    for (int k = 0; k < count; k++) {
                        pendingList.add(((RecordWrapper) filtered.get(k)).getRecord());
                    }
                    cursor = database.queryTransactions(2, account, false, this.startTime, this.endTime, categories, false);
                } else {
                    pendingList = BudgetAppUtils.collectTransactionsInRange(0, this.startTime, this.endTime, database, null, account, true, false, true);
                    ArrayList filtered = (ArrayList) SyncHelpers.calculateFilteredTotal(0, this.startTime, this.endTime, database, null, account, true, false, false).second;
                    filtered.addAll((Collection) SyncHelpers.calculateRefundTotal(database, account, this.startTime, this.endTime, false).second);
                    // Sorting after the refunds are appended puts both sets into one order before
                    // they join pendingList.
                    filtered.sort(new ListSortComparator(4));
                    int count = filtered.size();
                    for (int k = 0; k < count; k++) {
                        pendingList.add(((RecordWrapper) filtered.get(k)).getRecord());
                    }
                    cursor = database.queryTransactionsForStats(this.startTime, this.endTime, account);
                    categories = null;
                }
                this.clampNonNegative = true;
                invert = true;
                break;
            }
            case 8:
            case 9: {
                kotlin.Triple request = (kotlin.Triple) params;
                String category = (String) request.getFirst();
                boolean booleanValue = (Boolean) request.getSecond();
                account = (String) request.getThird();
                // An empty category leaves nothing to chart, so FALSE is returned after closing
                // the database.
                if (TextUtils.isEmpty(category)) {
                    database.close();
                    return Boolean.FALSE;
                }
                // The category is expanded to its subcategories only when the flag is false.
                categories = !booleanValue ? CategoryUtils.expandCategories(database, category) : category;
                cursor = database.queryTransactions(2, account, false, this.startTime, this.endTime, categories, false);
                // Category charts keep negative values and are not inverted.
                this.clampNonNegative = false;
                pendingList = null;
                invert = false;
                break;
            }
            case 10: {
                DebtRecord debt = (DebtRecord) params;
                account = debt.account;
                this.limitValue = debt.value;
                pendingList = BudgetAppUtils.getPendingAndScheduledTransactions(database, debt.id);
                cursor = database.queryTransactionsByIds(BudgetAppUtils.normalizeIdList(debt.transactionIds));
                // Type 0 debts are inverted, and further down their type 1 records are removed.
                invert = debt.type == 0;
                this.clampNonNegative = true;
                categories = null;
                break;
            }
            default:
                database.close();
                return Boolean.FALSE;
        }
        ArrayList transactionList = BudgetDatabase.readTransactionList(cursor);
        // Extra records go in front of the cursor rows; after the reversal below they come last.
        if (pendingList != null && !pendingList.isEmpty()) {
            transactionList.addAll(0, pendingList);
        }
        if (this.mode == 10 && !transactionList.isEmpty()) {
            int type = ((DebtRecord) params).type == 0 ? 1 : 0;
            // Keeps only records of the debt's own type: type 0 removes type 1 records, while any
            // other type removes type 0 records.
            transactionList.removeIf(item -> ((TransactionData) item).type == type);
        }
        int size = transactionList.size();
        // No records, or a single record whose category is "_debt_" or "_credit_", leave nothing
        // to plot, so FALSE is returned.
        if (size == 0 || (size == 1 && ("_debt_".equals(((TransactionData) transactionList.get(0)).category) || "_credit_".equals(((TransactionData) transactionList.get(0)).category)))) {
            database.close();
            return Boolean.FALSE;
        }
        // The loop below only moves index forward and stops at the first record past a period's
        // end, so the records must be in ascending time order from here on.
        Collections.reverse(transactionList);
        if (this.mode == 10 && !transactionList.isEmpty() && ((TransactionData) transactionList.get(transactionList.size() - 1)).date > this.endTime) {
            this.endTime = ((TransactionData) transactionList.get(transactionList.size() - 1)).date;
        }
        // Over five years: yearly points; over 93 days: monthly points; otherwise daily points
        int granularity = this.endTime - this.startTime > 157680000000L ? 3 : this.endTime - this.startTime > 8035200000L ? 2 : 0;
        this.chartBuilder = new BalanceChartBuilder(this.context, granularity, this.startTime, this.endTime, account, cachedKey, this.accountId);
        long currentTimeMillis = System.currentTimeMillis();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(this.startTime);
        // The start is truncated to midnight. Monthly mode also moves it to day 1.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        if (granularity == 2) {
            calendar.set(Calendar.DAY_OF_MONTH, 1);
        }
        // Start of the current period; each loop turn advances it to the next period's start.
        long timeInMillis = calendar.getTimeInMillis();
        // Amounts are converted between account rates only in mode 10, and only when the chart
        // account's currency differs from cachedKey.
        boolean convertToAccount = this.mode == 10 && !AppUtils2.appInstallId.equals(database.getCurrency(this.chartBuilder.account));
        boolean noCategoryFilter = TextUtils.isEmpty(categories);
        double runningTotal = 0.0d;
        int index = 0;
        boolean completed;
        while (true) {
            // Ends with true once the period start reaches endTime; the last period can reach past
            // endTime.
            if (timeInMillis >= this.endTime) {
                completed = true;
                break;
            }
            if (granularity == 0) {
                calendar.add(Calendar.DAY_OF_MONTH, 1);
            } else if (granularity == 2) {
                // From day 1, adding that month's day count lands on day 1 of the next month; e.g.
                // Feb 1 in a 28-day February plus 28 days is Mar 1.
                calendar.add(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
            } else if (granularity != 3) {
                // Any other granularity stops with completed false.
                completed = false;
                break;
            } else {
                calendar.add(Calendar.YEAR, 1);
            }
            // Last millisecond of the current period
            calendar.add(Calendar.MILLISECOND, -1);
            // E.g. daily from midnight: the next midnight minus 1 ms is 23:59:59.999, so a record
            // at that instant still counts for this day.
            long periodEnd = calendar.getTimeInMillis();
            while (index < size) {
                TransactionData transactionRecord2 = (TransactionData) transactionList.get(index);
                // A preference, read again for each record, decides whether the transaction date
                // or the value date places it in a period.
                long recordTime = PrefUtils.useTransactionDate(this.context) ? transactionRecord2.date : transactionRecord2.valueDate;
                if (recordTime > periodEnd) {
                    break;
                }
                index++;
                double value;
                if (!noCategoryFilter && "-".equals(transactionRecord2.category)) {
                    // Split transaction: only sum the parts of the selected categories
                    HashMap map = JsonUtils.parseCategoryAmounts(transactionRecord2.multiCategory);
                    // E.g. categories "Food, Rent" with parts {Food: 20, Fuel: 5} give 20; names
                    // missing from the map add nothing.
                    String[] selected = categories.split(", ");
                    value = 0.0d;
                    for (String name : selected) {
                        if (map.containsKey(name)) {
                            value = (Double) map.get(name) + value;
                        }
                    }
                } else {
                    value = transactionRecord2.value;
                }
                // In all three branches type 1 amounts add and every other type subtracts.
                if (convertToAccount) {
                    if (transactionRecord2.account.equals(this.chartBuilder.account)) {
                        if (transactionRecord2.type != 1) {
                            value = -value;
                        }
                        runningTotal += value;
                    } else {
                        if (transactionRecord2.type != 1) {
                            value = -value;
                        }
                        // The amount is divided by its own account's rate and multiplied by the
                        // chart account's rate, e.g. -100 / 2 * 3 = -150.
                        double baseValue = value / database.getExchangeRate(transactionRecord2.account);
                        runningTotal = (database.getExchangeRate(this.chartBuilder.account) * baseValue) + runningTotal;
                    }
                } else if (this.convertCurrency) {
                    if (transactionRecord2.type != 1) {
                        value = -value;
                    }
                    // Without account conversion, convertCurrency multiplies each amount by the
                    // exchange rate of its own account.
                    runningTotal = (AppContext.getExchangeRate(this.context, transactionRecord2.account) * value) + runningTotal;
                } else {
                    if (transactionRecord2.type != 1) {
                        value = -value;
                    }
                    runningTotal += value;
                }
            }
            // Back to the next period's start, which becomes the start of the next loop turn.
            calendar.add(Calendar.MILLISECOND, 1);
            long nextTime = calendar.getTimeInMillis();
            double pointValue;
            if (this.clampNonNegative) {
                // Inverted totals plot as their negation; e.g. a total of -120 plots as 120, and
                // with clamping a total of +30 then plots as 0.
                if (invert) {
                    pointValue = -runningTotal >= 0.0d ? -runningTotal : 0.0d;
                } else {
                    pointValue = runningTotal >= 0.0d ? runningTotal : 0.0d;
                }
            } else {
                pointValue = invert ? -runningTotal : runningTotal;
            }
            if (pointValue > this.maxValue) {
                this.maxValue = pointValue;
            }
            if (timeInMillis < currentTimeMillis) {
                // Placed one hour before the next period's start so the point sits inside its own
                // period.
                this.entries.add(new Entry(nextTime - 3600000L, (float) pointValue));
            } else {
                ArrayList arrayList2 = this.forecastEntries;
                // The forecast line starts at the last history point so the two lines meet.
                if (arrayList2.isEmpty() && !this.entries.isEmpty()) {
                    arrayList2.add((Entry) this.entries.get(this.entries.size() - 1));
                }
                arrayList2.add(new Entry(nextTime - 3600000L, (float) pointValue));
            }
            timeInMillis = nextTime;
        }
        database.close();
        // TRUE when the whole range was stepped through; FALSE only from a granularity other than
        // 0, 2 or 3.
        return completed;
    }
}
