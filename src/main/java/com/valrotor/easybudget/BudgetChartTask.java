/*
 * Projects future balances for a chart: the call method gathers dated amounts from recorded
 * transactions, scheduled transactions, open debts and credit card bills into the shared items
 * list, then groups them into stacked bars per day or per month and into a running-balance line.
 * Items are gathered either by loadItems or, when card cycles are enabled and cards exist, by an
 * inline path in call that folds card activity into per-cycle bills. Both paths sort items, and
 * the bucketing in call and buildLineEntries walks them once with a moving index, so items must be
 * sorted before those loops run. Results are left in barEntries, lineEntries, currencyCode and
 * chartBuilder, and call itself returns null.
 */
package com.valrotor.easybudget;

import androidx.appcompat.app.AppCompatActivity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.text.TextUtils;

import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.utils.Utils;

import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Callable;

import unnamed.CardBillPeriod;
import unnamed.DebtRecord;
import unnamed.AccountData;
import unnamed.AppHelpers;
import unnamed.AppUtils2;
import unnamed.BalanceChartBuilder;
import unnamed.BudgetAppUtils;
import unnamed.BudgetDatabase;
import unnamed.BundleUtils;
import unnamed.Category;
import unnamed.CreditCard;
import unnamed.ListSortComparator;
import unnamed.TextFormatter;
import unnamed.ScheduledTransactionData;
import unnamed.TransactionData;

/**
 * Runs as a Callable whose call method fills the result lists; all inputs are fixed at
 * construction and the lists are only appended to, so running call twice on the same instance adds
 * a second set of items and entries.
 */
public final class BudgetChartTask implements Callable
{
    /**
     * Used to open the database, read strings and preferences, and look up exchange rates and
     * currencies.
     */
    public final Context context;
    public final FutureChartsFragment.FutureChartsShowFragment options;
    /**
     * 0 selects daily buckets and 2 monthly buckets in the bar and line loops; any nonzero value
     * takes the monthly date range in call.
     */
    public final int periodType;
    /**
     * Number of days (periodType 0) or months (otherwise) the range spans, counted from tomorrow.
     */
    public final int periodCount;
    /**
     * When true and at least one credit card exists, call gathers items itself and folds card
     * activity into billing cycles instead of using loadItems.
     */
    public final boolean includeCardCycles;
    /**
     * Empty for all accounts whose use flag is at least 1, one account name, or several names
     * joined by ":-:".
     */
    public final String accountFilter;
    /**
     * Category names separated by ", "; empty means no category filtering.
     */
    public final String categoryNames;
    /**
     * When true, call expands each name in categoryNames through a database query; when false the
     * names are used as they are.
     */
    public final boolean resolveCategoryNames;
    public final boolean includeTransactions;
    public final boolean includeSchedules;
    public final boolean includeDebts;
    public final boolean includeCardBills;
    public final SharedPreferences preferences;
    public final DateTimeFormatter dateFormatter;
    /**
     * SummaryItem list shared by the gathering code and both bucketing loops; the add sites pass a
     * source tag first (0 recorded transactions, 1 scheduled transactions, 2 debts, 3 card bills)
     * and the bar loop splits items on sortIndex with the same four values.
     */
    public final ArrayList items = new ArrayList();
    /**
     * One stacked BarEntry per day or month with values in the order transactions, schedules,
     * debts, card bills.
     */
    public final ArrayList barEntries = new ArrayList();
    /**
     * Running-balance points whose x values are timestamps in milliseconds, unlike barEntries,
     * which use the period index.
     */
    public final ArrayList lineEntries = new ArrayList();
    /**
     * Built by call from categoryNames; when expanded it ends with a trailing ", ", which
     * String.split drops, so "Food, Rent, " yields Food and Rent.
     */
    public String categoryFilter = "";
    /**
     * Set by call: the single selected account's currency, or AppUtils2.getCachedKey otherwise.
     */
    public String currencyCode;
    /**
     * Created by call with the computed range and currency before any items are gathered.
     */
    public BalanceChartBuilder chartBuilder;

    /**
     * Only stores inputs and reads preferences and the date formatter; no database work happens
     * until call runs.
     */
    public BudgetChartTask(FutureChartsFragment.FutureChartsShowFragment options, AppCompatActivity host, int periodType, int periodCount, String accountFilter, boolean includeCardCycles, String categoryNames, boolean resolveCategoryNames, boolean[] contentFlags)
    {
        this.options = options;
        this.context = host;
        this.periodType = periodType;
        this.periodCount = periodCount;
        this.includeCardCycles = includeCardCycles;
        this.accountFilter = accountFilter;
        this.categoryNames = categoryNames;
        this.resolveCategoryNames = resolveCategoryNames;
        // contentFlags must hold at least four entries, read in the order transactions, schedules,
        // debts, card bills; a shorter array throws here.
        this.includeTransactions = contentFlags[0];
        this.includeSchedules = contentFlags[1];
        this.includeDebts = contentFlags[2];
        this.includeCardBills = contentFlags[3];
        this.preferences = AppContext.appPrefs.getSharedPreferences(host);
        this.dateFormatter = BalanceChartBuilder.getFormatter(host, periodType);
    }

