/*
 * Fills a trial budget database with a full set of demonstration data: categories, accounts, a
 * credit card, dated transactions, recurring and scheduled items, budgets and debts. The
 * constructor captures a single reference time and picks a multiplier from the local currency, and
 * every sample amount is a base figure times that multiplier. Running the task calls
 * seedCategories, which may wipe and recreate the database, then inserts categories and accounts
 * before calling addSampleTransactions. That call must come before the debt section, because it
 * leaves linkedRowId pointing at the transaction that the first debt is applied with. Balances and
 * credit cards are recomputed only after the database is closed.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;

import com.valrotor.easybudget.AppContext;
import com.valrotor.easybudget.MainActivity;
import com.valrotor.easybudget.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * Background task that seeds demonstration data; its instance fields are fixed at construction,
 * except linkedRowId, which passes a row id from addSampleTransactions to seedCategories.
 */
public final class TrialDataSeeder extends DefaultCategoriesTask2 {

    /**
     * Display names are read from string resources once, then used as the keys that link accounts,
     * the credit card, transactions, debts and schedules to each other by name.
     */
    public final String creditCardName;
    public final String walletName;
    /**
     * Reference time in epoch milliseconds; every sample date is this value plus or minus a fixed
     * offset, so all rows stay consistent with each other even if seeding takes a while.
     */
    public final long startTime;
    /**
     * Multiplier applied to every base amount, for example 1 for most euro countries, 2 in Germany
     * and 150 for JPY; it is at least 1 in every branch.
     */
    public final int budgetScale;
    public final String bankAccountName;

    /**
     * Zero until addSampleTransactions stores the id of the row it inserts last; seedCategories
     * reads it to find the transaction linked to the first debt.
     */
    public int linkedRowId;

    /**
     * Besides resolving names and the scale, construction switches the app into trial mode through
     * a shared static flag, so creating an instance has that effect even if the task never runs.
     */
    public TrialDataSeeder(androidx.appcompat.app.AppCompatActivity targetInstance) {
        super(targetInstance, 0);

        // Captured once here, so dates stay relative to when the seeder was created rather than to
        // when it runs.
        this.startTime = System.currentTimeMillis();
        this.linkedRowId = 0;
        // Global side effect: the flag is set as soon as the seeder exists, before any database
        // work.
        AppContext.isTrialMode = true;
        this.walletName = targetInstance.getString(R.string.wallet);
        this.bankAccountName = targetInstance.getString(R.string.bank_account);
        this.creditCardName = targetInstance.getString(R.string.credit_card);
        // Scale the sample amounts to the order of magnitude of the local currency
        final String defaultCurrencyVersion = AppUtils2.cachedVersion;
        // Each branch assigns tempScale exactly once, so budgetScale can stay final.
        int tempScale;
        // Euro users get 2 in the listed countries and 1 elsewhere; for example a euro user whose
        // ISO3 country code is DEU gets scale 2, so the bank account opens at 30000.
        if ("EUR".equals(defaultCurrencyVersion)) {
            final List<String> strongIsoCodes = Arrays.asList("IRL", "DEU", "AUT", "NLD", "CHE");
            final String currentIso3 = AppUtils2.getCountryCodeIso3(targetInstance);
            tempScale = strongIsoCodes.contains(currentIso3) ? 2 : 1;
        }
        else if (Arrays.asList("USD", "GBP").contains(defaultCurrencyVersion)) {
            final List<String> strongIsoCodes = Arrays.asList("USA", "GBR", "AUS", "CHE");
            final String currentIso3 = AppUtils2.getCountryCodeIso3(targetInstance);
            tempScale = strongIsoCodes.contains(currentIso3) ? 2 : 1;
        }
        else {
            // A switch on a String throws NullPointerException when the value is null, so this
            // branch needs a non-null cached code; the earlier equals and contains checks simply
            // return false for null. Example: KRW gives 1400, so the monthly eating-out recurrence
            // of scale × 12 becomes 16800.
            tempScale = switch (defaultCurrencyVersion) {
                case "AOA", "KZT" -> 300;
                case "ARS", "RSD" -> 100;
                case "AUD", "BRL", "ILS", "MYR", "NZD", "PLN", "RON", "SAR" -> 3;
                case "BDT", "DZD", "RUB" -> 50;
                case "BYN", "CAD", "CHF", "PEN", "SGD" -> 2;
                case "CLP" -> 500;
                case "CNY", "MAD" -> 5;
                case "COP" -> 2000;
                case "CZK", "PHP", "THB" -> 20;
                case "DKK" -> 10;
                case "DOP", "TRY" -> 30;
                case "EGP", "TWD", "UAH" -> 25;
                case "HKD" -> 8;
                case "HUF" -> 250;
                case "IDR" -> 8000;
                case "INR" -> 40;
                case "JPY", "PKR" -> 150;
                case "KRW" -> 1400;
                case "MXN", "NOK", "SEK" -> 15;
                case "VND" -> 12000;
                // Currencies not listed, including any code missing from every branch, keep the
                // plain base amounts.
                default -> 1;
            };
        }
        this.budgetScale = tempScale;
    }


