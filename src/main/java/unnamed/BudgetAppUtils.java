package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.valrotor.easybudget.AppContext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Balance and debt bookkeeping over the budget database.
 */
public final class BudgetAppUtils {
    private BudgetAppUtils() {
    }

    /**
     * Recomputes the stored balance of every account and credit card from its transactions.
     * With cloudSave, a row whose balance changed is marked for sync (syncState 2).
     */
    /**
     * A downloaded debt's related transactions ("$"-separated online ids) as the local column
     * stores them ("$"-separated row ids); ids not found here are dropped.
     */
    public static String toTransactionIdsString(BudgetDatabase database, String onlineIds) {
        if (onlineIds == null || onlineIds.isEmpty()) {
            return "";
        }
        java.util.ArrayList<String> ids = new java.util.ArrayList<>();
        for (String onlineId : onlineIds.split("\\$")) {
            int id = SyncIdUtils.getIncomeOrExpenseId(database, onlineId);
            if (id > 0) {
                ids.add(String.valueOf(id));
            }
        }
        return android.text.TextUtils.join("$", ids);
    }

    public static void recalculateAllBalances(Context context, boolean cloudSave) {
        BudgetDatabase database = BundleUtils.openDatabase(context);
        ArrayList<AccountData> accounts = database.getAccounts(true, true);
        for (AccountData account : accounts) {
            recalculate(database, "account", account.id, account.name, account.initialFunds, account.value, account.isBankSynced(), cloudSave);
        }
        ArrayList<CreditCard> cards = database.getCreditCards(true);
        for (CreditCard card : cards) {
            recalculate(database, "credit_cards", card.id, card.name, 0.0, card.value, false, cloudSave);
        }
        database.close();
        AppContext.reloadExchangeRates(context);
    }

    /** Recomputes the stored balance of one account from its transactions. */
    public static void recalculateAccountBalance(Context context, AccountData account, boolean cloudSave) {
        BudgetDatabase database = BundleUtils.openDatabase(context);
        recalculate(database, "account", account.id, account.name, account.initialFunds, account.value, account.isBankSynced(), cloudSave);
        database.close();
    }

    /**
     * Balance = initial funds + incomes - expenses of every transaction of that account or card,
     * transfers and card bills included. A bank-synced account keeps the balance the bank gave.
     */
    private static void recalculate(BudgetDatabase database, String table, int id, String name, double initialFunds, double oldValue,
                                    boolean bankSynced, boolean cloudSave) {
        if (bankSynced || TextUtils.isEmpty(name)) {
            return;
        }
        double value = initialFunds + database.sumTotal(name, true, 0L, 0L, null, true, false);
        ContentValues values = new ContentValues();
        values.put("value", value);
        if (cloudSave && value != oldValue) {
            values.put("syncState", 2);
        }
        database.readableDatabase.update(table, values, "_id=?", new String[]{String.valueOf(id)});
    }

    /**
     * The account's balance at the end of date1 and of date2: its current balance less what was
     * booked on it after each date.
     */
    public static double[] computeAccountBalances(Context context, AccountData account, long date1, long date2) {
        BudgetDatabase database = BundleUtils.openDatabase(context);
        double[] balances = new double[]{
                account.value - database.sumTotal(account.name, true, date1 + 1, Long.MAX_VALUE, null, true, false),
                account.value - database.sumTotal(account.name, true, date2 + 1, Long.MAX_VALUE, null, true, false)};
        database.close();
        return balances;
    }

    /** true when the daily data update has not run in the last 12 hours. */
    public static boolean needsDailyUpdate(Context context) {
        long lastRun = AppContext.appPrefs.getSharedPreferences(context).getLong("last_daily_update_worker_run", 0L);
        return System.currentTimeMillis() - lastRun > 43200000L;
    }

