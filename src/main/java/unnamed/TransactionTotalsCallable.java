/*
 * Computes the totals shown above a transaction list. call reads the filters stored on the
 * adapter's fragment, opens a BudgetDatabase, combines database sums with helper totals and
 * returns the figures. Mode 0 returns a DateRange pair of available amount and credit, chosen by
 * the static TransactionsFragment.transactionType. Any other mode returns a RequestTriple of
 * available amount, balance and projected balance. Both paths return an available amount within
 * 1e-05 of zero as exactly 0.0, and the fragment's fields must be set before call runs.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.valrotor.easybudget.AppContext;
import com.valrotor.easybudget.R;
import com.valrotor.easybudget.TransactionsFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.Callable;

public final class TransactionTotalsCallable implements Callable {
    /**
     * Chooses the branch in call: 0 for the page totals returned as a DateRange, any other value
     * for the account totals returned as a RequestTriple.
     */
    public final int mode;
    /**
     * Supplies the context, preferences and the fragment whose fields drive every query.
     */
    public final TransactionListAdapter owner;

    public TransactionTotalsCallable(TransactionListAdapter owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final Object call() {
        int mode = this.mode;
        TransactionListAdapter adapter = this.owner;
        switch (mode) {
            case 0:
                {
                    Context context = adapter.context;
                    TransactionsFragment fragment = adapter.fragment;
                    // A new database helper is opened for each call; in mode 0 the finally block
                    // closes it even when a query throws.
                    BudgetDatabase db = new BudgetDatabase(context);
                    db.openWritableDatabase();
                    // Read from the static field on TransactionsFragment, not from the adapter's
                    // fragment. Value 0 takes the filter-based page totals, 6 to 10 take the
                    // specialised views and any other value gives zero for both figures.
                    int transactionType = TransactionsFragment.transactionType;
                    double credit;
                    double amountAvailable;
                    try {
                    // Type 0 skips this switch and takes the page totals in the else branch.
                    if (transactionType != 0) {
                        switch (transactionType) {
                            case 6:
                                {
                                    // Category view: categoryTotal and balance are built for all
                                    // categories, one category or a comma-separated list, over the
                                    // fragment's period and account.
                                    Calendar calendarNow = Calendar.getInstance();
                                    String categoryNames = fragment.categoryName;
                                    String accountId = fragment.accountId;
                                    long periodStart = fragment.periodStart;
                                    long periodEnd = fragment.periodEnd;
                                    // A name containing ", " is a list: "Food, Rent" splits into
                                    // two categories, each summed on its own.
                                    boolean multipleCategories = !TextUtils.isEmpty(categoryNames)
                                            && categoryNames.contains(", ");
                                    double categoryTotal;
                                    double balance;
                                    // An empty name, the "_all_categories_" sentinel or the
                                    // localised all-categories label all select the whole account.
                                    if (!multipleCategories && (TextUtils.isEmpty(categoryNames)
                                            || "_all_categories_".equals(categoryNames)
                                            || context.getString(R.string.all_categories).equals(categoryNames))) {
                                        // categoryTotal is the first value of getTotals with kind
                                        // 0, plus refunds for the period.
                                        categoryTotal = (Double) db.getTotals(0, accountId, false, periodStart,
                                                periodEnd, null, false, true).first
                                                + db.sumRefunds(periodStart, periodEnd, accountId);
                                        // withFiltered adds the first filtered total for all
                                        // categories to categoryTotal.
                                        double withFiltered = (Double) SyncHelpers.calculateFilteredTotal(0, periodStart,
                                                periodEnd, db, null, accountId, true, false, true).first + categoryTotal;
                                        // balance adds four terms: the refund total, withFiltered,
                                        // the computed balance total and the scheduled balance.
                                        // For example, 10 + (40 + 100) + 5 + 20 gives 175.
                                        balance = (Double) SyncHelpers.calculateRefundTotal(db, accountId, periodStart,
                                                periodEnd, true).first + withFiltered
                                                + BudgetAppUtils.computeBalanceTotal(context, calendarNow, 0, null, accountId,
                                                        periodStart, periodEnd, true, false)
                                                + BudgetAppUtils.computeScheduledBalance(context, calendarNow, accountId,
                                                        periodStart, periodEnd, true);
                                    } else if (!multipleCategories) {
                                        // For a single category no refund or scheduled term is
                                        // added: balance is its filtered total, plus
                                        // categoryTotal, plus its computed balance total.
                                        categoryTotal = db.sumTotal(accountId, false, periodStart, periodEnd,
                                                categoryNames, false, true);
                                        balance = (Double) SyncHelpers.calculateFilteredTotal(2, periodStart, periodEnd, db,
                                                categoryNames, accountId, true, false, true).first + categoryTotal
                                                + BudgetAppUtils.computeBalanceTotal(context, calendarNow, 2, categoryNames,
                                                        accountId, periodStart, periodEnd, true, false);
                                    } else {
                                        // Category and balance totals are summed per category,
                                        // while calculateFilteredTotal is called once with the
                                        // whole comma-separated string.
                                        String[] categories = categoryNames.split(", ");
                                        categoryTotal = 0.0;
                                        double balanceTotal = 0.0;
                                        for (String category : categories) {
                                            categoryTotal += db.sumTotal(accountId, false, periodStart,
                                                    periodEnd, category, false, true);
                                            balanceTotal += BudgetAppUtils.computeBalanceTotal(context, calendarNow, 2,
                                                    category, accountId, periodStart, periodEnd, true, false);
                                        }
                                        // balance adds the first filtered total, the summed
                                        // balance totals and categoryTotal, for example 30 + 12 +
                                        // 90 = 132.
                                        balance = (Double) SyncHelpers.calculateFilteredTotal(2, periodStart, periodEnd, db,
                                                categoryNames, accountId, true, false, true).first + balanceTotal
                                                + categoryTotal;
                                    }
                                    // The category total becomes credit and the balance becomes
                                    // amountAvailable.
                                    double[] result = {categoryTotal, balance};
                                    amountAvailable = result[1];
                                    credit = result[0];
                                    break;
                                }
                            case 7:
                                // Account-wide sum for the period with no category filter; credit
                                // stays 0.0.
                                amountAvailable = db.sumTotal(fragment.accountId, false, fragment.periodStart,
                                        fragment.periodEnd, null, true, fragment.hasMultipleCurrencies);
                                credit = 0.0;
                                break;
                            case 8:
                            case 9:
                                {
                                    // With no category, the first total of the fragment's kind is
                                    // added to the second total of the opposite kind. Kind 0 pairs
                                    // with kind 1, and any other kind pairs with kind 0.
                                    if (TextUtils.isEmpty(fragment.categoryName)) {
                                        DateRange totals = db.getTotals(fragment.transactionKind,
                                                fragment.accountId, false, fragment.periodStart, fragment.periodEnd, null,
                                                false, fragment.hasMultipleCurrencies);
                                        DateRange oppositeTotals = db.getTotals(
                                                fragment.transactionKind == 0 ? 1 : 0, fragment.accountId, false,
                                                fragment.periodStart, fragment.periodEnd, null, false,
                                                fragment.hasMultipleCurrencies);
                                        // For example, kind 1 with totals (200, 50) and kind 0
                                        // with (80, 30) gives 200 + 30 = 230.
                                        double first = (Double) totals.first;
                                        amountAvailable = (Double) oppositeTotals.second + first;
                                        credit = 0.0;
                                        break;
                                    }
                                    // With a category, useCategoryFilter picks sumTotal on exactly
                                    // that category; otherwise sumForExpandedCategories receives
                                    // it. Credit is 0.0 in all three cases.
                                    boolean useCategoryFilter = fragment.useCategoryFilter;
                                    String accountId = fragment.accountId;
                                    long periodStart = fragment.periodStart;
                                    if (useCategoryFilter) {
                                        amountAvailable = db.sumTotal(accountId, false, periodStart,
                                                fragment.periodEnd, fragment.categoryName, false,
                                                fragment.hasMultipleCurrencies);
                                        credit = 0.0;
                                        break;
                                    }
                                    amountAvailable = db.sumForExpandedCategories(accountId, false, periodStart,
                                            fragment.periodEnd, fragment.categoryName, false,
                                            fragment.hasMultipleCurrencies);
                                    credit = 0.0;
                                    break;
                                }
                            case 10:
                                {
                                    // The debt id comes from the fragment arguments, defaulting to
                                    // 0. getDebtById must return a debt, since its fields are read
                                    // at once.
                                    int debtId = fragment.getArguments().getInt("com.valrotor.easybudget.ID", 0);
                                    DebtRecord debt = db.getDebtById(debtId);
                                    String currencyId = AppContext.getCurrency(context, debt.account);
                                    // rate inverts the debt account's exchange rate, so a rate of
                                    // 4.0 gives 0.25. It brings amounts in other currencies into
                                    // the debt's currency.
                                    double rate = 1.0 / AppContext.getExchangeRate(context, debt.account);
                                    ArrayList records = BudgetDatabase.readTransactionList(
                                            db.queryTransactionsByIds(BudgetAppUtils.normalizeIdList(debt.transactionIds)));
                                    // Linked transactions are summed with type 0 negative and any
                                    // other type positive: 100 of type 0 and 30 of type 1 give
                                    // -70.
                                    if (!records.isEmpty()) {
                                        int size = records.size();
                                        amountAvailable = 0.0;
                                        // Without multiple currencies every record counts at face
                                        // value.
                                        if (!fragment.hasMultipleCurrencies) {
                                            for (int index = 0; index < size; index++) {
                                                TransactionData record = (TransactionData) records.get(index);
                                                double amount = record.value;
                                                if (record.type == 0) {
                                                    amount = -amount;
                                                }
                                                amountAvailable += amount;
                                            }
                                        } else {
                                            for (int index = 0; index < size; index++) {
                                                TransactionData record = (TransactionData) records.get(index);
                                                // Convert amounts kept in another currency into the debt's currency
                                                if (fragment.hasMultipleCurrencies
                                                        && !currencyId.equals(AppContext.getCurrency(context, record.currency))) {
                                                    double amount = record.value;
                                                    // Example: 10 in a currency at rate 2.0, for a debt
                                                    // account at rate 4.0, adds 10 × 2.0 × 0.25 = 5.
                                                    double converted = AppContext.getExchangeRate(context, record.currency)
                                                            * amount * rate;
                                                    if (record.type == 0) {
                                                        // The sign is flipped after conversion, so type 0
                                                        // amounts count negative here too.
                                                        converted = -converted;
                                                    }
                                                    amountAvailable += converted;
                                                    continue;
                                                }
                                                // Records already in the debt's currency are added
                                                // unconverted, with the same sign rule.
                                                double amount = record.value;
                                                if (record.type == 0) {
                                                    amount = -amount;
                                                }
                                                amountAvailable += amount;
                                            }
                                        }
                                    } else {
                                        // With no linked transactions, amountAvailable stays 0.0.
                                        amountAvailable = 0.0;
                                    }
                                    // credit sums the debt's pending and scheduled transactions
                                    // with the same type 0 negative rule, before any scaling
                                    // below.
                                    ArrayList pending = BudgetAppUtils.getPendingAndScheduledTransactions(db, debtId);
                                    int size = pending.size();
                                    credit = 0.0;
                                    // For example, a pending 40 of type 0 and 15 of type 1 leave
                                    // credit at -25.
                                    for (int index = 0; index < size; index++) {
                                        TransactionData record = (TransactionData) pending.get(index);
                                        double amount = record.value;
                                        if (record.type == 0) {
                                            amount = -amount;
                                        }
                                        credit += amount;
                                    }
                                    if (fragment.hasMultipleCurrencies && !AppUtils2.appInstallId.equals(currencyId)) {
                                        credit *= rate;
                                    }
                                    break;
                                }
                            // Any other nonzero type reports zero for both figures.
                            default:
                                credit = 0.0;
                                amountAvailable = 0.0;
                                break;
                        }
                    } else {
                        // Page totals: the show-special preference, default false, is passed into
                        // the filtered queries, and credit is always 0.0 on this path.
                        boolean showSpecialTransactions = adapter.prefs.getBoolean(
                                "transactions_page_filter_type_show_special", false);
                        // When isLoading is set, the searchNotes and searchFromTo filters are used
                        // throughout and searchText is split. Otherwise searchText is ignored and
                        // the filtered queries receive null for those filters, though the kind 3
                        // sumTransactions call still passes them.
                        if (fragment.isLoading) {
                            if (!TextUtils.isEmpty(fragment.searchText)) {
                                // Each ", "-separated portion of searchText is queried on its own
                                // and accumulated, so "cafe, bus" runs two queries.
                                String[] portions = fragment.searchText.split(", ");
                                amountAvailable = 0.0;
                                for (String portion : portions) {
                                    int totalKind = fragment.transactionKind;
                                    long periodStart = fragment.periodStart;
                                    long periodEnd = fragment.periodEnd;
                                    // Kind 2 adds sumTransactionsFiltered. Any other kind,
                                    // including 3, adds only the first value of getTotalsFiltered
                                    // for the portion.
                                    if (totalKind == 2) {
                                        amountAvailable += db.sumTransactionsFiltered(null, showSpecialTransactions, periodStart,
                                                periodEnd, portion, false, fragment.searchNotes, fragment.searchFromTo,
                                                fragment.minAmount, fragment.maxAmount, fragment.scrollState,
                                                fragment.hasMultipleCurrencies, false);
                                    } else {
                                        amountAvailable = (Double) db.getTotalsFiltered(totalKind, null,
                                                showSpecialTransactions, periodStart, periodEnd, portion, false,
                                                fragment.searchNotes, fragment.searchFromTo, fragment.minAmount,
                                                fragment.maxAmount, fragment.scrollState, fragment.hasMultipleCurrencies,
                                                false).first + amountAvailable;
                                    }
                                }
                            } else {
                                int totalKind = fragment.transactionKind;
                                long periodStart = fragment.periodStart;
                                // Without search text, kind 3 uses sumTransactions and kind 2
                                // sumTransactionsFiltered. Any other kind adds both
                                // getTotalsFiltered values.
                                if (totalKind != 2) {
                                    long periodEnd = fragment.periodEnd;
                                    if (totalKind == 3) {
                                        amountAvailable = db.sumTransactions(null, periodStart, periodEnd,
                                                fragment.searchNotes, fragment.searchFromTo, fragment.minAmount,
                                                fragment.maxAmount, fragment.scrollState,
                                                fragment.hasMultipleCurrencies) + 0.0;
                                    } else {
                                        // Both values of the DateRange are added, so (120.0,
                                        // -45.0) gives 75.0.
                                        DateRange totals = db.getTotalsFiltered(totalKind, null,
                                                showSpecialTransactions, periodStart, periodEnd, null, true,
                                                fragment.searchNotes, fragment.searchFromTo, fragment.minAmount,
                                                fragment.maxAmount, fragment.scrollState, fragment.hasMultipleCurrencies,
                                                false);
                                        double first = (Double) totals.first + 0.0;
                                        amountAvailable = (Double) totals.second + first;
                                    }
                                } else {
                                    amountAvailable = db.sumTransactionsFiltered(null, showSpecialTransactions, periodStart,
                                            fragment.periodEnd, null, true, fragment.searchNotes, fragment.searchFromTo,
                                            fragment.minAmount, fragment.maxAmount, fragment.scrollState,
                                            fragment.hasMultipleCurrencies, false) + 0.0;
                                }
                            }
                        } else {
                            int totalKind = fragment.transactionKind;
                            long periodStart = fragment.periodStart;
                            // Same kind split as above, with null passed for the notes and from/to
                            // filters in the filtered queries.
                            if (totalKind != 2) {
                                long periodEnd = fragment.periodEnd;
                                if (totalKind == 3) {
                                    amountAvailable = db.sumTransactions(null, periodStart, periodEnd,
                                            fragment.searchNotes, fragment.searchFromTo, fragment.minAmount,
                                            fragment.maxAmount, fragment.scrollState,
                                            fragment.hasMultipleCurrencies) + 0.0;
                                } else {
                                    DateRange totals = db.getTotalsFiltered(totalKind, null,
                                            showSpecialTransactions, periodStart, periodEnd, null, true, null, null,
                                            fragment.minAmount, fragment.maxAmount, fragment.scrollState,
                                            fragment.hasMultipleCurrencies, false);
                                    double first = (Double) totals.first + 0.0;
                                    amountAvailable = (Double) totals.second + first;
                                }
                            } else {
                                amountAvailable = db.sumTransactionsFiltered(null, showSpecialTransactions, periodStart,
                                        fragment.periodEnd, null, true, null, null, fragment.minAmount,
                                        fragment.maxAmount, fragment.scrollState, fragment.hasMultipleCurrencies,
                                        false) + 0.0;
                            }
                        }
                        credit = 0.0;
                    }
                    } finally {
                        // Runs on every exit from the try, including when a query throws.
                        db.close();
                    }
                    // Values within rounding noise count as zero
                    Double result = amountAvailable > -1e-05 && amountAvailable < 1e-05 ? 0.0 : amountAvailable;
                    // credit is returned as computed, without the near-zero rounding just applied
                    // to the available amount; an available 0.000004 becomes 0.0, while 0.00002 is
                    // kept.
                    Double creditValue = credit;
                    // first carries the available amount and second the credit.
                    return new DateRange(result, creditValue);
                }
            default:
                {
                    Context context = adapter.context;
                    BudgetDatabase db = new BudgetDatabase(context);
                    db.openWritableDatabase();
                    // This preference defaults to true, unlike the false default of mode 0's
                    // show-special preference, and it feeds the filtered queries below.
                    boolean includeTemplates = adapter.prefs.getBoolean("account_tr_filter_type_show_special", true);
                    TransactionsFragment fragment = adapter.fragment;
                    double balance;
                    double amountAvailable;
                    // Balance figures are computed only when not loading, the kind is 2,
                    // includeTemplates is true and scrollState is 0. Every other case reports a
                    // balance of 0.0.
                    if (!fragment.isLoading && fragment.transactionKind == 2 && includeTemplates
                            && fragment.scrollState == 0) {
                        // Always 0 here, given the condition above.
                        int scrollState = fragment.scrollState;
                        String accountId = fragment.accountId;
                        if (fragment.isAccountScreen) {
                            // On the account screen the account is looked up by the accountId
                            // string, and computeAccountBalances gives two figures. balance is
                            // details[1] and amountAvailable is details[1] minus details[0], so
                            // 500 and 800 give 800 and 300.
                            AccountData account = db.getAccountByName(accountId);
                            double[] details = BudgetAppUtils.computeAccountBalances(adapter.context, account,
                                    fragment.periodStart, fragment.periodEnd);
                            balance = details[1];
                            amountAvailable = balance - details[0];
                        } else {
                            // Off the account screen, amountAvailable starts as the filtered sum
                            // for the period.
                            amountAvailable = db.sumTransactionsFiltered(accountId, true, fragment.periodStart,
                                    fragment.periodEnd, null, true, null, null, 0.0, 0.0, scrollState, false, true);
                            CreditCard creditCard = db.getCreditCardByName(fragment.accountId);
                            // A credit card with cardType 1, and scrollState not 1, also adds its
                            // computed balance total and the first filtered total for the search
                            // text.
                            if (creditCard != null && creditCard.cardType == 1 && fragment.scrollState != 1) {
                                double withBalance = amountAvailable + BudgetAppUtils.computeBalanceTotal(adapter.context,
                                        null, 2, fragment.searchText, fragment.accountId, fragment.periodStart,
                                        fragment.periodEnd, false, true);
                                amountAvailable = (Double) SyncHelpers.calculateFilteredTotal(2, fragment.periodStart,
                                        fragment.periodEnd, db, fragment.searchText, fragment.accountId, false, true,
                                        true).first + withBalance;
                            }
                            // balance is the negated filtered sum for the account, with start and
                            // end both passed as 0L.
                            balance = -db.sumTransactionsFiltered(fragment.accountId, true, 0L, 0L, null, true, null, null,
                                    0.0, 0.0, fragment.scrollState, false, false);
                        }
                        // Snaps balance to 0.0 within 1e-05, matching the rounding applied to
                        // amountAvailable at return.
                        if (balance > -1e-05 && balance < 1e-05) {
                            balance = 0.0;
                        }
                    } else {
                        // includeFuture is false on the account screen and true elsewhere; it is
                        // the last argument to the filtered queries below.
                        boolean includeFuture = !fragment.isAccountScreen;
                        if (!TextUtils.isEmpty(fragment.searchText)) {
                            // Each ", "-separated search portion adds its own total; for kinds
                            // other than 2, both getTotalsFiltered values are added.
                            String[] portions = fragment.searchText.split(", ");
                            amountAvailable = 0.0;
                            for (String portion : portions) {
                                int totalKind = fragment.transactionKind;
                                String accountId = fragment.accountId;
                                long periodStart = fragment.periodStart;
                                if (totalKind == 2) {
                                    amountAvailable += db.sumTransactionsFiltered(accountId, includeTemplates, periodStart,
                                            fragment.periodEnd, portion, true, fragment.searchNotes,
                                            fragment.searchFromTo, fragment.minAmount, fragment.maxAmount,
                                            fragment.scrollState, false, includeFuture);
                                } else {
                                    DateRange totals = db.getTotalsFiltered(totalKind, accountId,
                                            includeTemplates, periodStart, fragment.periodEnd, portion, true,
                                            fragment.searchNotes, fragment.searchFromTo, fragment.minAmount,
                                            fragment.maxAmount, fragment.scrollState, false, includeFuture);
                                    double first = (Double) totals.first;
                                    amountAvailable = (Double) totals.second + first + amountAvailable;
                                }
                            }
                        } else {
                            int totalKind = fragment.transactionKind;
                            String accountId = fragment.accountId;
                            // Kind 2 uses sumTransactionsFiltered and kind 3 sumTransactions.
                            // Other kinds use the sum of both getTotalsFiltered values.
                            if (totalKind == 2) {
                                amountAvailable = db.sumTransactionsFiltered(accountId, includeTemplates, fragment.periodStart,
                                        fragment.periodEnd, null, true, fragment.searchNotes, fragment.searchFromTo,
                                        fragment.minAmount, fragment.maxAmount, fragment.scrollState, false,
                                        includeFuture);
                            } else {
                                long periodStart = fragment.periodStart;
                                if (totalKind == 3) {
                                    amountAvailable = db.sumTransactions(accountId, periodStart, fragment.periodEnd,
                                            fragment.searchNotes, fragment.searchFromTo, fragment.minAmount,
                                            fragment.maxAmount, fragment.scrollState, false);
                                } else {
                                    DateRange totals = db.getTotalsFiltered(totalKind, accountId,
                                            includeTemplates, periodStart, fragment.periodEnd, null, true,
                                            fragment.searchNotes, fragment.searchFromTo, fragment.minAmount,
                                            fragment.maxAmount, fragment.scrollState, false, includeFuture);
                                    double first = (Double) totals.first;
                                    amountAvailable = (Double) totals.second + first;
                                }
                            }
                        }
                        if (!fragment.isAccountScreen) {
                            // Off the account screen, a credit card with cardType 1 and
                            // scrollState not 1 gets records from two helpers added. Each record
                            // is kept only if matchesSearch accepts it under the fragment's
                            // from/to, notes and amount filters.
                            CreditCard creditCard = db.getCreditCardByName(fragment.accountId);
                            if (creditCard != null && creditCard.cardType == 1 && fragment.scrollState != 1) {
                                // collectTransactionsInRange is given kind 2, the period, the
                                // search text and the account.
                                ArrayList records = BudgetAppUtils.collectTransactionsInRange(2, fragment.periodStart,
                                        fragment.periodEnd, db, fragment.searchText, fragment.accountId, true, true, true);
                                int size = records.size();
                                for (int index = 0; index < size; index++) {
                                    TransactionData record = (TransactionData) records.get(index);
                                    if (!JsonUtils.matchesSearch(record, fragment.searchFromTo, fragment.searchNotes,
                                            fragment.minAmount, fragment.maxAmount)) {
                                        continue;
                                    }
                                    double amount = record.value;
                                    // Type 1 adds its value and any other type subtracts it, so a
                                    // type 0 record of 25 lowers the total by 25.
                                    if (record.type != 1) {
                                        amount = -amount;
                                    }
                                    amountAvailable += amount;
                                }
                                // The second value of calculateFilteredTotal holds
                                // RecordWrapper entries.
                                ArrayList pending = (ArrayList) SyncHelpers.calculateFilteredTotal(2,
                                        fragment.periodStart, fragment.periodEnd, db, fragment.searchText,
                                        fragment.accountId, true, true, false).second;
                                int pendingSize = pending.size();
                                for (int index = 0; index < pendingSize; index++) {
                                    // Each wrapper is unwrapped to its record before the same
                                    // filter and sign rule apply.
                                    TransactionData record = ((RecordWrapper) pending.get(index)).getRecord();
                                    if (!JsonUtils.matchesSearch(record, fragment.searchFromTo, fragment.searchNotes,
                                            fragment.minAmount, fragment.maxAmount)) {
                                        continue;
                                    }
                                    double amount = record.value;
                                    if (record.type != 1) {
                                        amount = -amount;
                                    }
                                    amountAvailable += amount;
                                }
                            }
                        }
                        // Views other than the balance view report a balance of 0.0.
                        balance = 0.0;
                    }
                    double projectedBalance;
                    // Exclude what falls after today when the current period is shown
                    if (fragment.isAccountScreen && TransactionsFragment.periodShown != 0
                            && System.currentTimeMillis() > fragment.periodStart
                            && System.currentTimeMillis() < fragment.periodEnd) {
                        // The current time must lie strictly inside the shown period on the
                        // account screen, with periodShown nonzero. When todayEnd is before
                        // periodEnd, the filtered sum from todayEnd to periodEnd is subtracted
                        // from balance; otherwise projectedBalance equals balance.
                        long todayEnd = TextFormatter.setAndGetMillis(TextFormatter.calendarWith(11, 23, 12, 59), 13, 59, 14, 999);
                        long periodEnd = fragment.periodEnd;
                        if (todayEnd < periodEnd) {
                            // The subtraction uses literal true for special transactions and 0.0
                            // amount bounds, not the fragment's search filters.
                            projectedBalance = balance - db.sumTransactionsFiltered(fragment.accountId, true, todayEnd,
                                    periodEnd, null, true, null, null, 0.0, 0.0, fragment.scrollState, false, false);
                        } else {
                            projectedBalance = balance;
                        }
                    } else {
                        // Otherwise no later amounts are removed.
                        projectedBalance = balance;
                    }
                    // Closed only after all queries, just before the result is built.
                    db.close();
                    // Only amountAvailable is snapped to 0.0 within 1e-05 here. balance was
                    // snapped earlier in its own branch, and projectedBalance is passed as
                    // computed.
                    return RequestTriple.of(amountAvailable > -1e-05 && amountAvailable < 1e-05 ? 0.0 : amountAvailable,
                            balance, projectedBalance);
                }
        }
    }
}