    /**
     * Seeds the whole trial dataset and returns Boolean.TRUE on every path that completes; there
     * is no false return. Steps run in dependency order: categories first, then accounts, then the
     * card that references the bank account, then transactions on those accounts, and finally
     * debts that need the linked transaction id. Failures from the database helpers are not caught
     * here and propagate to the caller.
     */
    @Override
    public final Boolean seedCategories() {
        final Context targetContext = context;
        final String defaultLocale = AppUtils2.getLanguageCode(targetContext);
        // The wrapper may be replaced below, so later steps must use dbWrapper rather than this
        // first instance.
        BudgetDatabase dbWrapper = BundleUtils.openDatabase(targetContext);
        // Start over from an empty trial database if it already holds data
        try (Cursor cursor = dbWrapper.queryTopCategories(2, false)) {
            // Any top-level category row means data is already present; a count of zero keeps the
            // current database as it is.
            if (cursor.getCount() > 0) {
                int mainState = MainActivity.state;
                // The open handle is closed before the file is deleted, and a fresh wrapper is
                // opened writable so the following inserts go into a new, empty database.
                dbWrapper.close();
                targetContext.deleteDatabase("fast_budget_trial_database.db");
                dbWrapper = new BudgetDatabase(targetContext);
                dbWrapper.openWritableDatabase();
            }
        }
        // Categories are inserted first so that the category names used by transactions, schedules
        // and budgets below already exist.
        insertDefaultCategories(dbWrapper, defaultLocale);
        // A negative result means no wallet was found, so the wallet is created only when missing,
        // with an opening amount of scale × 60 (120 at scale 2). The bank account below is
        // inserted unconditionally.
        int accountTypeIdExcludedWallet = dbWrapper.findAccountTypeByName(this.walletName);
        final int scale = this.budgetScale;
        if (accountTypeIdExcludedWallet < 0) {
            dbWrapper.insertAccount(this.walletName, scale * 60, null, AppUtils2.appInstallId, 1.0, 0);
        }
        // The bank balance is scale × 15000, for example 2250000 at the JPY scale of 150; the
        // product is computed as an int, which stays in range for the largest scale of 12000.
        final double targetBalance = scale * 15000;
        dbWrapper.insertAccount(this.bankAccountName, targetBalance, null, AppUtils2.appInstallId, 1.0, 0);

        // 864000000 ms is exactly ten days, so the card's schedule starts ten days before now; the
        // card is tied to the bank account by name and has a limit of scale × 1000.
        final long firstScheduleDate = System.currentTimeMillis() - 864000000L;
        dbWrapper.insertCreditCard(this.creditCardName, this.bankAccountName, scale * 1000, 0, 0, 0.0, 1, 1,
                firstScheduleDate, null, AppUtils2.appInstallId, 1.0);
        // Must run before the debt section, because it sets linkedRowId.
        addSampleTransactions(dbWrapper);

        final String monthlyTransportType = targetContext.getString(R.string.eating_out);
        final double monthlyExpense = scale * 12;
        String monthlyTransportNamingScheme = targetContext.getString(R.string.eating_out);
        final String monthlyTransportNote = targetContext.getString(R.string.trial_version);
        // Two recurring wallet transactions are stored with amounts scale × 12 and scale × 2, each
        // annotated with the trial-version note.
        dbWrapper.insertRecurrentTransaction(0, monthlyTransportType, monthlyExpense, monthlyTransportNamingScheme, null, this.walletName, null, monthlyTransportNote);
        String monthlyFoodType = targetContext.getString(R.string.transports);
        final String monthlyFoodNamingScheme = targetContext.getString(R.string.transports);
        final String monthlyFoodNote = targetContext.getString(R.string.trial_version);
        dbWrapper.insertRecurrentTransaction(0, monthlyFoodType, scale * 2, monthlyFoodNamingScheme, null, this.walletName, null, monthlyFoodNote);

        // Calendar field 5 is DAY_OF_MONTH and field 2 is MONTH, so the first scheduled date is
        // today shifted forward by firstDayOfMonth days and then by one month; for example today
        // plus 1 day gives the 11th of a month when today is the 10th, then the 11th of the
        // following month.
        final Calendar calendar = Calendar.getInstance();
        calendar.add(5, AppUtils2.firstDayOfMonth);
        calendar.add(2, 1);
        final long now = this.startTime;
        // Schedule ids run 0 to 6 and amounts are scale multiples; all except this first one are
        // dated from startTime rather than from the calendar.
        dbWrapper.insertScheduledTransaction(new ScheduledTransactionData(null, 0, 0, scale * 37, targetContext.getString(R.string.transports), null, this.walletName,
                calendar.getTimeInMillis(), null, null, false, 0, null, 0, 5, 2, 1, false, 0L, 0L, 0L, 0));
        // Offsets follow a pattern of N days plus N minutes: 259380000 = 3 × 86400000 + 3 × 60000,
        // and 605220000 is 7 days plus 7 minutes.
        dbWrapper.insertScheduledTransaction(new ScheduledTransactionData(null, 1, 0, monthlyExpense, targetContext.getString(R.string.entertainment), null, this.creditCardName,
                now + 259380000L, "Spotify", null, false, 0, null, 0, 0, 2, 1, true, 0L, 0L, 0L, 0));
        final double technologyAmount = scale * 30;
        dbWrapper.insertScheduledTransaction(new ScheduledTransactionData(null, 2, 0, technologyAmount, targetContext.getString(R.string.technology), null, this.bankAccountName,
                now + 605220000L, null, targetContext.getString(R.string.trial_version), false, 0, null, 0, 5, 2, 1, false, 0L, 0L, 0L, 0));
        dbWrapper.insertScheduledTransaction(new ScheduledTransactionData(null, 3, 0, scale * 14, targetContext.getString(R.string.entertainment), null, this.bankAccountName,
                now + 778140000L, "Netflix", null, false, 0, null, 0, 0, 2, 1, true, 0L, 0L, 0L, 0));
        final double energyBillAmount = scale * 50;
        dbWrapper.insertScheduledTransaction(new ScheduledTransactionData(null, 4, 0, energyBillAmount, targetContext.getString(R.string.energy_bill), null, this.bankAccountName,
                now + 1210440000L, null, targetContext.getString(R.string.trial_version), false, 0, null, 0, 5, 2, 1, false, 0L, 0L, 0L, 0));
        // The last two schedules lie much further ahead: 8646000000 is 100 days plus 100 minutes,
        // and 19021200000 is 220 days plus 220 minutes.
        dbWrapper.insertScheduledTransaction(new ScheduledTransactionData(null, 5, 0, scale * 60, targetContext.getString(R.string.home), null, this.bankAccountName,
                now + 8646000000L, "Amazon Prime", null, false, 0, null, 0, 0, 3, 1, true, 0L, 0L, 0L, 0));
        // scale × 19.99 is computed as a double, so a fractional amount such as 39.98 at scale 2
        // is kept.
        dbWrapper.insertScheduledTransaction(new ScheduledTransactionData(null, 6, 0, scale * 19.99, targetContext.getString(R.string.home), null, this.bankAccountName,
                now + 19021200000L, "Fast Budget", null, false, 0, null, 0, 0, 3, 1, true, 0L, 0L, 0L, 0));

        // Six budgets are created; the entertainment budget reuses technologyAmount, so it equals
        // scale × 30.
        dbWrapper.insertBudget(technologyAmount, targetContext.getString(R.string.entertainment), null, 0, null);
        dbWrapper.insertBudget(scale * 100, targetContext.getString(R.string.eating_out), null, 1, null);
        dbWrapper.insertBudget(scale * 120, targetContext.getString(R.string.fuel), null, 1, null);
        dbWrapper.insertBudget(scale * 300, targetContext.getString(R.string.shopping), null, 1, null);
        dbWrapper.insertBudget(scale * 250, targetContext.getString(R.string.shoes), null, 2, null);
        dbWrapper.insertBudget(scale * 400, targetContext.getString(R.string.clothing), null, 2, null);

        // The first debt, of scale × 600 on the bank account, spans from 40 days plus 40 minutes
        // before now to 80 days plus 80 minutes after it; the id returned by insertDebt is used
        // straight away to read back the stored record.
        final DebtRecord lastInsertedDebt = dbWrapper.getDebtById(dbWrapper.insertDebt(new DebtRecord(0, 0, scale * 600, 0.0, this.bankAccountName,
                now - 3458400000L, now + 6916800000L, "Bill", null, null, 1)));
        // Valid only because addSampleTransactions has already run; if it has not, the value is 0.
        final int linkedRowId = this.linkedRowId;
        final TransactionData linkedCreationTransaction;
        // Look up the transaction created together with the debt
        try (Cursor cursor2 = dbWrapper.readableDatabase.query("income_or_expense", null, StringUtils.buildIdSelection(linkedRowId, "_id="), null, null, null, null)) {
            final ArrayList<TransactionData> transactionsList = BudgetDatabase.readTransactions(cursor2);
            // When no row has the stored id the list is empty and null is passed on, so
            // applyTransactionToAccount receives null in that case.
            linkedCreationTransaction = !transactionsList.isEmpty() ? transactionsList.get(0) : null;
        }
        // Only the first debt is applied together with its creation transaction; the second debt
        // below is inserted on its own.
        BudgetAppUtils.applyTransactionToAccount(dbWrapper, lastInsertedDebt, linkedCreationTransaction);
        // The second debt reuses energyBillAmount (scale × 50) and sits on the wallet, spanning
        // from about 10 days before now to about 20 days after.
        dbWrapper.insertDebt(new DebtRecord(1, 1, energyBillAmount, 0.0, this.walletName,
                now - 864600000L, now + 1729200000L, "Sam", null, null, 2));
        // The wrapper is closed before the follow-up helpers, which take the context rather than
        // this wrapper.
        dbWrapper.close();
        // Balances are recalculated after all inserts, so the opening amounts and the seeded
        // transactions are combined there rather than during the inserts.
        BudgetAppUtils.recalculateAllBalances(targetContext, false);
        AppHelpers.syncCreditCards(targetContext, false);
        return Boolean.TRUE;
    }