    /**
     * Sum of the balances of the accounts in use, each converted to the main currency. accounts,
     * a ":-:"-separated list of account or card names, limits the sum to those.
     */
    public static double getTotalInBaseCurrency(Context context, String accounts) {
        BudgetDatabase database = BundleUtils.openDatabase(context);
        double total = 0.0;
        if (TextUtils.isEmpty(accounts)) {
            ArrayList<AccountData> list = database.getAccounts(true, true);
            for (AccountData account : list) {
                if (account.useAccount == 1) {
                    total += account.value * AppContext.getExchangeRate(context, account.name);
                }
            }
        } else {
            for (String name : accounts.split(":-:")) {
                AccountData account = database.getAccountByName(name);
                if (account != null) {
                    total += account.value * AppContext.getExchangeRate(context, name);
                } else {
                    CreditCard card = database.getCreditCardByName(name);
                    if (card != null) {
                        total += card.value * AppContext.getExchangeRate(context, name);
                    }
                }
            }
        }
        database.close();
        return total;
    }

    /** The amount of a transaction in the currency of the debt's account. */
    private static double amountForDebt(BudgetDatabase database, DebtRecord debt, TransactionData transaction) {
        String debtCurrency = database.getCurrency(debt.account);
        String transactionCurrency = database.getCurrency(transaction.account);
        if (!TextUtils.isEmpty(debtCurrency) && !debtCurrency.equals(transactionCurrency)) {
            return database.getExchangeRate(debt.account) * (transaction.value / database.getExchangeRate(transaction.account));
        }
        return transaction.value;
    }

    /**
     * Books a payback transaction on its debt or credit: the repaid amount grows by the amount
     * (in the debt's currency) and the transaction id joins transactionIds ("12$15").
     */
    public static void applyTransactionToAccount(BudgetDatabase database, DebtRecord debt, TransactionData transaction) {
        if (debt == null || transaction == null) {
            return;
        }
        double repaid = debt.repaidAmount + amountForDebt(database, debt, transaction);
        debt.repaidAmount = repaid > 0.0 ? repaid : 0.0;
        String id = String.valueOf(transaction.id);
        debt.transactionIds = TextUtils.isEmpty(debt.transactionIds) ? id : debt.transactionIds + "$" + id;
        database.updateDebt(debt.id, debt);
    }

    /** Undoes applyTransactionToAccount for a payback that is deleted or changed. */
    public static void revertTransactionFromAccount(BudgetDatabase database, DebtRecord debt, TransactionData transaction) {
        if (debt == null || transaction == null) {
            return;
        }
        double repaid = debt.repaidAmount - amountForDebt(database, debt, transaction);
        debt.repaidAmount = repaid > 0.0 ? repaid : 0.0;
        if (!TextUtils.isEmpty(debt.transactionIds)) {
            ArrayList<String> ids = new ArrayList<>();
            for (String id : debt.transactionIds.split("\\$")) {
                if (!id.equals(String.valueOf(transaction.id))) {
                    ids.add(id);
                }
            }
            debt.transactionIds = TextUtils.join("$", ids);
        }
        database.updateDebt(debt.id, debt);
    }

    /** The "$"-joined transaction ids of a debt as a comma list for "_id IN (...)". */
    public static String normalizeIdList(String ids) {
        return TextUtils.isEmpty(ids) ? "" : ids.replace("$", ",");
    }