    /**
     * Starts from a balance read from the database for the selected accounts, then walks the
     * sorted items in order, adding type 1 amounts and subtracting all others, and appends one
     * point per day or month to lineEntries. It must run after items are gathered, since the loops
     * read only the items list.
     */
    public final void buildLineEntries(long start, long end, boolean convertCurrency)
    {
        Context context = this.context;
        // Opened only for the starting balance and closed before the loops.
        BudgetDatabase database = new BudgetDatabase(context);
        database.openWritableDatabase();
        String accountFilter = this.accountFilter;
        // index persists across periods so each item is applied exactly once over all points.
        int index = 0;
        double balance;
        // Balance of the selected accounts at the start of the range
        if(TextUtils.isEmpty(accountFilter))
        {
            // With no filter, the base-currency total of all accounts less the database sum from
            // now to the fixed upper bound gives the starting balance.
            double total = BudgetAppUtils.getTotalInBaseCurrency(context, null);
            double future = database.sumTotal(null, true, System.currentTimeMillis(), 9999999999999L, null, true, convertCurrency);
            balance = total - future;
        }
        else if(accountFilter.contains(":-:"))
        {
            // Several accounts: each found account adds its stored value, divided by its exchange
            // rate when converting, less its own sum from now onward; names with no account are
            // skipped. Example with conversion: A has value 1000 and 200 from now on, B has value
            // 500 at rate 2 and 50 from now on, so balance is 800 + 200 = 1000.
            String[] names = accountFilter.split(":-:");
            balance = 0.0D;
            for(String name : names)
            {
                AccountData account = database.getAccountByName(name);
                if(account != null)
                {
                    double initialBalance = account.value;
                    if(convertCurrency)
                    {
                        initialBalance /= account.getExchangeRate();
                    }
                    double sum = balance + initialBalance;
                    balance = sum - database.sumTotal(account.name, true, System.currentTimeMillis(), 9999999999999L, null, true, convertCurrency);
                }
            }
        }
        else if(database.findAccountTypeByName(accountFilter) != 0)
        {
            // For a single account whose findAccountTypeByName result is nonzero, the balance is
            // its sum from time 0 up to now, with conversion always off.
            long now = System.currentTimeMillis();
            balance = database.sumTotal(this.accountFilter, true, 0L, now, null, true, false);
        }
        else
        {
            // Any other single account: its total less its sum from now onward, without
            // conversion.
            double total = BudgetAppUtils.getTotalInBaseCurrency(context, accountFilter);
            long now = System.currentTimeMillis();
            double future = database.sumTotal(this.accountFilter, true, now, 9999999999999L, null, true, false);
            balance = total - future;
        }

        database.close();
        // The calendar starts at start and marks period ends; the loops advance it by whole days
        // or months.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(start);
        ArrayList items = this.items;
        int size = items.size();
        ArrayList lineEntries = this.lineEntries;
        int periodType = this.periodType;
        if(periodType != 0)
        {
            if(periodType == 2)
            {
                // Monthly: the first period ends at the last millisecond of start's month, so the
                // first point covers the rest of that month even when start is mid-month.
                calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
                calendar.set(Calendar.HOUR_OF_DAY, 23);
                calendar.set(Calendar.MINUTE, 59);
                long monthEnd = TextFormatter.setAndGetMillis(calendar, Calendar.SECOND, 59, Calendar.MILLISECOND, 999);
                // Items before monthEnd are applied; the first item at or past it stops the scan
                // and stays for the next period.
                for(; index < size; index++)
                {
                    SummaryItem item = (SummaryItem)items.get(index);
                    if(item.timestamp >= monthEnd)
                    {
                        break;
                    }

                    // Amounts are multiplied by their account's exchange rate when converting,
                    // matching the bar loop.
                    double amount = item.amount;
                    if(convertCurrency)
                    {
                        amount *= AppContext.getExchangeRate(context, item.transaction.account);
                    }

                    // Type 1 raises the balance; every other type, including card bills, which are
                    // stored with type 0, lowers it.
                    if(item.type == 1)
                    {
                        balance += amount;
                    }
                    else
                    {
                        balance -= amount;
                    }
                }

                // The first point is placed at start itself.
                lineEntries.add(new Entry(start, (float)balance));
                // One millisecond past monthEnd is the first instant of the next month, which
                // becomes the first loop time.
                calendar.add(Calendar.MILLISECOND, 1);
                for(long time = calendar.getTimeInMillis(); time < end; time = calendar.getTimeInMillis())
                {
                    // Adding the month's length in days from the first of a month lands on the
                    // first of the following month, and subtracting one millisecond gives this
                    // month's last millisecond; from 1 April, 30 days gives 1 May, then 30 April
                    // 23:59:59.999.
                    calendar.add(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
                    calendar.add(Calendar.MILLISECOND, -1);
                    long periodEnd = calendar.getTimeInMillis();
                    for(; index < size; index++)
                    {
                        SummaryItem item = (SummaryItem)items.get(index);
                        if(item.timestamp >= periodEnd)
                        {
                            break;
                        }

                        double amount = item.amount;
                        if(convertCurrency)
                        {
                            amount *= AppContext.getExchangeRate(context, item.transaction.account);
                        }

                        if(item.type == 1)
                        {
                            balance += amount;
                        }
                        else
                        {
                            balance -= amount;
                        }
                    }

                    // Later points sit one day after the first of their month.
                    lineEntries.add(new Entry(time + 86400000L, (float)balance));
                    calendar.add(Calendar.MILLISECOND, 1);
                }
                return;
            }
        }
        else
        {
            // Daily: one point per day, placed at midday.
            for(long time = start; time < end; time = calendar.getTimeInMillis())
            {
                // dayEnd is the calendar's value after this call, the last millisecond of the day,
                // as the one-millisecond step at the end of the pass shows; the call moves the
                // calendar, so the next time is read after that step.
                long dayEnd = TextFormatter.addSetAndGetMillis(calendar, Calendar.DAY_OF_MONTH, 1, Calendar.MILLISECOND, -1);
                for(; index < size; index++)
                {
                    SummaryItem item = (SummaryItem)items.get(index);
                    // An item stamped exactly at dayEnd is counted in the next day.
                    if(item.timestamp >= dayEnd)
                    {
                        break;
                    }

                    double amount = item.amount;
                    if(convertCurrency)
                    {
                        amount *= AppContext.getExchangeRate(context, item.transaction.account);
                    }

                    if(item.type == 1)
                    {
                        balance += amount;
                    }
                    else
                    {
                        balance -= amount;
                    }
                }

                // 43200000 ms is twelve hours, placing the point at midday.
                lineEntries.add(new Entry(time + 43200000L, (float)balance));
                calendar.add(Calendar.MILLISECOND, 1);
            }
        }
    }

    /**
     * Gathers items for the range from each enabled source, applying the account and category
     * filters, then sorts them; call uses it when card cycles are off or no cards exist.
     * Transactions and schedule occurrences enter as found, open debts as their remaining amount
     * plus the scheduled payments against them, and each card as at most two bills, one for the
     * running cycle and one for the next.
     */
    public final void loadItems(long start, long end, boolean convertCurrency)
    {
        Calendar calendar = Calendar.getInstance();
        String accountFilter = this.accountFilter;
        // null means every account whose use flag is at least 1; otherwise the selected names,
        // checked with contains.
        List accounts = TextUtils.isEmpty(accountFilter) ? null : Arrays.asList(accountFilter.split(":-:"));
        Context context = this.context;
        // This handle stays open for the whole method; the debt section opens a second one per
        // debt for payment lookups.
        BudgetDatabase database = BundleUtils.openDatabase(context);
        ArrayList items = this.items;
        if(this.includeTransactions)
        {
            String categoryFilter = this.categoryFilter;
            String filter = this.accountFilter;
            // The third argument tells the query whether an account filter is present.
            ArrayList transactions = BudgetDatabase.readTransactionList(database.queryTransactions(2, filter, !TextUtils.isEmpty(filter), start, end, categoryFilter, true));
            for(Object object : transactions)
            {
                TransactionData transaction = (TransactionData)object;
                // With conversion on, each item keeps its account's currency so the bucketing can
                // apply that account's rate; otherwise all items take AppUtils2.getCachedKey.
                transaction.currency = convertCurrency ? AppContext.getCurrency(context, transaction.account) : AppUtils2.getCachedKey(context);
                items.add(new SummaryItem(0, false, transaction.date, transaction.type, transaction.value, transaction));
            }
        }

        if(this.includeSchedules)
        {
            // Transfers (kind 2) are shown only against one selected account, because their
            // direction is decided by which side is selected.
            boolean singleAccount = accounts != null && accounts.size() == 1;
            List categories;
            // categories stays null without a filter; otherwise a schedule passes only when its
            // note equals one of the names.
            if(TextUtils.isEmpty(this.categoryFilter))
            {
                categories = null;
            }
            else
            {
                categories = Arrays.asList(this.categoryFilter.split(", "));
            }

            ArrayList schedules = database.getScheduledTransactionsBetween(start, end);
            for(Object object : schedules)
            {
                ScheduledTransactionData schedule = (ScheduledTransactionData)object;
                // Transfers are only shown when a single account is selected
                if(!singleAccount && schedule.kind == 2)
                {
                    continue;
                }

                // With a filter, a schedule passes when its own account (symbol) is selected; a
                // transfer also passes when only its other account (color) is selected.
                if(accounts != null)
                {
                    boolean contains = accounts.contains(schedule.symbol);
                    int kind = schedule.kind;
                    if(!contains)
                    {
                        // Skips non-transfers on unselected accounts and transfers whose other
                        // account is not the single selected one.
                        if(kind != 2 || !singleAccount || !accounts.contains(schedule.color))
                        {
                            continue;
                        }

                        // Incoming transfer: show it as income of the selected account
                        schedule.kind = 1;
                        // The amount is rescaled from the source account's rate to the target's:
                        // with source rate 2 and target rate 4, rate is 4 × 0.5 = 2 and 10 becomes
                        // 20; the same currency or a missing account leaves it unchanged.
                        AccountData source = database.getAccountByName(schedule.symbol);
                        AccountData target = database.getAccountByName(schedule.color);
                        if(source != null && target != null)
                        {
                            double rate;
                            if(!source.currency.equals(target.currency))
                            {
                                double inverse = 1.0D / source.getExchangeRate();
                                rate = target.getExchangeRate() * inverse;
                            }
                            else
                            {
                                rate = 1.0D;
                            }
                            schedule.amount *= rate;
                        }

                        // Swapping symbol and color makes the selected account the schedule's own
                        // account, so its occurrences are booked to it.
                        String symbol = schedule.symbol;
                        schedule.symbol = schedule.color;
                        schedule.color = symbol;
                    }
                    else if(kind == 2)
                    {
                        // An outgoing transfer from the selected account is shown as an expense.
                        schedule.kind = 0;
                    }
                }
                else if(database.getUseAccount(schedule.symbol) < 1)
                {
                    // Without a filter, schedules on accounts whose use flag is below 1 are left
                    // out.
                    continue;
                }

                if(categories == null || categories.contains(schedule.note))
                {
                    // Each occurrence in the range becomes an item; kind 3 schedules are flagged
                    // so the bar loop counts them as debts rather than schedules.
                    ArrayList occurrences = BudgetAppUtils.getOccurrencesInRange(this.context, calendar, schedule, start, end);
                    for(Object occurrenceObject : occurrences)
                    {
                        TransactionData occurrence = (TransactionData)occurrenceObject;
                        items.add(new SummaryItem(1, schedule.kind == 3, occurrence.date, occurrence.type, occurrence.value, occurrence));
                    }
                }
            }
        }
        else if(this.includeDebts && TextUtils.isEmpty(this.categoryFilter))
        {
            // With schedules off but debts on, only kind 3 schedules are added, tagged as debts;
            // any category filter suppresses them.
            ArrayList schedules = database.getScheduledTransactionsBetween(start, end);
            for(Object object : schedules)
            {
                ScheduledTransactionData schedule = (ScheduledTransactionData)object;
                if(schedule.kind == 3)
                {
                    String account = schedule.symbol;
                    if(accounts != null ? accounts.contains(account) : database.getUseAccount(account) >= 1)
                    {
                        ArrayList occurrences = BudgetAppUtils.getOccurrencesInRange(this.context, calendar, schedule, start, end);
                        for(Object occurrenceObject : occurrences)
                        {
                            TransactionData occurrence = (TransactionData)occurrenceObject;
                            items.add(new SummaryItem(2, true, occurrence.date, occurrence.type, occurrence.value, occurrence));
                        }
                    }
                }
            }
        }

        if(this.includeDebts)
        {
            // Debts are read up to end; any dated after end are skipped again below.
            ArrayList debts = database.getDebts(2, 0, 0L, end, null);
            for(Object object : debts)
            {
                DebtRecord debt = (DebtRecord)object;
                String account = debt.account;
                if(debt.date > end)
                {
                    continue;
                }

                // remaining is the unpaid part; debts with nothing remaining and debts on
                // unselected or unused accounts are skipped.
                double remaining = debt.value - debt.repaidAmount;
                if(remaining <= 0.0D || accounts != null && !accounts.contains(account) || accounts == null && database.getUseAccount(account) < 1)
                {
                    continue;
                }

                int debtId = debt.id;
                // A separate handle is opened per debt and closed on both branches below.
                BudgetDatabase debtDatabase = BundleUtils.openDatabase(context);
                ArrayList payments = debtDatabase.getScheduledTransactionsByLinkedObject(debtId);
                double scheduledTotal;
                if(payments.isEmpty())
                {
                    debtDatabase.close();
                    scheduledTotal = 0.0D;
                }
                else
                {
                    double rate = 1.0D;
                    scheduledTotal = 0.0D;
                    // Payments still scheduled for this debt
                    for(Object paymentObject : payments)
                    {
                        ScheduledTransactionData payment = (ScheduledTransactionData)paymentObject;
                        // flags is read as the number of repetitions: a negative value skips the
                        // payment and 0 is capped at 1000.
                        int count = payment.flags;
                        if(count < 0)
                        {
                            continue;
                        }

                        if(count == 0)
                        {
                            count = 1000;
                        }

                        boolean excluded;
                        // The payment's account or card row decides two things: a missing row or
                        // use_account 0 skips the payment, and with conversion the exchange_rate
                        // column gives the divisor, where values of 0 or less fall back to 1.
                        try(Cursor cursor = debtDatabase.queryAccountOrCreditCardByName(payment.symbol))
                        {
                            if(!cursor.moveToFirst())
                            {
                                continue;
                            }

                            excluded = cursor.getInt(cursor.getColumnIndexOrThrow("use_account")) == 0;
                            if(convertCurrency)
                            {
                                rate = cursor.getDouble(cursor.getColumnIndexOrThrow("exchange_rate"));
                                if(rate <= 0.0D)
                                {
                                    rate = 1.0D;
                                }
                            }
                        }

                        if(excluded)
                        {
                            continue;
                        }

                        // For kind 3 the sign comes from the linked debt's type; kind 0 reduces
                        // the total and any other kind increases it.
                        int kind = payment.kind;
                        if(kind == 3)
                        {
                            DebtRecord linkedDebt = debtDatabase.getDebtById(payment.installment);
                            if(linkedDebt != null)
                            {
                                kind = linkedDebt.type;
                            }
                        }

                        // Repetitions advance from the payment date with the time fixed at 06:00;
                        // the loop is bounded by the count and the fixed upper bound, not by end,
                        // so every remaining repetition counts.
                        long time = payment.date;
                        calendar.setTimeInMillis(time);
                        calendar.set(Calendar.HOUR_OF_DAY, 6);
                        calendar.set(Calendar.MINUTE, 0);
                        calendar.set(Calendar.SECOND, 0);
                        calendar.set(Calendar.MILLISECOND, 0);
                        for(; time < 9999999999999L && count > 0; time = calendar.getTimeInMillis(), count--)
                        {
                            // Non-positive times are stepped over without adding to the total.
                            if(time > 0L)
                            {
                                // Example: a kind 0 payment of 100 repeated 3 times at rate 1
                                // gives scheduledTotal -300.
                                if(convertCurrency && rate != 1.0D)
                                {
                                    double amount = payment.amount;
                                    if(kind != 0)
                                    {
                                        scheduledTotal = amount / rate + scheduledTotal;
                                    }
                                    else
                                    {
                                        scheduledTotal -= amount / rate;
                                    }
                                }
                                else
                                {
                                    double amount = payment.amount;
                                    if(kind != 0)
                                    {
                                        scheduledTotal += amount;
                                    }
                                    else
                                    {
                                        scheduledTotal -= amount;
                                    }
                                }
                            }

                            // Units are 0 days, 1 weeks, 2 months and 3 years.
                            int unit = payment.priority;
                            // sortOrder gives how many units each repetition advances.
                            if(unit == 0)
                            {
                                calendar.add(Calendar.DAY_OF_MONTH, payment.sortOrder);
                            }
                            else if(unit == 1)
                            {
                                calendar.add(Calendar.WEEK_OF_YEAR, payment.sortOrder);
                            }
                            else if(unit == 2)
                            {
                                calendar.add(Calendar.MONTH, payment.sortOrder);
                            }
                            else if(unit == 3)
                            {
                                calendar.add(Calendar.YEAR, payment.sortOrder);
                            }
                        }
                    }

                    debtDatabase.close();
                }

                // The debt becomes one item for remaining plus scheduledTotal; remaining 500 with
                // the -300 above gives 200, while a result of 0 or less drops the debt.
                double total = remaining + scheduledTotal;
                if(!(total <= 0.0D))
                {
                    // Past debt dates are moved to now, so the item is placed at the present
                    // moment.
                    if(debt.date < System.currentTimeMillis())
                    {
                        debt.date = System.currentTimeMillis();
                    }

                    int labelRes;
                    if(debt.type == 0)
                    {
                        labelRes = R.string.debt;
                    }
                    else
                    {
                        labelRes = R.string.credit;
                    }

                    // Label is the debt string for type 0 and the credit string otherwise;
                    // useAccount is 1 when the account's use flag is positive.
                    String label = context.getString(labelRes);
                    int useAccount = database.getUseAccount(account) > 0 ? 1 : 0;
                    TransactionData record = new TransactionData(null, debt.id, debt.type, total, label, null, debt.account, debt.date, debt.date, debt.fromTo, debt.notes, true, false, null, null, useAccount);
                    record.currency = convertCurrency ? AppContext.getCurrency(context, record.account) : AppUtils2.getCachedKey(context);
                    // The item carries total, the same value given to the record.
                    items.add(new SummaryItem(2, true, record.date, record.type, total, record));
                }
            }
        }

        if(this.includeCardBills)
        {
            ArrayList cards = database.getCreditCards(true);
            for(Object object : cards)
            {
                CreditCard card = (CreditCard)object;
                // Cards are filtered by their linked account, not by the card's own name.
                if(accounts != null && !accounts.contains(card.associatedAccount) || accounts == null && database.getUseAccount(card.associatedAccount) < 1)
                {
                    continue;
                }

                int startDay = card.getStartingDay();
                String currency = card.currency;
                double interestRate = card.interestRate;
                // A starting day of 0 or less defaults to 1, and a payment day of 0 or less gives
                // a closing day of 15.
                int firstDay = startDay > 0 ? card.getStartingDay() : 1;
                int closingDay;
                if(card.getPaymentDay() > 0)
                {
                    closingDay = card.getPaymentDay();
                }
                else
                {
                    closingDay = 15;
                }

                // Bill dates are computed from today at 06:00, not from start.
                calendar.setTimeInMillis(System.currentTimeMillis());
                calendar.set(Calendar.HOUR_OF_DAY, 6);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                int today = calendar.get(Calendar.DAY_OF_MONTH);
                double currentBalance;
                // Bill of the running cycle
                if(card.cardType != 1 && closingDay > today && firstDay <= today)
                {
                    // The closing day is clamped to the month length, so 31 becomes 30 in a 30-day
                    // month.
                    if(closingDay > calendar.getActualMaximum(Calendar.DAY_OF_MONTH))
                    {
                        closingDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
                    }

                    calendar.set(Calendar.DAY_OF_MONTH, closingDay);
                    long currentBillTime = calendar.getTimeInMillis();
                    // A current bill past end drops the card entirely, including its next-cycle
                    // bill.
                    if(currentBillTime > end)
                    {
                        continue;
                    }

                    // A balance below -0.01 is owed on the card, and interest is a percentage on
                    // top: balance -200 at rate 5 gives 200 × 5 / 100 + 200 = 210 on the record,
                    // while the item's amount stays 200.
                    currentBalance = AppHelpers.computeCardBalance(context, card);
                    if(currentBalance < -0.01D)
                    {
                        double bill = Math.abs(currentBalance);
                        if(interestRate > 0.0D)
                        {
                            bill = bill * interestRate / 100.0D + bill;
                        }

                        TransactionData record = new TransactionData(null, card.id, 0, bill, "CCARD_Manual_Bill", null, card.name, currentBillTime, currentBillTime, card.associatedAccount, "", true, false, null, null, 1);
                        record.currency = currency;
                        items.add(new SummaryItem(3, false, record.date, 0, -currentBalance, record));
                    }
                }
                else
                {
                    // Outside the running cycle currentBalance is 0, so the next bill below starts
                    // from the card's value alone.
                    currentBalance = 0.0D;
                }

                // Bill of the next cycle
                calendar.add(Calendar.MONTH, 1);
                // The clamp is repeated for the next month, whose length can differ.
                if(closingDay > calendar.getActualMaximum(Calendar.DAY_OF_MONTH))
                {
                    closingDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
                }

                calendar.set(Calendar.DAY_OF_MONTH, closingDay);
                long nextBillTime = calendar.getTimeInMillis();
                if(nextBillTime > end)
                {
                    continue;
                }

                // due starts as the card's value less the running-cycle balance already billed;
                // only a result below -0.01 goes further.
                double due = card.value - currentBalance;
                if(due < -0.01D)
                {
                    // Recorded transactions already gathered on this card's name are added
                    // whatever their type, and the bill is made only if due is still below -0.01.
                    for(Object itemObject : items)
                    {
                        SummaryItem item = (SummaryItem)itemObject;
                        if(item.sortIndex == 0 && Objects.equals(item.transaction.account, card.name))
                        {
                            due += item.amount;
                        }
                    }

                    if(due < -0.01D)
                    {
                        // Interest is added as for the current bill, and the item's amount is -due
                        // before interest.
                        double bill = Math.abs(due);
                        if(interestRate > 0.0D)
                        {
                            bill += interestRate * bill / 100.0D;
                        }

                        TransactionData record = new TransactionData(null, card.id, 0, bill, "CCARD_Manual_Bill", null, card.name, nextBillTime, nextBillTime, card.associatedAccount, "", true, false, null, null, 1);
                        record.currency = currency;
                        items.add(new SummaryItem(3, false, record.date, 0, -due, record));
                    }
                }
            }
        }

        // Comparator 7 orders items for the index-based scans that follow; the main handle closes
        // only after sorting.
        items.sort(new ListSortComparator(7));
        database.close();
    }

    /**
     * Resolves the category filter, computes the range starting tomorrow, chooses currency
     * handling, gathers items, then builds one stacked bar per period and the balance line.
     * Returns null; callers read barEntries, lineEntries, currencyCode and chartBuilder
     * afterwards.
     */
    @Override
    public final Object call()
    {
        Context context = this.context;
        // Utils.init prepares the MPAndroidChart helpers with this context before entries are
        // created.
        Utils.init(context);
        String categoryNames = this.categoryNames;
        if(!TextUtils.isEmpty(categoryNames))
        {
            // Each name is looked up and the categories returned for its id are appended, each
            // followed by ", "; a name with no category queries the name "-ERROR-" instead.
            if(this.resolveCategoryNames)
            {
                BudgetDatabase database = BundleUtils.openDatabase(context);
                String[] names = categoryNames.split(", ");
                for(String name : names)
                {
                    Category category = database.getCategoryByName(name, true);
                    ArrayList categories = BudgetDatabase.readCategories(category != null ? database.queryCategories(category.id, false) : database.queryCategoryByName("-ERROR-", false));
                    for(Object object : categories)
                    {
                        Category subcategory = (Category)object;
                        this.categoryFilter = this.categoryFilter.concat(subcategory.name + ", ");
                    }
                }

                database.close();
            }
            else
            {
                // Without resolution the names are used verbatim as the filter.
                this.categoryFilter = categoryNames;
            }
        }

        // Hour, minute, second and millisecond are zeroed and one day is added, so startTime is
        // tomorrow at 00:00.
        Calendar calendar = TextFormatter.calendarWith(Calendar.HOUR_OF_DAY, 0, Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        int periodCount = this.periodCount;
        int periodType = this.periodType;
        long startTime;
        // Daily: endTime is the last millisecond of the periodCount-th day; with periodCount 7 and
        // start on the 10th at 00:00 it is the 16th at 23:59:59.999.
        if(periodType == 0)
        {
            startTime = calendar.getTimeInMillis();
            calendar.add(Calendar.DAY_OF_MONTH, periodCount);
            calendar.add(Calendar.MILLISECOND, -1);
        }
        else
        {
            // Monthly: move periodCount months ahead, go to the first of that month and step back
            // one millisecond, giving the last millisecond of the month before. Start 10 March
            // with periodCount 3 goes to 10 June, then 1 June, then 31 May 23:59:59.999; setting
            // the day to the maximum keeps the 31st.
            startTime = calendar.getTimeInMillis();
            calendar.add(Calendar.MONTH, periodCount);
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            calendar.add(Calendar.MILLISECOND, -1);
            calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        }

        long endTime = calendar.getTimeInMillis();
        String accountFilter = this.accountFilter;
        boolean convertCurrency;
        // One account: no conversion and that account's currency. All or several accounts: the
        // accounts_with_different_currency preference turns conversion on and the currency comes
        // from AppUtils2.getCachedKey.
        if(!TextUtils.isEmpty(accountFilter) && !accountFilter.contains(":-:"))
        {
            BudgetDatabase database = BundleUtils.openDatabase(context);
            this.currencyCode = database.getCurrency(accountFilter);
            database.close();
            convertCurrency = false;
        }
        else
        {
            convertCurrency = this.preferences.getBoolean("accounts_with_different_currency", false);
            this.currencyCode = AppUtils2.getCachedKey(context);
        }

        String currencyCode = this.currencyCode;
        int themeColor = FutureChartsFragment.themeColor;
        this.chartBuilder = new BalanceChartBuilder(context, periodType, startTime, endTime, accountFilter, currencyCode, themeColor);
        ArrayList items = this.items;
        // The card-cycle path runs only when enabled and at least one card exists; otherwise
        // loadItems gathers everything.
        if(this.includeCardCycles)
        {
            BudgetDatabase database = BundleUtils.openDatabase(context);
            ArrayList cards = database.getCreditCards(true);
            if(!cards.isEmpty())
            {
                Calendar workCalendar = Calendar.getInstance();
                // today is read once and reused for every card.
                int today = workCalendar.get(Calendar.DAY_OF_MONTH);
                List accounts;
                if(TextUtils.isEmpty(accountFilter))
                {
                    accounts = null;
                }
                else
                {
                    accounts = Arrays.asList(accountFilter.split(":-:"));
                }

                // cardNames holds every card's name, including cards whose linked account is
                // filtered out, so transactions and schedules on any card are kept out of items.
                HashSet cardNames = new HashSet<>();
                // Holds one CardBillPeriod per billing cycle; card schedules and debts adjust each
                // period's balance before bills are made from it.
                ArrayList billPeriods = new ArrayList<>();
                for(Object object : cards)
                {
                    CreditCard card = (CreditCard)object;
                    double currentBalance = 0.0D;
                    String linkedAccount = card.associatedAccount;
                    cardNames.add(card.name);
                    int firstDay;
                    if(card.getStartingDay() > 0)
                    {
                        firstDay = card.getStartingDay();
                    }
                    else
                    {
                        firstDay = 1;
                    }

                    // Same defaults as in loadItems: first day 1 and closing day 15.
                    int closingDay = card.getPaymentDay() > 0 ? card.getPaymentDay() : 15;
                    // Cycles are built only for cards whose linked account is selected, or has use
                    // flag 1 or more when there is no filter.
                    if((accounts == null || accounts.contains(linkedAccount)) && (accounts != null || database.getUseAccount(linkedAccount) >= 1))
                    {
                        // Offset -1 is the running cycle, added only for card types other than 1
                        // while today lies in [firstDay, closingDay); it starts with the card's
                        // computed balance. Index 2 of the bounds is used as the bill date and 0
                        // and 1 as the period limits.
                        if(card.cardType != 1 && closingDay > today && firstDay <= today)
                        {
                            long[] currentPeriod = CreditCard.periodBoundsFor(-1, firstDay, closingDay);
                            currentBalance = AppHelpers.computeCardBalance(context, card);
                            billPeriods.add(new CardBillPeriod(card.name, currentPeriod[2], currentPeriod[0], currentPeriod[1], currentBalance));
                        }

                        // Offset 0 is the next cycle, starting from the card's value less the
                        // running-cycle balance; if its bill date is past endTime no further
                        // cycles are added for the card.
                        long[] nextPeriod = CreditCard.periodBoundsFor(0, firstDay, closingDay);
                        long billDate = nextPeriod[2];
                        if(billDate <= endTime)
                        {
                            double due = card.value - currentBalance;
                            billPeriods.add(new CardBillPeriod(card.name, billDate, nextPeriod[0], nextPeriod[1], due));
                            // Later cycles start at balance 0 and are added until a bill date
                            // passes endTime.
                            int offset = 1;
                            while(true)
                            {
                                long[] laterPeriod = CreditCard.periodBoundsFor(offset, firstDay, closingDay);
                                long laterBillDate = laterPeriod[2];
                                if(laterBillDate > endTime)
                                {
                                    break;
                                }

                                billPeriods.add(new CardBillPeriod(card.name, laterBillDate, laterPeriod[0], laterPeriod[1], 0.0D));
                                offset++;
                            }
                        }
                    }
                }

                // Recorded transactions on card names are skipped; only schedules and debts feed
                // the cycles.
                if(this.includeTransactions)
                {
                    String categoryFilter = this.categoryFilter;
                    String filter = this.accountFilter;
                    ArrayList transactions = BudgetDatabase.readTransactionList(database.queryTransactions(2, filter, !TextUtils.isEmpty(filter), startTime, endTime, categoryFilter, true));
                    for(Object object : transactions)
                    {
                        TransactionData transaction = (TransactionData)object;
                        if(cardNames.contains(transaction.account))
                        {
                            continue;
                        }

                        transaction.currency = convertCurrency ? AppContext.getCurrency(context, transaction.account) : AppUtils2.getCachedKey(context);
                        items.add(new SummaryItem(0, false, transaction.date, transaction.type, transaction.value, transaction));
                    }
                }

                boolean includeDebts = this.includeDebts;
                if(this.includeSchedules)
                {
                    // Same schedule filtering as loadItems, including the transfer direction
                    // handling.
                    boolean singleAccount = accounts != null && accounts.size() == 1;
                    List categories;
                    if(TextUtils.isEmpty(this.categoryFilter))
                    {
                        categories = null;
                    }
                    else
                    {
                        categories = Arrays.asList(this.categoryFilter.split(", "));
                    }

                    ArrayList schedules = database.getScheduledTransactionsBetween(startTime, endTime);
                    for(Object object : schedules)
                    {
                        ScheduledTransactionData schedule = (ScheduledTransactionData)object;
                        if(!singleAccount && schedule.kind == 2)
                        {
                            continue;
                        }

                        if(accounts != null)
                        {
                            boolean contains = accounts.contains(schedule.symbol);
                            int kind = schedule.kind;
                            if(!contains)
                            {
                                if(kind != 2)
                                {
                                    continue;
                                }

                                if(!singleAccount || !accounts.contains(schedule.color))
                                {
                                    continue;
                                }

                                schedule.kind = 1;
                                AccountData source = database.getAccountByName(schedule.symbol);
                                AccountData target = database.getAccountByName(schedule.color);
                                if(source != null && target != null)
                                {
                                    boolean sameCurrency = source.currency.equals(target.currency);
                                    double rate = 1.0D;
                                    if(!sameCurrency)
                                    {
                                        rate = 1.0D / source.getExchangeRate() * target.getExchangeRate();
                                    }

                                    schedule.amount *= rate;
                                }

                                String symbol = schedule.symbol;
                                schedule.symbol = schedule.color;
                                schedule.color = symbol;
                            }
                            else if(kind == 2)
                            {
                                schedule.kind = 0;
                            }
                        }
                        else if(database.getUseAccount(schedule.symbol) < 1)
                        {
                            continue;
                        }

                        if(categories == null || categories.contains(schedule.note))
                        {
                            // Occurrences on a card are not items; each whose date lies strictly
                            // between a cycle's bounds changes that cycle's balance, expenses
                            // (type 0) negatively, and an occurrence inside no cycle is dropped.
                            boolean onCard = cardNames.contains(schedule.symbol);
                            ArrayList occurrences = BudgetAppUtils.getOccurrencesInRange(this.context, workCalendar, schedule, startTime, endTime);
                            for(Object occurrenceObject : occurrences)
                            {
                                TransactionData occurrence = (TransactionData)occurrenceObject;
                                // Card transactions go into the bill of their cycle
                                if(onCard)
                                {
                                    for(Object periodObject : billPeriods)
                                    {
                                        CardBillPeriod period = (CardBillPeriod)periodObject;
                                        if(occurrence.account.equals(period.cardName))
                                        {
                                            long date = occurrence.date;
                                            // Both bounds are exclusive, so an occurrence exactly
                                            // on a bound is not counted.
                                            if(date > period.periodStart && date < period.periodEnd)
                                            {
                                                double balance = period.balance;
                                                double amount = occurrence.value;
                                                if(occurrence.type == 0)
                                                {
                                                    amount = -amount;
                                                }
                                                period.balance = balance + amount;
                                            }
                                        }
                                    }
                                    continue;
                                }

                                // Kind 3 schedules are flagged so they are counted in the debt
                                // bar.
                                boolean isDebt = schedule.kind == 3;
                                items.add(new SummaryItem(1, isDebt, occurrence.date, occurrence.type, occurrence.value, occurrence));
                            }
                        }
                    }
                }
                else if(includeDebts && TextUtils.isEmpty(this.categoryFilter))
                {
                    // Debt schedules only, tagged as debts, with those on cards folded into cycles
                    // as above.
                    ArrayList schedules = database.getScheduledTransactionsBetween(startTime, endTime);
                    for(Object object : schedules)
                    {
                        ScheduledTransactionData schedule = (ScheduledTransactionData)object;
                        if(schedule.kind != 3)
                        {
                            continue;
                        }

                        String account = schedule.symbol;
                        if(accounts != null)
                        {
                            if(!accounts.contains(account))
                            {
                                continue;
                            }
                        }
                        else if(database.getUseAccount(account) < 1)
                        {
                            continue;
                        }

                        boolean onCard = cardNames.contains(schedule.symbol);
                        ArrayList occurrences = BudgetAppUtils.getOccurrencesInRange(this.context, workCalendar, schedule, startTime, endTime);
                        for(Object occurrenceObject : occurrences)
                        {
                            TransactionData occurrence = (TransactionData)occurrenceObject;
                            if(onCard)
                            {
                                for(Object periodObject : billPeriods)
                                {
                                    CardBillPeriod period = (CardBillPeriod)periodObject;
                                    if(occurrence.account.equals(period.cardName))
                                    {
                                        long date = occurrence.date;
                                        if(date > period.periodStart && date < period.periodEnd)
                                        {
                                            double balance = period.balance;
                                            double amount = occurrence.value;
                                            if(occurrence.type == 0)
                                            {
                                                amount = -amount;
                                            }
                                            period.balance = balance + amount;
                                        }
                                    }
                                }
                                continue;
                            }

                            items.add(new SummaryItem(2, true, occurrence.date, occurrence.type, occurrence.value, occurrence));
                        }
                    }
                }

                if(includeDebts)
                {
                    // Unlike loadItems, debts here use only the remaining amount; scheduled
                    // payments against them are not added.
                    ArrayList debts = database.getDebts(2, 0, 0L, endTime, null);
                    for(Object object : debts)
                    {
                        DebtRecord debt = (DebtRecord)object;
                        int type = debt.type;
                        String account = debt.account;
                        if(debt.date > endTime)
                        {
                            continue;
                        }

                        double remaining = debt.value - debt.repaidAmount;
                        // Skips settled debts and debts on unselected or unused accounts.
                        if(!(remaining <= 0.0D) && (accounts == null || accounts.contains(account)) && (accounts != null || database.getUseAccount(account) >= 1))
                        {
                            if(debt.date < System.currentTimeMillis())
                            {
                                debt.date = System.currentTimeMillis();
                            }

                            int labelRes;
                            if(type == 0)
                            {
                                labelRes = R.string.debt;
                            }
                            else
                            {
                                labelRes = R.string.credit;
                            }

                            String label = context.getString(labelRes);
                            int useAccount = database.getUseAccount(account) > 0 ? 1 : 0;
                            // A debt on a card adjusts the cycle containing its date, which may
                            // have been moved to now: type 0 lowers the balance by remaining,
                            // other types raise it.
                            if(cardNames.contains(account))
                            {
                                for(Object periodObject : billPeriods)
                                {
                                    CardBillPeriod period = (CardBillPeriod)periodObject;
                                    if(account.equals(period.cardName))
                                    {
                                        long date = debt.date;
                                        if(date > period.periodStart && date < period.periodEnd)
                                        {
                                            period.balance += type == 0 ? -remaining : remaining;
                                        }
                                    }
                                }
                            }
                            else
                            {
                                // Other debts become a debt item for remaining.
                                TransactionData record = new TransactionData(null, debt.id, debt.type, remaining, label, null, debt.account, debt.date, debt.date, debt.fromTo, debt.notes, true, false, null, null, useAccount);
                                record.currency = convertCurrency ? AppContext.getCurrency(context, record.account) : AppUtils2.getCachedKey(context);
                                items.add(new SummaryItem(2, true, record.date, record.type, remaining, record));
                            }
                        }
                    }
                }

                // Turn every cycle with a negative balance into a bill
                for(Object object : billPeriods)
                {
                    CardBillPeriod period = (CardBillPeriod)object;
                    // Only balances at or below -0.01 produce a bill.
                    if(period.balance > -0.01D)
                    {
                        continue;
                    }

                    // The card is found again by name; with duplicate names the first card in the
                    // list is used.
                    CreditCard card = null;
                    for(Object cardObject : cards)
                    {
                        CreditCard candidate = (CreditCard)cardObject;
                        if(candidate.name.equals(period.cardName))
                        {
                            card = candidate;
                            break;
                        }
                    }

                    if(card != null)
                    {
                        // Balance -300 at interest 2 gives a record value of 300 + 2 × 300 / 100 =
                        // 306, while the item amount is 300; type 0 makes it lower the balance.
                        double bill = Math.abs(period.balance);
                        double interestRate = card.interestRate;
                        if(interestRate > 0.0D)
                        {
                            bill += interestRate * bill / 100.0D;
                        }

                        long billDate = period.billDate;
                        TransactionData record = new TransactionData(null, card.id, 0, bill, "CCARD_Manual_Bill", null, card.name, billDate, billDate, card.associatedAccount, "", true, false, null, null, 1);
                        record.currency = card.currency;
                        double amount = Math.abs(period.balance);
                        items.add(new SummaryItem(3, false, billDate, 0, amount, record));
                    }
                }

                // Comparator 8 sorts this path's items before the bucketing scans; loadItems uses
                // 7 instead.
                items.sort(new ListSortComparator(8));
                database.close();
            }
            else
            {
                // No cards: this handle is closed before loadItems opens its own.
                database.close();
                this.loadItems(startTime, endTime, convertCurrency);
            }
        }
        else
        {
            this.loadItems(startTime, endTime, convertCurrency);
        }

        // instance marks period ends for the bars, as the calendar in buildLineEntries does for
        // the line.
        Calendar instance = Calendar.getInstance();
        instance.setTimeInMillis(startTime);
        int size = items.size();
        ArrayList barEntries = this.barEntries;
        if(periodType != 0)
        {
            if(periodType == 2)
            {
                // Monthly bars: the calendar moves to the first of start's month so the first
                // period ends at that month's end; the first bar's time is still startTime.
                instance.set(Calendar.DAY_OF_MONTH, 1);
                int entryIndex = 0;
                int itemIndex = 0;
                for(long time = startTime; time < endTime; time = instance.getTimeInMillis())
                {
                    instance.add(Calendar.DAY_OF_MONTH, instance.getActualMaximum(Calendar.DAY_OF_MONTH));
                    instance.add(Calendar.MILLISECOND, -1);
                    long periodEnd = instance.getTimeInMillis();
                    float scheduledSum = 0.0F;
                    float transactionSum = 0.0F;
                    float cardBillSum = 0.0F;
                    float debtSum = 0.0F;
                    // itemIndex is shared across bars so each item is counted once.
                    for(; itemIndex < size; itemIndex++)
                    {
                        SummaryItem item = (SummaryItem)items.get(itemIndex);
                        int type = item.type;
                        if(item.timestamp >= periodEnd)
                        {
                            break;
                        }

                        double amount = item.amount;
                        if(convertCurrency)
                        {
                            // Converted amounts use each item's account rate; then anything but
                            // type 1 is negated, so expenses become negative values.
                            amount = AppContext.getExchangeRate(context, item.transaction.account) * amount;
                        }

                        if(type != 1)
                        {
                            amount = -amount;
                        }

                        // Source 1 items flagged as debts (kind 3 schedules) go to debtSum with
                        // source 2, so the four stacks are transactions, schedules, debts and card
                        // bills.
                        int source = item.sortIndex;
                        if(source == 0)
                        {
                            transactionSum = (float)(transactionSum + amount);
                        }
                        else if(source == 1)
                        {
                            if(!item.isHeader)
                            {
                                scheduledSum = (float)(scheduledSum + amount);
                            }
                            else
                            {
                                debtSum = (float)(debtSum + amount);
                            }
                        }
                        else if(source == 2)
                        {
                            debtSum = (float)(debtSum + amount);
                        }
                        else if(source == 3)
                        {
                            cardBillSum = (float)(cardBillSum + amount);
                        }
                    }

                    // The x value is the bar's index; the data object carries the period time plus
                    // twelve hours.
                    float[] values = {transactionSum, scheduledSum, debtSum, cardBillSum};
                    Long data = time + 43200000L;
                    barEntries.add(new BarEntry(entryIndex, values, data));
                    entryIndex++;
                    // One millisecond forward gives the next month's first instant for the next
                    // time.
                    instance.add(Calendar.MILLISECOND, 1);
                }
            }
        }
        else
        {
            int itemIndex = 0;
            int entryIndex = 0;
            // Daily bars: the same bucketing as the monthly loop, one bar per day from startTime.
            for(long time = startTime; time < endTime; time = instance.getTimeInMillis())
            {
                long dayEnd = TextFormatter.addSetAndGetMillis(instance, Calendar.DAY_OF_MONTH, 1, Calendar.MILLISECOND, -1);
                float debtSum = 0.0F;
                float cardBillSum = 0.0F;
                float transactionSum = 0.0F;
                float scheduledSum = 0.0F;
                for(; itemIndex < size; itemIndex++)
                {
                    SummaryItem item = (SummaryItem)items.get(itemIndex);
                    int type = item.type;
                    // Items at or after dayEnd stop the scan and wait for the next day.
                    if(item.timestamp >= dayEnd)
                    {
                        break;
                    }

                    double amount = item.amount;
                    if(convertCurrency)
                    {
                        amount *= AppContext.getExchangeRate(context, item.transaction.account);
                    }

                    if(type != 1)
                    {
                        amount = -amount;
                    }

                    int source = item.sortIndex;
                    if(source == 0)
                    {
                        transactionSum = (float)(transactionSum + amount);
                    }
                    else if(source == 1)
                    {
                        if(!item.isHeader)
                        {
                            scheduledSum = (float)(scheduledSum + amount);
                        }
                        else
                        {
                            debtSum = (float)(debtSum + amount);
                        }
                    }
                    else if(source == 2)
                    {
                        debtSum = (float)(debtSum + amount);
                    }
                    else if(source == 3)
                    {
                        cardBillSum = (float)(cardBillSum + amount);
                    }
                }

                float[] values = {transactionSum, scheduledSum, debtSum, cardBillSum};
                Long data = time + 43200000L;
                barEntries.add(new BarEntry(entryIndex, values, data));
                entryIndex++;
                instance.add(Calendar.MILLISECOND, 1);
            }
        }

        // The daily line begins one day before startTime, at today 00:00, so its first point shows
        // the starting balance plus any items dated before tomorrow, such as debts moved to now.
        if(periodType == 0)
        {
            this.buildLineEntries(startTime - 86400000L, endTime, convertCurrency);
            return null;
        }

        // Other period types start the line at startTime itself.
        this.buildLineEntries(startTime, endTime, convertCurrency);
        return null;
    }
}