    /**
     * Inserts the sample income, expense and transfer rows into the given database, all dated back
     * from startTime by fixed offsets reaching about 80 days. The first argument of each insert is
     * 1 for income and 0 for expense. Amounts are scale multiples, some fractional, computed in
     * double. The method finishes by storing the id of its last row in linkedRowId, so the caller
     * must read that field only after this returns.
     */
    public final void addSampleTransactions(final BudgetDatabase targetObject) {
        final long now = this.startTime;
        // Offsets are N days plus N minutes: 432300000 = 5 × 86400000 + 5 × 60000, matching the
        // name daysAgo5.
        final long daysAgo5 = now - 432300000L;
        final int scale = this.budgetScale;
        final Context userContext = context;

        // Income
        targetObject.insertTransactionValues(1, scale * 1500, userContext.getString(R.string.salary), null, bankAccountName, daysAgo5, "Alex",
                userContext.getString(R.string.trial_version), false, false, null, null);
        // These offset variables are reused by several rows below, including the transfers at the
        // end.
        final long daysAgo10 = now - 864600000L;
        final double amount50 = scale * 50;
        targetObject.insertTransactionValues(1, amount50, userContext.getString(R.string.odd_jobs), null, bankAccountName, daysAgo10, null, null, true, false, null, null);
        // The category name is built as the localized other label followed by the income label in
        // parentheses.
        targetObject.insertTransactionValues(1, scale * 32, StringUtils.concat4(userContext.getString(R.string.other), " (", userContext.getString(R.string.income), ")"), null,
                walletName, daysAgo10, null, null, true, false, null, null);
        targetObject.insertTransactionValues(1, scale * 1420, userContext.getString(R.string.salary), null, bankAccountName, now - 3026100000L, null, null, true, false, null, null);
        final long daysAgo65 = now - 5619900000L;
        targetObject.insertTransactionValues(1, scale * 1470, userContext.getString(R.string.salary), null, bankAccountName, daysAgo65, null, null, true, false, null, null);

        // Expenses; split transactions use "-" as name and list category,amount pairs
        final double amount16 = scale * 16;
        targetObject.insertTransactionValues(0, amount16, userContext.getString(R.string.eating_out), null, creditCardName, now, null, null, true, false, null, null);
        final double amount2 = scale * 2;
        targetObject.insertTransactionValues(0, amount2, userContext.getString(R.string.bar), null, walletName, now - 86460000L, null, null, true, false, null, null);
        final double amount8 = scale * 8;
        targetObject.insertTransactionValues(0, amount8, userContext.getString(R.string.entertainment), null, walletName, now - 172920000L, null, null, true, false, null, null);
        final String name3 = userContext.getString(R.string.shopping);
        final String name4 = userContext.getString(R.string.home);
        final int category1 = scale * 35;
        // The total is scale × 96, and the text lists the two parts scale × 61 and scale × 35,
        // which add up to it; at scale 2 the text reads shopping,122,home,70 with a total of 192.
        targetObject.insertTransactionValues(0, scale * 96, "-", name3 + "," + scale * 61 + "," + name4 + "," + category1, creditCardName, now - 259380000L,
                null, null, true, false, null, null);
        // The int part amount is reused as a double total so the same figure appears as both a
        // split part and a separate fuel expense.
        final double amount35 = category1;
        targetObject.insertTransactionValues(0, amount35, userContext.getString(R.string.fuel), null, walletName, now - 345840000L, null, null, true, false, null, null);
        final double amount12 = scale * 12;
        targetObject.insertTransactionValues(0, amount12, userContext.getString(R.string.eating_out), null, walletName, daysAgo5, "Bill",
                userContext.getString(R.string.trial_version), true, false, null, null);
        final double amount120 = scale * 120;
        targetObject.insertTransactionValues(0, amount120, userContext.getString(R.string.technology), null, bankAccountName, now - 518760000L, null, null, true, false, null, null);
        final long daysAgo7 = now - 605220000L;
        final double amount3 = scale * 3;
        targetObject.insertTransactionValues(0, amount3, userContext.getString(R.string.bar), null, walletName, daysAgo7, null, null, true, false, null, null);
        // Kept as an int so that when it is concatenated into the split text below it prints
        // without a decimal point.
        final int amount15 = scale * 15;
        targetObject.insertTransactionValues(0, amount15, userContext.getString(R.string.gifts), null, walletName, daysAgo7, null, null, true, false, null, null);
        targetObject.insertTransactionValues(0, amount2, userContext.getString(R.string.transports), null, walletName, daysAgo7, null, null, true, false, null, null);
        final long daysAgo8 = now - 691680000L;
        targetObject.insertTransactionValues(0, scale * 13, userContext.getString(R.string.entertainment), null, walletName, daysAgo8, null, null, true, false, null, null);
        targetObject.insertTransactionValues(0, scale * 38, ComputeUtils.concat3(userContext.getString(R.string.food), "/", userContext.getString(R.string.drinks)), null,
                walletName, daysAgo8, null, null, true, false, null, null);
        targetObject.insertTransactionValues(0, amount8, userContext.getString(R.string.eating_out), null, creditCardName, now - 778140000L, null, null, true, false, null, null);
        targetObject.insertTransactionValues(0, amount3, userContext.getString(R.string.books_magazines), null, walletName, daysAgo10, null, null, true, false, null, null);
        final long daysAgo11 = now - 951060000L;
        targetObject.insertTransactionValues(0, scale * 230, userContext.getString(R.string.energy_bill), null, bankAccountName, daysAgo11, null, null, true, false, null, null);
        final String shoppingName = userContext.getString(R.string.shopping);
        final String foodDrinks = userContext.getString(R.string.food) + "/" + userContext.getString(R.string.drinks);
        final int category20 = scale * 20;
        // Split total amount35 (scale × 35) equals the parts amount15 plus category20 (15 + 20).
        targetObject.insertTransactionValues(0, amount35, "-", shoppingName + "," + amount15 + "," + foodDrinks + "," + category20, creditCardName, daysAgo11,
                null, null, true, false, null, null);
        targetObject.insertTransactionValues(0, scale * 17, StringUtils.concat4(userContext.getString(R.string.other), " (", userContext.getString(R.string.expenses), ")"), null,
                walletName, now - 1037520000L, null, null, true, false, null, null);
        // Widening to double before multiplying preserves fractional amounts such as 2.5 and
        // 68.27; at scale 3 the bar expense is 7.5.
        final double scaleValue = scale;
        final double amount2Point5 = scaleValue * 2.5;
        targetObject.insertTransactionValues(0, amount2Point5, userContext.getString(R.string.bar), null, walletName, now - 1123980000L, null, null, true, false, null, null);
        targetObject.insertTransactionValues(0, amount12, userContext.getString(R.string.car), null, walletName, now - 1210440000L, null, null, true, false, null, null);
        final long daysAgo15 = now - 1296900000L;
        targetObject.insertTransactionValues(0, scaleValue * 68.27, userContext.getString(R.string.shopping), null, creditCardName, daysAgo15, null, null, true, false, null, null);
        targetObject.insertTransactionValues(0, amount2, userContext.getString(R.string.transports), null, walletName, daysAgo15, null, null, true, false, null, null);
        final long daysAgo17 = now - 1469820000L;
        targetObject.insertTransactionValues(0, amount2, userContext.getString(R.string.bar), null, walletName, daysAgo17, null, null, true, false, null, null);
        targetObject.insertTransactionValues(0, scale * 11, userContext.getString(R.string.entertainment), null, creditCardName, daysAgo17, null, null, true, false, null, null);
        final long daysAgo19 = now - 1642740000L;
        final double amount34 = scale * 34;
        final String homeName = userContext.getString(R.string.home);
        final int category30 = scale * 30;
        final String otherExpenses = userContext.getString(R.string.other) + " (" + userContext.getString(R.string.expenses) + ")";
        final int category4 = scale * 4;
        // Split of scale × 34 into home scale × 30 and the other-expenses label scale × 4; the
        // same split is repeated further down with the text built through a StringBuilder.
        targetObject.insertTransactionValues(0, amount34, "-", homeName + "," + category30 + "," + otherExpenses + "," + category4, creditCardName, daysAgo19,
                null, null, true, false, null, null);
        targetObject.insertTransactionValues(0, scaleValue * 64.35, ComputeUtils.concat3(userContext.getString(R.string.food), "/", userContext.getString(R.string.drinks)), null,
                bankAccountName, daysAgo19, null, null, true, false, null, null);
        final long daysAgo20 = now - 1729200000L;
        targetObject.insertTransactionValues(0, amount3, userContext.getString(R.string.transports), null, walletName, daysAgo20, null, null, true, false, null, null);
        final long daysAgo22 = now - 1902120000L;
        final double amount40 = scale * 40;
        targetObject.insertTransactionValues(0, amount40, userContext.getString(R.string.clothing), null, bankAccountName, daysAgo22, null, null, true, false, null, null);
        targetObject.insertTransactionValues(0, scale * 9, userContext.getString(R.string.eating_out), null, walletName, daysAgo22, null, null, true, false, null, null);
        targetObject.insertTransactionValues(0, amount40, userContext.getString(R.string.fuel), null, creditCardName, now - 1988580000L, null, null, true, false, null, null);
        targetObject.insertTransactionValues(0, amount3, userContext.getString(R.string.bar), null, walletName, now - 2075040000L, null, null, true, false, null, null);
        targetObject.insertTransactionValues(0, scale * 24, userContext.getString(R.string.entertainment), null, creditCardName, now - 2247960000L, null, null, true, false, null, null);
        final long daysAgo28 = now - 2420880000L;
        targetObject.insertTransactionValues(0, scaleValue * 43.76, userContext.getString(R.string.shopping), null, creditCardName, daysAgo28, null, null, true, false, null, null);
        targetObject.insertTransactionValues(0, scaleValue * 57.33, ComputeUtils.concat3(userContext.getString(R.string.food), "/", userContext.getString(R.string.drinks)), null,
                creditCardName, daysAgo28, null, null, true, false, null, null);
        targetObject.insertTransactionValues(0, amount2, userContext.getString(R.string.transports), null, walletName, now - 2507340000L, null, null, true, false, null, null);
        targetObject.insertTransactionValues(0, scale * 60, userContext.getString(R.string.shoes), null, bankAccountName, now - 2853180000L, null, null, true, false, null, null);
        targetObject.insertTransactionValues(0, amount16, userContext.getString(R.string.eating_out), null, walletName, now - 3112560000L, null, null, true, false, null, null);
        final long daysAgo37 = now - 3199020000L;
        targetObject.insertTransactionValues(0, amount2Point5, userContext.getString(R.string.bar), null, walletName, daysAgo37, null, null, true, false, null, null);
        targetObject.insertTransactionValues(0, scaleValue * 41.29, ComputeUtils.concat3(userContext.getString(R.string.food), "/", userContext.getString(R.string.drinks)), null,
                bankAccountName, daysAgo37, null, null, true, false, null, null);
        final long daysAgo38 = now - 3285480000L;
        targetObject.insertTransactionValues(0, amount40, userContext.getString(R.string.fuel), null, creditCardName, daysAgo38, null, null, true, false, null, null);
        // Builds the same home/other-expenses text as the earlier split of scale × 34, with the
        // final comma and amount appended by the helper.
        targetObject.insertTransactionValues(0, amount34, "-",
                ComputeUtils.appendAndBuild(new StringBuilder().append(userContext.getString(R.string.home)).append(",").append(category30).append(",")
                .append(userContext.getString(R.string.other) + " (" + userContext.getString(R.string.expenses) + ")"), ",", category4), creditCardName,
                daysAgo38, null, null, true, false, null, null);
        final long daysAgo40 = now - 3458400000L;
        targetObject.insertTransactionValues(0, amount2, userContext.getString(R.string.transports), null, walletName, daysAgo40, null, null, true, false, null, null);
        final double amount25 = scale * 25;
        targetObject.insertTransactionValues(0, amount25, userContext.getString(R.string.entertainment), null, walletName, daysAgo40, null, null, true, false, null, null);
        targetObject.insertTransactionValues(0, scaleValue * 39.13, userContext.getString(R.string.shopping), null, creditCardName, now - 3544860000L, null, null, true, false,
                null, null);
        final long daysAgo42 = now - 3631320000L;
        targetObject.insertTransactionValues(0, scale * 250, userContext.getString(R.string.energy_bill), null, bankAccountName, daysAgo42, null, null, true, false, null, null);
        targetObject.insertTransactionValues(0, scale * 247, userContext.getString(R.string.taxes), null, bankAccountName, daysAgo42, null, null, true, false, null, null);
        targetObject.insertTransactionValues(0, scaleValue * 38.23, ComputeUtils.concat3(userContext.getString(R.string.food), "/", userContext.getString(R.string.drinks)), null,
                walletName, now - 3717780000L, null, null, true, false, null, null);
        targetObject.insertTransactionValues(0, amount25, userContext.getString(R.string.eating_out), null, creditCardName, now - 3804240000L, null, null, true, false, null, null);
        targetObject.insertTransactionValues(0, amount2, userContext.getString(R.string.transports), null, walletName, now - 3890700000L, null, null, true, false, null, null);
        final long daysAgo47 = now - 4063620000L;
        targetObject.insertTransactionValues(0, amount16, ComputeUtils.concat3(userContext.getString(R.string.food), "/", userContext.getString(R.string.drinks)), null,
                creditCardName, daysAgo47, null, null, true, false, null, null);
        targetObject.insertTransactionValues(0, scale * 10, userContext.getString(R.string.entertainment), null, walletName, daysAgo47, null, null, true, false, null, null);
        final double amount5 = scale * 5;
        targetObject.insertTransactionValues(0, amount5, userContext.getString(R.string.bar), null, walletName, now - 4150080000L, null, null, true, false, null, null);
        final double amount30 = category30;
        targetObject.insertTransactionValues(0, amount30, userContext.getString(R.string.health), null, creditCardName, now - 4236540000L, null, null, true, false, null, null);
        final long daysAgo50 = now - 4323000000L;
        final String shoppingName2 = userContext.getString(R.string.shopping);
        final String foodDrinks2 = userContext.getString(R.string.food) + "/" + userContext.getString(R.string.drinks);
        // Split total scale × 63 equals the parts scale × 20 plus scale × 43.
        targetObject.insertTransactionValues(0, scale * 63, "-", shoppingName2 + "," + category20 + "," + foodDrinks2 + "," + scale * 43, creditCardName, daysAgo50,
                null, null, true, false, null, null);
        targetObject.insertTransactionValues(0, scaleValue * 7.5, userContext.getString(R.string.eating_out), null, creditCardName, daysAgo50, null, null, true, false, null, null);
        targetObject.insertTransactionValues(0, amount2Point5, userContext.getString(R.string.transports), null, walletName, now - 4409460000L, null, null, true, false, null, null);
        targetObject.insertTransactionValues(0, scaleValue * 93.79, userContext.getString(R.string.shopping), null, bankAccountName, now - 4582380000L, null, null, true, false,
                null, null);
        final long daysAgo54 = now - 4668840000L;
        targetObject.insertTransactionValues(0, amount12, userContext.getString(R.string.eating_out), null, creditCardName, daysAgo54, null, null, true, false, null, null);
        targetObject.insertTransactionValues(0, amount40, userContext.getString(R.string.fuel), null, walletName, daysAgo54, null, null, true, false, null, null);
        final long daysAgo55 = now - 4755300000L;
        targetObject.insertTransactionValues(0, amount2, userContext.getString(R.string.bar), null, walletName, daysAgo55, null, null, true, false, null, null);
        final long daysAgo56 = now - 4841760000L;
        targetObject.insertTransactionValues(0, scaleValue * 32.83, ComputeUtils.concat3(userContext.getString(R.string.food), "/", userContext.getString(R.string.drinks)), null,
                bankAccountName, daysAgo56, null, null, true, false, null, null);
        final double amount18 = scale * 18;
        targetObject.insertTransactionValues(0, amount18, userContext.getString(R.string.entertainment), null, walletName, daysAgo56, null, null, true, false, null, null);
        targetObject.insertTransactionValues(0, amount2, userContext.getString(R.string.transports), null, walletName, daysAgo56, null, null, true, false, null, null);
        targetObject.insertTransactionValues(0, amount34, "-",
                ComputeUtils.appendAndBuild(new StringBuilder().append(userContext.getString(R.string.home)).append(",").append(category30).append(",")
                .append(userContext.getString(R.string.other) + " (" + userContext.getString(R.string.expenses) + ")"), ",", category4), creditCardName,
                now - 4928220000L, null, null, true, false, null, null);
        targetObject.insertTransactionValues(0, amount50, userContext.getString(R.string.clothing), null, bankAccountName, now - 5187600000L, null, null, true, false, null, null);
        targetObject.insertTransactionValues(0, scale * 31, userContext.getString(R.string.eating_out), null, creditCardName, now - 5274060000L, null, null, true, false, null, null);
        final long daysAgo62 = now - 5360520000L;
        targetObject.insertTransactionValues(0, scale * 22, userContext.getString(R.string.home), null, creditCardName, daysAgo62, null, null, true, false, null, null);
        final String shoppingName3 = userContext.getString(R.string.shopping);
        final String foodDrinks3 = userContext.getString(R.string.food) + "/" + userContext.getString(R.string.drinks);
        // This split, of scale × 104 made of scale × 30 plus scale × 64, is charged to the bank
        // account rather than the credit card.
        targetObject.insertTransactionValues(0, scale * 104, "-", shoppingName3 + "," + category30 + "," + foodDrinks3 + "," + scale * 64, bankAccountName, daysAgo62,
                null, null, true, false, null, null);
        targetObject.insertTransactionValues(0, amount2, userContext.getString(R.string.transports), null, walletName, now - 5533440000L, null, null, true, false, null, null);
        targetObject.insertTransactionValues(0, amount5, userContext.getString(R.string.entertainment), null, walletName, now - 5706360000L, null, null, true, false, null, null);
        targetObject.insertTransactionValues(0, amount34, ComputeUtils.concat3(userContext.getString(R.string.food), "/", userContext.getString(R.string.drinks)), null,
                creditCardName, now - 5792820000L, null, null, true, false, null, null);
        targetObject.insertTransactionValues(0, amount30, userContext.getString(R.string.fuel), null, walletName, now - 6052200000L, null, null, true, false, null, null);
        final long daysAgo71 = now - 6138660000L;
        targetObject.insertTransactionValues(0, amount3, userContext.getString(R.string.bar), null, walletName, daysAgo71, null, null, true, false, null, null);
        targetObject.insertTransactionValues(0, amount2, userContext.getString(R.string.transports), null, walletName, daysAgo71, null, null, true, false, null, null);
        targetObject.insertTransactionValues(0, scale * 21, userContext.getString(R.string.entertainment), null, bankAccountName, now - 6225120000L, null, null, true, false,
                null, null);
        final long daysAgo73 = now - 6311580000L;
        targetObject.insertTransactionValues(0, scale * 37, ComputeUtils.concat3(userContext.getString(R.string.food), "/", userContext.getString(R.string.drinks)), null,
                bankAccountName, daysAgo73, null, null, true, false, null, null);
        targetObject.insertTransactionValues(0, scale * 260, userContext.getString(R.string.energy_bill), null, bankAccountName, daysAgo73, null, null, true, false, null, null);
        targetObject.insertTransactionValues(0, scaleValue * 52.36, userContext.getString(R.string.shopping), null, creditCardName, now - 6398040000L, null, null, true, false,
                null, null);
        targetObject.insertTransactionValues(0, amount40, userContext.getString(R.string.fuel), null, walletName, now - 6484500000L, null, null, true, false, null, null);
        targetObject.insertTransactionValues(0, amount2Point5, userContext.getString(R.string.transports), null, walletName, now - 6570960000L, null, null, true, false, null, null);
        targetObject.insertTransactionValues(0, amount18, userContext.getString(R.string.eating_out), null, walletName, now - 6657420000L, null, null, true, false, null, null);
        targetObject.insertTransactionValues(0, scale * 26, ComputeUtils.concat3(userContext.getString(R.string.food), "/", userContext.getString(R.string.drinks)), null,
                creditCardName, now - 6830340000L, null, null, true, false, null, null);

        // Transfers between wallet and bank account, stored as an income/expense pair
        final double amount100 = scale * 100;
        // Each transfer is an income row on the wallet naming the bank account and a matching
        // expense row on the bank account naming the wallet, with the same amount and date, so the
        // two sides cancel in the combined total.
        targetObject.insertTransactionValues(1, amount100, "Transfer between accounts", null, walletName, daysAgo10, bankAccountName, null, true, false, null, null);
        targetObject.insertTransactionValues(0, amount100, "Transfer between accounts", null, bankAccountName, daysAgo10, walletName, null, true, false, null, null);
        final long daysAgo25 = now - 2161500000L;
        final double amount80 = scale * 80;
        targetObject.insertTransactionValues(1, amount80, "Transfer between accounts", null, walletName, daysAgo25, bankAccountName, null, true, false, null, null);
        targetObject.insertTransactionValues(0, amount80, "Transfer between accounts", null, bankAccountName, daysAgo25, walletName, null, true, false, null, null);
        targetObject.insertTransactionValues(1, amount100, "Transfer between accounts", null, walletName, daysAgo40, bankAccountName, null, true, false, null, null);
        targetObject.insertTransactionValues(0, amount100, "Transfer between accounts", null, bankAccountName, daysAgo40, walletName, null, true, false, null, null);
        targetObject.insertTransactionValues(1, amount50, "Transfer between accounts", null, walletName, daysAgo55, bankAccountName, null, true, false, null, null);
        targetObject.insertTransactionValues(0, amount50, "Transfer between accounts", null, bankAccountName, daysAgo55, walletName, null, true, false, null, null);
        targetObject.insertTransactionValues(1, amount50, "Transfer between accounts", null, walletName, daysAgo65, bankAccountName, null, true, false, null, null);
        targetObject.insertTransactionValues(0, amount50, "Transfer between accounts", null, bankAccountName, daysAgo65, walletName, null, true, false, null, null);
        final long daysAgo80 = now - 6916800000L;
        targetObject.insertTransactionValues(1, amount120, "Transfer between accounts", null, walletName, daysAgo80, bankAccountName, null, true, false, null, null);
        targetObject.insertTransactionValues(0, amount120, "Transfer between accounts", null, bankAccountName, daysAgo80, walletName, null, true, false, null, null);
        // Transaction later linked to the sample debt
        this.linkedRowId = (int) targetObject.insertTransactionValues(0, amount100, "_debt_", null, bankAccountName, daysAgo20, null, null, true, false, null, null);
    }


    /**
     * Task entry point: runs the whole seeding and always returns Boolean.TRUE, ignoring the value
     * from seedCategories.
     */
    @Override
    public final Object call() {
        seedCategories();
        return Boolean.TRUE;
    }
}