    /**
     * The coming occurrences of the scheduled transactions (kind 0 expense, 1 income; type 2 takes
     * both) that fall strictly after from and strictly before to, as transactions made from them
     * (state 1). categories (", "-separated) and accounts (":-:"-separated) filter when given; a
     * split row counts with the amounts of the listed categories only. A schedule with 0
     * repetitions has no end and counts at most 1000 occurrences. refundsOnly keeps the income
     * refunds only.
     */
    private static ArrayList<TransactionData> occurrences(Calendar calendar, BudgetDatabase database, int type, String categories,
                                                             String accounts, long from, long to, boolean refundsOnly) {
        ArrayList<TransactionData> result = new ArrayList<>();
        Calendar cal = calendar != null ? calendar : Calendar.getInstance();
        HashSet<String> accountSet = TextUtils.isEmpty(accounts) ? null : new HashSet<>(Arrays.asList(accounts.split(":-:")));
        ArrayList rows = BudgetDatabase.read(database.queryScheduledTransactions(type == 0 || type == 1 ? type : -1, categories, null, null), 0, 0, true);
        for (Object row : rows) {
            ScheduledTransactionData record = (ScheduledTransactionData) row;
            if (record.kind > 1 || (refundsOnly && !(record.kind == 1 && record.active))) {
                continue;
            }
            if (accountSet != null && !accountSet.contains(record.symbol)) {
                continue;
            }
            double amount = record.amount;
            if (!TextUtils.isEmpty(categories) && "-".equals(record.note)) {
                HashMap<String, Double> split = JsonUtils.parseCategoryAmounts(record.currency);
                amount = 0.0;
                for (String category : categories.split(", ")) {
                    Double part = split.get(category);
                    if (part != null) {
                        amount += part;
                    }
                }
            }
            int repetitions = record.flags == 0 ? 1000 : record.flags;
            long next = record.date;
            cal.setTimeInMillis(next);
            while (next < to && repetitions > 0) {
                if (next > from) {
                    TransactionData occurrence = record.toModel();
                    occurrence.value = amount;
                    occurrence.date = next;
                    occurrence.valueDate = next;
                    result.add(occurrence);
                }
                if (record.sortOrder <= 0) {
                    break;
                }
                switch (record.priority) {
                    case 0:
                        cal.add(Calendar.DATE, record.sortOrder);
                        break;
                    case 1:
                        cal.add(Calendar.WEEK_OF_YEAR, record.sortOrder);
                        break;
                    case 2:
                        cal.add(Calendar.MONTH, record.sortOrder);
                        break;
                    default:
                        cal.add(Calendar.YEAR, record.sortOrder);
                        break;
                }
                next = cal.getTimeInMillis();
                repetitions--;
            }
        }
        return result;
    }

    /** Sum of occurrences: incomes add, expenses subtract; convert turns each into the main currency. */
    private static double sum(Context context, ArrayList<TransactionData> occurrences, boolean convert) {
        double total = 0.0;
        for (TransactionData occurrence : occurrences) {
            double value = convert ? occurrence.value * AppContext.getExchangeRate(context, occurrence.account) : occurrence.value;
            total += occurrence.type == 0 ? -value : value;
        }
        return total;
    }

    /**
     * The scheduled transactions still to come between from and to, as transactions (see
     * occurrences). The last three arguments are the caller's display options; the list is the
     * same for all of them.
     */
    public static ArrayList<TransactionData> collectTransactionsInRange(int type, long from, long to, BudgetDatabase database, String categories,
                                                                         String accounts, boolean convert, boolean withAccount, boolean sorted) {
        return occurrences(null, database, type, categories, accounts, from, to, false);
    }

    /**
     * What the scheduled transactions still to come between from and to add to a balance:
     * incomes positive, expenses negative, in the main currency with convert. excludeCardBills
     * leaves out the card bills received as incomes.
     */
    public static double computeBalanceTotal(Context context, Calendar calendar, int type, String categories, String accounts, long from, long to,
                                             boolean convert, boolean excludeCardBills) {
        BudgetDatabase database = BundleUtils.openDatabase(context);
        ArrayList<TransactionData> list = occurrences(calendar, database, type, categories, accounts, from, to, false);
        database.close();
        if (excludeCardBills) {
            ArrayList<TransactionData> kept = new ArrayList<>();
            for (TransactionData occurrence : list) {
                if (occurrence.type != 1 || !("CCARD_Monthly_Bill".equals(occurrence.category) || "CCARD_Manual_Bill".equals(occurrence.category))) {
                    kept.add(occurrence);
                }
            }
            list = kept;
        }
        return sum(context, list, convert);
    }

    /**
     * What the given scheduled transactions add between from and to (incomes positive, expenses
     * negative; type 0 or 1 keeps only that kind), only those of the categories listed in
     * categories (", "-separated) when it is set; in the main currency with convert.
     */
    public static double sumTransactionsInRange(Context context, Calendar calendar, ArrayList schedules, int type, long from, long to,
                                                String categories, boolean convert, boolean withTransfers, boolean withDebts) {
        java.util.List<String> kept = TextUtils.isEmpty(categories) ? null : Arrays.asList(categories.split(", "));
        ArrayList<TransactionData> list = new ArrayList<>();
        for (Object item : schedules) {
            ScheduledTransactionData schedule = (ScheduledTransactionData) item;
            if ((type == 0 || type == 1) && schedule.kind != type
                    || kept != null && !kept.contains(schedule.note)
                    || !withTransfers && "Transfer between accounts".equals(schedule.note)
                    || !withDebts && ("_debt_".equals(schedule.note) || "_credit_".equals(schedule.note))) {
                continue;
            }
            list.addAll(getOccurrencesInRange(context, calendar, schedule, from, to));
        }
        return sum(context, list, convert);
    }

    /** The scheduled refunds still to come between from and to (a positive amount). */
    public static double computeScheduledBalance(Context context, Calendar calendar, String accounts, long from, long to, boolean convert) {
        BudgetDatabase database = BundleUtils.openDatabase(context);
        ArrayList<TransactionData> list = occurrences(calendar, database, 1, null, accounts, from, to, true);
        database.close();
        return sum(context, list, convert);
    }

    /**
     * The occurrences of one scheduled transaction from start to end, both included, as
     * transactions made from it (state 1), stepped by its period (0 days, 1 weeks, 2 months, 3
     * years) and repeat interval. 0 repetitions mean no end (at most 1000 occurrences).
     */
    public static ArrayList<TransactionData> getOccurrencesInRange(Context context, Calendar calendar, ScheduledTransactionData schedule, long start, long end) {
        ArrayList<TransactionData> result = new ArrayList<>();
        Calendar cal = calendar != null ? calendar : Calendar.getInstance();
        int repetitions = schedule.flags == 0 ? 1000 : schedule.flags;
        long next = schedule.date;
        cal.setTimeInMillis(next);
        while (next <= end && repetitions > 0) {
            if (next >= start) {
                TransactionData occurrence = schedule.toModel();
                occurrence.date = next;
                occurrence.valueDate = next;
                result.add(occurrence);
            }
            if (schedule.sortOrder <= 0) {
                break;
            }
            int field = schedule.priority == 0 ? Calendar.DATE : schedule.priority == 1 ? Calendar.WEEK_OF_YEAR
                    : schedule.priority == 2 ? Calendar.MONTH : Calendar.YEAR;
            cal.add(field, schedule.sortOrder);
            next = cal.getTimeInMillis();
            repetitions--;
        }
        return result;
    }

    /**
     * What is still to come for a debt: its pending confirmations (linked_id) and its scheduled
     * paybacks (linked_obj_id, one occurrence each), as transactions.
     */
    public static ArrayList<TransactionData> getPendingAndScheduledTransactions(BudgetDatabase database, int debtId) {
        ArrayList<TransactionData> list = new ArrayList<>();
        ArrayList pending = BudgetDatabase.readPendingTransactions(database.readableDatabase.query("pending_conf_trs", null,
                "linked_id=?", new String[]{String.valueOf(debtId)}, null, null, "date DESC"));
        for (Object item : pending) {
            list.add(((RecordWrapper) item).getRecord());
        }
        for (Object item : database.getScheduledTransactionsByLinkedObject(debtId)) {
            list.add(((ScheduledTransactionData) item).toModel());
        }
        return list;
    }

    /**
     * The occurrence after the schedule's date: repeat_every (sortOrder) days, weeks, months or
     * years later by its period (priority 0 to 3), as the daily update books it.
     */
    public static long nextOccurrenceTime(ScheduledTransactionData schedule) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(schedule.date);
        int[] fields = {Calendar.DAY_OF_MONTH, Calendar.WEEK_OF_YEAR, Calendar.MONTH, Calendar.YEAR};
        if (schedule.priority >= 0 && schedule.priority < fields.length) {
            calendar.add(fields[schedule.priority], schedule.sortOrder);
        }
        return calendar.getTimeInMillis();
    }

    /** Title of a debt: "To: name" for a debt (type 0), "From: name" for a credit. */
    public static String getDebtTitle(Context context, int type, String fromTo) {
        return StringUtils.concat(context.getString(type == 0 ? com.valrotor.easybudget.R.string.to_colon : com.valrotor.easybudget.R.string.from_colon), " ", fromTo);
    }
}
