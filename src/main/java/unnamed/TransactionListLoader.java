/*
 * Builds the paged data source for the transaction list: each create call clears the fragment's
 * filter state, reads list and search settings from shared preferences, sets the date range, opens
 * a cursor over matching rows and sometimes a separate list of pending records, then wraps both in
 * a TransactionListDataSource. applyDefaultPeriod, or applyAccountPeriod on an account screen,
 * writes periodStart and periodEnd onto the fragment from the static periodShown and dateOffset.
 * updatePeriodTitle may then trim the end and switch a yearly view to monthly. State passes
 * through fragment and static fields, so each period must be set before the query that reads it.
 */
package unnamed;

import androidx.paging.DataSource;
import androidx.appcompat.app.AppCompatActivity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MergeCursor;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.TextView;

import com.valrotor.easybudget.AppContext;
import com.valrotor.easybudget.R;

import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;

public final class TransactionListLoader extends DataSource.Factory<Integer, TransactionListItem> {

    /**
     * Every method here reads its settings from this fragment and writes its results back onto it:
     * the period bounds, the search fields, the flags and finally cursorHolder.
     */
    public final com.valrotor.easybudget.TransactionsFragment fragment;
    public final Context context;
    /**
     * Shared by create and applyDefaultPeriod and opened again on each create; updatePeriodTitle
     * uses its own instance, which it opens and closes itself.
     */
    public final BudgetDatabase database;

    public TransactionListLoader(com.valrotor.easybudget.TransactionsFragment fragment, AppCompatActivity context) {
        this.fragment = fragment;
        this.context = context;
        this.database = new BudgetDatabase(context);
        // A new loader starts with the fragment's view holder cache empty, so no holder cached for
        // an earlier load is reused.
        fragment.viewHolderCache.clear();
    }

    /**
     * Writes periodStart and periodEnd for an account screen. A day (periodShown 0) and a year
     * (periodShown 2) follow the app-wide rules. Any other value uses the card's billing cycle, or
     * the default rules when there is no card. Both bounds are inclusive millisecond timestamps.
     */
    public final void applyAccountPeriod(CreditCard card) {
        final Calendar calendar = TextFormatter.calendarWith(Calendar.HOUR_OF_DAY, 0, Calendar.MINUTE, 0);
        // Seconds and milliseconds are zeroed here so every start falls exactly on a whole minute.
        // The later "minus one millisecond" ends depend on this.
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        final com.valrotor.easybudget.TransactionsFragment fragment = this.fragment;
        switch (com.valrotor.easybudget.TransactionsFragment.periodShown) {
            case 0: {
                // The day is shifted by dateOffset days, so -1 gives the day before and 1 the day
                // after.
                calendar.add(Calendar.DAY_OF_MONTH, com.valrotor.easybudget.TransactionsFragment.dateOffset);
                fragment.periodStart = calendar.getTimeInMillis();
                calendar.set(Calendar.HOUR_OF_DAY, 23);
                calendar.set(Calendar.MINUTE, 59);
                // The end is the same day at 23:59:59.999, so a transaction stamped at any moment
                // of that day is inside the range.
                fragment
                        .periodEnd = TextFormatter.setAndGetMillis(calendar, Calendar.SECOND, 59, Calendar.MILLISECOND, 999);
                break;
            }

            case 2: {
                // The day test runs on today's month before January is fixed, so only a day
                // before firstDayOfMonth in January steps back to last year. With firstDayOfMonth
                // 5, on 3 January the start is 5 January of last year; on 3 March, 5 January of
                // this year.
                if (calendar.get(Calendar.DAY_OF_MONTH) < AppUtils2.firstDayOfMonth) {
                    calendar.add(Calendar.MONTH, -1);
                }
                calendar.set(Calendar.MONTH, Calendar.JANUARY);

                calendar.set(Calendar.DAY_OF_MONTH, AppUtils2.firstDayOfMonth);
                // Here dateOffset counts whole years back or forward from the year just chosen.
                calendar.add(Calendar.YEAR, com.valrotor.easybudget.TransactionsFragment.dateOffset);
                fragment.periodStart = calendar.getTimeInMillis();
                // The end is one year after the start less one millisecond. A start on 5 January
                // therefore ends on 4 January of the next year at 23:59:59.999.
                fragment
                        .periodEnd = TextFormatter.addSetAndGetMillis(calendar, Calendar.YEAR, 1, Calendar.MILLISECOND, -1);
                break;
            }

            default: {
                // Without a card, the default rules apply. They also trim the end to the latest
                // transaction, which the card branch below never does.
                if (card == null) {
                    applyDefaultPeriod();
                } else {
                    // The cycle opens on the card's starting day. With starting day 15, on 10
                    // March the start steps back to 15 February; on 20 March it is 15 March.
                    // dateOffset then moves it by whole cycles.
                    if (calendar.get(Calendar.DAY_OF_MONTH) < card.getStartingDay()) {
                        calendar.add(Calendar.MONTH, -1);
                    }
                    calendar.set(Calendar.DAY_OF_MONTH, card.getStartingDay());
                    calendar.add(Calendar.MONTH, com.valrotor.easybudget.TransactionsFragment.dateOffset);
                    fragment.periodStart = calendar.getTimeInMillis();
                    // The month length is read after the start has been set, so it is the length
                    // of the start's month. From 15 February in a 28-day February, adding 28 days
                    // and taking off 1 ms ends the cycle at 14 March 23:59:59.999.
                    final int actualMaximum = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
                    calendar.add(Calendar.DAY_OF_MONTH, actualMaximum);
                    calendar.add(Calendar.MILLISECOND, -1);
                    fragment.periodEnd = calendar.getTimeInMillis();
                }
                break;
            }
        }
    }

    /**
     * Writes the app-wide day, month or year range onto the fragment. For the current or a later
     * period it then pulls the end back toward the present. This trim can also move periodEnd when
     * it was computed by applyAccountPeriod without a card.
     */
    public final void applyDefaultPeriod() {
        final Calendar calendar = TextFormatter.calendarWith(Calendar.HOUR_OF_DAY, 0, Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        final BudgetDatabase database = this.database;
        final com.valrotor.easybudget.TransactionsFragment fragment = this.fragment;
        switch (com.valrotor.easybudget.TransactionsFragment.periodShown) {
            case 0: {
                calendar.add(Calendar.DAY_OF_MONTH, com.valrotor.easybudget.TransactionsFragment.dateOffset);
                fragment.periodStart = calendar.getTimeInMillis();
                // For a single day the end is the start plus one day less one millisecond, which
                // is 23:59:59.999 of the same day.
                fragment
                        .periodEnd = TextFormatter.addSetAndGetMillis(calendar, Calendar.DAY_OF_MONTH, 1, Calendar.MILLISECOND, -1);
                break;
            }

            case 1: {
                // A month runs from firstDayOfMonth to the day before it in the next month. With
                // firstDayOfMonth 5, on 3 March the start is 5 February; February's 28 days lead
                // to an end of 4 March 23:59:59.999.
                if (calendar.get(Calendar.DAY_OF_MONTH) < AppUtils2.firstDayOfMonth) {
                    calendar.add(Calendar.MONTH, -1);
                }
                calendar.set(Calendar.DAY_OF_MONTH, AppUtils2.firstDayOfMonth);
                calendar.add(Calendar.MONTH, com.valrotor.easybudget.TransactionsFragment.dateOffset);
                fragment.periodStart = calendar.getTimeInMillis();
                final int actualMaximum = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
                calendar.add(Calendar.DAY_OF_MONTH, actualMaximum);
                calendar.add(Calendar.MILLISECOND, -1);
                fragment.periodEnd = calendar.getTimeInMillis();
                break;
            }

            default: {
                // Unlike the yearly case in applyAccountPeriod, there is no step back to last year
                // here. The year always begins in January on firstDayOfMonth.
                calendar.set(Calendar.MONTH, Calendar.JANUARY);
                calendar.set(Calendar.DAY_OF_MONTH, AppUtils2.firstDayOfMonth);
                calendar.add(Calendar.YEAR, com.valrotor.easybudget.TransactionsFragment.dateOffset);
                fragment.periodStart = calendar.getTimeInMillis();
                fragment
                        .periodEnd = TextFormatter.addSetAndGetMillis(calendar, Calendar.YEAR, 1, Calendar.MILLISECOND, -1);
                // Without an explicit search period, the yearly view starts at the first recorded transaction
                if (!fragment.isDetached && TextUtils.isEmpty(fragment.accountId) && AppUtils2.firstDayOfMonth == 1) {
                    // Kinds above 2 are queried as kind 2, the same clamp used for the trim below.
                    final int n = fragment.transactionKind;
                    long firstDate;
                    // The cursor is closed by try-with-resources even when reading the date column
                    // throws.
                    try (final Cursor queryTransactionsPaged = database.queryTransactionsPaged(n > 2 ? 2 : n, fragment.periodEnd, 1)) {
                        if (queryTransactionsPaged.moveToFirst()) {
                            firstDate = queryTransactionsPaged.getLong(queryTransactionsPaged.getColumnIndexOrThrow("date"));
                        } else {
                            // With no row the date is 0, which is never after the start of any
                            // year from 1970 on. The start is then left as computed.
                            firstDate = 0L;
                        }
                    }
                    if (firstDate > fragment.periodStart) {
                        fragment.periodStart = firstDate;
                    }
                }
                break;
            }
        }
        // For the current or a future period, the end is cut back to the later of now and the
        // first record's date, but only when that record lies before the computed end.
        if (com.valrotor.easybudget.TransactionsFragment.dateOffset >= 0) {
            final int n = fragment.transactionKind;
            final ArrayList<TransactionData> newest = database.getTransactionsLimited(n <= 2 ? n : 2, 1, fragment.accountId);
            if (!newest.isEmpty()) {
                final TransactionData transaction = newest.get(0);
                // Example: a yearly end of 31 December, a record dated 10 March and a current time
                // of 12 March give an end of 12 March. A record dated after now but before the end
                // becomes the end itself.
                if (fragment.periodEnd > transaction.date) {
                    long end = transaction.date;
                    if (System.currentTimeMillis() > end) {
                        end = System.currentTimeMillis();
                        fragment.periodEnd = end;
                    } else {
                        fragment.periodEnd = end;
                    }
                    final long start = fragment.periodStart;
                    // With a future period, such as dateOffset 1 on a daily view, the start can
                    // lie after now. The end is then set to 1,000,000 ms past the start, so the
                    // range is never inverted.
                    if (end < start) {
                        fragment.periodEnd = start + 1000000L;
                    }
                }
            }
        }
    }

    /**
     * Acts only on a current or future yearly view. It trims periodEnd to the later of now and the
     * first record's date. When list holds any records, it switches the shared view to monthly and
     * posts the month title to the screen.
     */
    public final void updatePeriodTitle(final ArrayList<TransactionData> list) {
        if (com.valrotor.easybudget.TransactionsFragment.periodShown == 2 && com.valrotor.easybudget.TransactionsFragment.dateOffset >= 0) {
            // A separate database instance is opened and closed here, so the loader's own database
            // stays as create left it.
            final BudgetDatabase budgetDatabase = new BudgetDatabase(this.context);
            budgetDatabase.openWritableDatabase();
            final com.valrotor.easybudget.TransactionsFragment fragment = this.fragment;
            final ArrayList<TransactionData> newest = budgetDatabase.getTransactionsLimited(2, 1, fragment.accountId);
            budgetDatabase.close();
            if (!newest.isEmpty()) {
                final TransactionData transaction = newest.get(0);
                if (fragment.periodEnd > transaction.date) {
                    // Same trim as in applyDefaultPeriod, but always with kind 2 regardless of the
                    // fragment's transactionKind.
                    fragment.periodEnd = Math.max(transaction.date, System.currentTimeMillis());
                }
            }
            if (list != null && !list.isEmpty()) {
                // Changing the static periodShown affects later period calculations. The range of
                // the current load keeps the yearly start already computed.
                com.valrotor.easybudget.TransactionsFragment.periodShown = 1;
                final Calendar instance = Calendar.getInstance();
                if (instance.get(Calendar.DAY_OF_MONTH) < AppUtils2.firstDayOfMonth) {
                    instance.add(Calendar.MONTH, -1);
                }
                instance.set(Calendar.DAY_OF_MONTH, AppUtils2.firstDayOfMonth);
                instance.add(Calendar.MONTH, com.valrotor.easybudget.TransactionsFragment.dateOffset);
                // The month title is built with the monthly rule, e.g. firstDayOfMonth 5 on 3
                // March gives February. It is formatted as the full month name and year in the
                // default zone and locale.
                final String format = ZonedDateTime.ofInstant(instance.toInstant(), ZoneId.systemDefault()).format(DateTimeFormatter.ofPattern("MMMM yyyy"));
                final TextView textView = fragment.rootView.findViewById(R.id.textview_transactions_list_period_title);
                // The text view is updated through a post to the main looper, so the change runs
                // on the UI thread whichever thread create runs on.
                new Handler(Looper.getMainLooper()).post(new MainThreadRunnable(3, textView, format));
                return;
            }
            // This inversion guard runs only when no switch to monthly happened, because that
            // branch returns first.
            if (fragment.periodEnd < fragment.periodStart) {
                fragment.periodEnd = fragment.periodStart + 1000000L;
            }
        }
    }

    @Override
    public final DataSource<Integer, TransactionListItem> create() {
        final com.valrotor.easybudget.TransactionsFragment fragment = this.fragment;
        fragment.isDetached = false;
        fragment.isLoading = false;
        fragment.hasSearchFilter = false;
        fragment.hasPendingRefresh = false;
        fragment.maxAmount = 0.0;
        fragment.minAmount = 0.0;
        Cursor resultCursor = null;
        fragment.searchNotes = null;
        fragment.searchFromTo = null;
        fragment.searchText = null;

        final SharedPreferences prefs = AppContext.appPrefs.getSharedPreferences(this.context);
        int sortMode;

        // Screens other than types 0 and 2 get fixed list settings and keep whatever period the
        // fragment already holds. Cases 6 to 10 below query with that period.
        if (com.valrotor.easybudget.TransactionsFragment.transactionType != 0 && com.valrotor.easybudget.TransactionsFragment.transactionType != 2) {
            com.valrotor.easybudget.TransactionsFragment.lastTransactionType = 0;
            fragment.dateRangeMode = 0;
            fragment.isAccountScreen = true;
        } else {
            if (com.valrotor.easybudget.TransactionsFragment.transactionType == 0) {
                // Types 0 and 2 keep separate stored filter settings. The default for showing
                // special rows differs between them: false on the general list, true on the
                // account list.
                fragment.transactionKind = prefs.getInt("transactions_page_filter_by_type", 2);
                fragment.isAccountScreen = prefs.getBoolean("transactions_page_filter_type_show_special", false);
                fragment.scrollState = prefs.getInt("transactions_page_filter_checked_state", 0);
                sortMode = (fragment.dateRangeMode = prefs.getInt("transactions_page_filter_order_by", 0));
            } else {
                fragment.transactionKind = prefs.getInt("account_tr_filter_by_type", 2);
                fragment.isAccountScreen = prefs.getBoolean("account_tr_filter_type_show_special", true);
                fragment.scrollState = prefs.getInt("account_tr_filter_checked_state", 0);
                sortMode = (fragment.dateRangeMode = prefs.getInt("account_tr_filter_order_by", 0));
            }
            // lastTransactionType becomes 2 only on a yearly view using the default ordering with
            // dividers enabled; every other combination sets 0.
            if (sortMode != 0 || !prefs.getBoolean("transaction_list_use_divider", true)) {
                com.valrotor.easybudget.TransactionsFragment.lastTransactionType = 0;
            } else {
                switch (com.valrotor.easybudget.TransactionsFragment.periodShown) {
                    case 0:
                    case 1:
                        com.valrotor.easybudget.TransactionsFragment.lastTransactionType = 0;
                        break;
                    default:
                        com.valrotor.easybudget.TransactionsFragment.lastTransactionType = 2;
                }
            }
            // Types 0 and 2 compute their own period below, so any earlier range is cleared first.
            fragment.periodStart = 0L;
            fragment.periodEnd = 0L;
        }

        final BudgetDatabase database = this.database;
        database.openWritableDatabase();
        ArrayList<TransactionData> pendingList;
        switch (com.valrotor.easybudget.TransactionsFragment.transactionType) {
            case 0: {
                // Saved search settings count only if they were stored within the last hour
                // (3,600,000 ms). Older ones are ignored and the plain list is shown.
                if (prefs.getLong("pref_transactions_use_search_time", 0L) > System.currentTimeMillis() - 3600000L) {
                    fragment.hasPendingRefresh = fragment.dateRangeMode == 0;

                    if (prefs.getBoolean("pref_transactions_search_use_category", false)) {
                        fragment.isLoading = true;
                        fragment.searchText = prefs.getString("pref_transactions_search_category", null);
                    }
                    if (prefs.getBoolean("pref_transactions_search_use_from_to", false)) {
                        fragment.isLoading = true;
                        fragment.searchFromTo = prefs.getString("pref_transactions_search_from_to", null);
                    }
                    if (prefs.getBoolean("pref_transactions_search_use_notes", false)) {
                        fragment.isLoading = true;
                        fragment.searchNotes = prefs.getString("pref_transactions_search_notes", null);
                    }
                    if (prefs.getBoolean("pref_transactions_search_use_value", false)) {
                        // The value filter is stored as "min#max", e.g. "10#50". Anything that
                        // does not split into exactly two parts is ignored, and each part must
                        // parse as a double.
                        final String[] split = prefs.getString("pref_transactions_search_value", "").split("#");
                        if (split.length == 2) {
                            fragment.isLoading = true;
                            fragment.minAmount = Double.parseDouble(split[0]);
                            fragment.maxAmount = Double.parseDouble(split[1]);
                        }
                    }
                    if (prefs.getBoolean("pref_transactions_search_use_period", false)) {
                        fragment.periodStart = prefs.getLong("pref_transactions_search_period_date_from", 0L);
                        fragment.periodEnd = prefs.getLong("pref_transactions_search_period_date_to", 0L);
                        // isDetached marks that an explicit search period is in force.
                        // applyDefaultPeriod checks this flag before moving the yearly start to
                        // the first recorded transaction.
                        fragment.isDetached = true;
                        // A range shorter than a grouping level drops it to 0. For level 1 the
                        // limit is 864,000,000 ms, which is 10 days. For level 2 it is
                        // 13,392,000,000 ms, which is 155 days.
                        switch (com.valrotor.easybudget.TransactionsFragment.lastTransactionType) {
                            case 1: {
                                if (fragment.periodEnd - fragment.periodStart < 864000000L) {
                                    com.valrotor.easybudget.TransactionsFragment.lastTransactionType = 0;
                                }
                                break;
                            }
                            case 2: {
                                if (fragment.periodEnd - fragment.periodStart < 13392000000L) {
                                    com.valrotor.easybudget.TransactionsFragment.lastTransactionType = 0;
                                }
                                break;
                            }
                        }
                    } else {
                        applyDefaultPeriod();
                    }
                    final int kind = fragment.transactionKind;
                    // A kind of 3 or more is queried as kind 2 without the category filter.
                    resultCursor = kind < 3
                            ? database.queryTransactionsFull(kind, null, fragment.isAccountScreen, fragment.periodStart, fragment.periodEnd, fragment.searchText, true, fragment.searchNotes, fragment.searchFromTo, false, fragment.minAmount, fragment.maxAmount, fragment.scrollState, fragment.dateRangeMode)
                            : database.queryTransactionsFull(2, null, fragment.isAccountScreen, fragment.periodStart, fragment.periodEnd, null, true, fragment.searchNotes, fragment.searchFromTo, false, fragment.minAmount, fragment.maxAmount, fragment.scrollState, fragment.dateRangeMode);
                } else {
                    // The && binds tighter than ||, so this holds for any daily view, or for a
                    // monthly view at level 0, and then only with the default ordering.
                    if (com.valrotor.easybudget.TransactionsFragment.periodShown == 1 && com.valrotor.easybudget.TransactionsFragment.lastTransactionType == 0 || com.valrotor.easybudget.TransactionsFragment.periodShown == 0) {
                        fragment.hasPendingRefresh = fragment.dateRangeMode == 0;
                    }
                    applyDefaultPeriod();
                    final int kind = fragment.transactionKind;
                    // The search fields were cleared at the top of create, so both calls here run
                    // without search filters.
                    resultCursor = kind < 3
                            ? database.queryTransactionsFull(kind, null, fragment.isAccountScreen, fragment.periodStart, fragment.periodEnd, null, true, null, null, false, 0.0, 0.0, fragment.scrollState, fragment.dateRangeMode)
                            : database.queryTransactionsFull(2, null, fragment.isAccountScreen, fragment.periodStart, fragment.periodEnd, null, true, fragment.searchNotes, fragment.searchFromTo, false, fragment.minAmount, fragment.maxAmount, fragment.scrollState, fragment.dateRangeMode);
                }
                pendingList = null;
                break;
            }

            case 2: {
                // The account id is looked up as a credit card. A null card means the account has
                // no card-specific billing cycle.
                final CreditCard card = database.getCreditCardByName(fragment.accountId);
                // A card cycle that does not begin on firstDayOfMonth cannot line up with the
                // yearly grouping, so grouping is turned off.
                if (card != null && card.getStartingDay() != AppUtils2.firstDayOfMonth) {
                    com.valrotor.easybudget.TransactionsFragment.lastTransactionType = 0;
                }

                final int orderBy = fragment.dateRangeMode;
                fragment.hasPendingRefresh = orderBy == 0;
                // hasSearchFilter starts true only for an unfiltered account view in the default
                // order with ignoreAccountPeriod set. Each active search field below turns it off
                // again.
                fragment.hasSearchFilter = fragment.ignoreAccountPeriod && fragment.transactionKind == 2 && fragment.isAccountScreen && fragment.scrollState == 0 && orderBy == 0;

                if (prefs.getLong("pref_account_transactions_use_search_time", 0L) > System.currentTimeMillis() - 3600000L) {
                    if (prefs.getBoolean("pref_account_transactions_search_use_category", false)) {
                        fragment.searchText = prefs.getString("pref_account_transactions_search_category", null);
                        fragment.isLoading = true;
                        fragment.hasSearchFilter = false;
                    }
                    if (prefs.getBoolean("pref_account_transactions_search_use_from_to", false)) {
                        fragment.searchFromTo = prefs.getString("pref_account_transactions_search_from_to", null);
                        fragment.isLoading = true;
                        fragment.hasSearchFilter = false;
                    }
                    if (prefs.getBoolean("pref_account_transactions_search_use_notes", false)) {
                        fragment.searchNotes = prefs.getString("pref_account_transactions_search_notes", null);
                        fragment.isLoading = true;
                        fragment.hasSearchFilter = false;
                    }
                    if (prefs.getBoolean("pref_account_transactions_search_use_value", false)) {
                        final String[] split = prefs.getString("pref_account_transactions_search_value", "").split("#");
                        if (split.length == 2) {
                            fragment.minAmount = Double.parseDouble(split[0]);
                            fragment.maxAmount = Double.parseDouble(split[1]);
                            fragment.isLoading = true;
                            fragment.hasSearchFilter = false;
                        }
                    }
                    if (prefs.getBoolean("pref_account_transactions_search_use_period", false)) {
                        fragment.periodStart = prefs.getLong("pref_account_transactions_search_period_date_from", 0L);
                        fragment.periodEnd = prefs.getLong("pref_account_transactions_search_period_date_to", 0L);
                        fragment.isDetached = true;
                        // Same range-length limits as on the general list: 10 days for level 1 and
                        // 155 days for level 2.
                        switch (com.valrotor.easybudget.TransactionsFragment.lastTransactionType) {
                            case 1: {
                                if (fragment.periodEnd - fragment.periodStart < 864000000L) {
                                    com.valrotor.easybudget.TransactionsFragment.lastTransactionType = 0;
                                }
                                break;
                            }
                            case 2: {
                                if (fragment.periodEnd - fragment.periodStart < 13392000000L) {
                                    com.valrotor.easybudget.TransactionsFragment.lastTransactionType = 0;
                                }
                                break;
                            }
                        }
                        pendingList = null;
                    } else if (!fragment.ignoreAccountPeriod) {
                        applyAccountPeriod(card);
                        // For a card of type 1, unless scrollState is 1, a separate pending list
                        // is built from the records in the cycle and the records from the filtered
                        // totals. Each is kept only if it matches the from/to, notes and amount
                        // filters; the category filter is already passed into both calls.
                        if (card != null && card.cardType == 1 && fragment.scrollState != 1) {
                            pendingList = new ArrayList<>();
                            final int rangeKind = (fragment.transactionKind >= 3) ? -1 : fragment.transactionKind;
                            final ArrayList<TransactionData> collectTransactionsInRange = BudgetAppUtils.collectTransactionsInRange(rangeKind, fragment.periodStart, fragment.periodEnd, database, fragment.searchText, fragment.accountId, true, true, true);
                            for (final TransactionData transaction : collectTransactionsInRange) {
                                if (JsonUtils.matchesSearch(transaction, fragment.searchFromTo, fragment.searchNotes, fragment.minAmount, fragment.maxAmount)) {
                                    pendingList.add(transaction);
                                }
                            }
                            final int totalsKind = (fragment.transactionKind < 3) ? fragment.transactionKind : -1;
                            final ArrayList<RecordWrapper> cycleTotals = (ArrayList<RecordWrapper>) SyncHelpers.calculateFilteredTotal(totalsKind, fragment.periodStart, fragment.periodEnd, database, fragment.searchText, fragment.accountId, true, true, false).second;
                            for (final RecordWrapper recordWrapper : cycleTotals) {
                                final TransactionData transaction = recordWrapper.getRecord();
                                if (JsonUtils.matchesSearch(transaction, fragment.searchFromTo, fragment.searchNotes, fragment.minAmount, fragment.maxAmount)) {
                                    pendingList.add(transaction);
                                }
                            }
                        } else {
                            pendingList = null;
                        }
                        // On a current or future yearly view this may switch the shared view to
                        // monthly and post a new title when pending records exist.
                        if (com.valrotor.easybudget.TransactionsFragment.periodShown == 2 && com.valrotor.easybudget.TransactionsFragment.dateOffset >= 0) {
                            updatePeriodTitle(pendingList);
                        }
                    } else {
                        // With ignoreAccountPeriod set, the account screen uses the app-wide
                        // period instead of the card's cycle.
                        applyDefaultPeriod();
                        pendingList = null;
                    }
                    // The account id restricts the cursor to this account. Kinds of 3 or more are
                    // again queried as kind 2 without the category.
                    final int kind = fragment.transactionKind;
                    if (kind < 3) {
                        resultCursor = database.queryTransactionsFull(kind, fragment.accountId, fragment.isAccountScreen, fragment.periodStart, fragment.periodEnd, fragment.searchText, true, fragment.searchNotes, fragment.searchFromTo, false, fragment.minAmount, fragment.maxAmount, fragment.scrollState, fragment.dateRangeMode);
                    } else {
                        resultCursor = database.queryTransactionsFull(2, fragment.accountId, fragment.isAccountScreen, fragment.periodStart, fragment.periodEnd, null, true, fragment.searchNotes, fragment.searchFromTo, false, fragment.minAmount, fragment.maxAmount, fragment.scrollState, fragment.dateRangeMode);
                    }
                } else {
                    if (fragment.ignoreAccountPeriod) {
                        applyDefaultPeriod();
                        pendingList = null;
                    } else {
                        applyAccountPeriod(card);
                        if (card != null && card.cardType == 1 && fragment.scrollState != 1) {
                            final int rangeKind = (fragment.transactionKind >= 3) ? -1 : fragment.transactionKind;
                            // This is the same pending list as above, built without search
                            // filters, since no recent search is in force.
                            pendingList = BudgetAppUtils.collectTransactionsInRange(rangeKind, fragment.periodStart, fragment.periodEnd, database, null, fragment.accountId, true, true, true);
                            final int totalsKind = (fragment.transactionKind >= 3) ? -1 : fragment.transactionKind;
                            final ArrayList<RecordWrapper> cycleTotals = (ArrayList<RecordWrapper>) SyncHelpers.calculateFilteredTotal(totalsKind, fragment.periodStart, fragment.periodEnd, database, null, fragment.accountId, false, true, false).second;
                            for (final RecordWrapper recordWrapper : cycleTotals) {
                                pendingList.add(recordWrapper.getRecord());
                            }
                        } else {
                            pendingList = null;
                        }
                        if (com.valrotor.easybudget.TransactionsFragment.periodShown == 2 && com.valrotor.easybudget.TransactionsFragment.dateOffset >= 0) {
                            updatePeriodTitle(pendingList);
                        }
                    }
                    final int kind = fragment.transactionKind;
                    if (kind < 3) {
                        // Here the search fields were cleared at the top of create, so both calls
                        // below run without filters.
                        resultCursor = database.queryTransactionsFull(kind, fragment.accountId, fragment.isAccountScreen, fragment.periodStart, fragment.periodEnd, null, true, null, null, false, 0.0, 0.0, fragment.scrollState, fragment.dateRangeMode);
                    } else {
                        resultCursor = database.queryTransactionsFull(2, fragment.accountId, fragment.isAccountScreen, fragment.periodStart, fragment.periodEnd, null, true, fragment.searchNotes, fragment.searchFromTo, false, fragment.minAmount, fragment.maxAmount, fragment.scrollState, fragment.dateRangeMode);
                    }
                }
                break;
            }

            case 6: {
                // The period used here is the one already on the fragment, because create leaves
                // it untouched for type 6.
                final boolean hasAccount = !TextUtils.isEmpty(fragment.accountId);
                // A real category name filters both the pending list and the cursor. An empty name
                // or the "_all_categories_" marker shows every category together with refund
                // totals.
                if (!"_all_categories_".equals(fragment.categoryName) && !TextUtils.isEmpty((CharSequence) fragment.categoryName)) {
                    final String category = fragment.searchText = fragment.categoryName;
                    fragment.isLoading = true;
                    pendingList = BudgetAppUtils.collectTransactionsInRange(2, fragment.periodStart, fragment.periodEnd, database, category, fragment.accountId, true, hasAccount, true);
                    final ArrayList<RecordWrapper> totals = (ArrayList<RecordWrapper>) SyncHelpers.calculateFilteredTotal(2, fragment.periodStart, fragment.periodEnd, database, fragment.searchText, fragment.accountId, true, false, false).second;
                    for (final RecordWrapper recordWrapper : totals) {
                        pendingList.add(recordWrapper.getRecord());
                    }
                    resultCursor = database.queryTransactions(2, fragment.accountId, false, fragment.periodStart, fragment.periodEnd, fragment.searchText, false);
                } else {
                    pendingList = BudgetAppUtils.collectTransactionsInRange(0, fragment.periodStart, fragment.periodEnd, database, null, fragment.accountId, true, hasAccount, true);
                    final ArrayList<RecordWrapper> totals = (ArrayList<RecordWrapper>) SyncHelpers.calculateFilteredTotal(0, fragment.periodStart, fragment.periodEnd, database, null, fragment.accountId, true, false, false).second;
                    totals.addAll((Collection<RecordWrapper>) SyncHelpers.calculateRefundTotal(database, fragment.accountId, fragment.periodStart, fragment.periodEnd, true).second);
                    // Only the totals are sorted before they are appended, so the collected
                    // records stay first in their own order and the sorted totals follow.
                    totals.sort(new ListSortComparator(18));
                    for (final RecordWrapper recordWrapper : totals) {
                        pendingList.add(recordWrapper.getRecord());
                    }
                    resultCursor = database.queryTransactionsForStats(fragment.periodStart, fragment.periodEnd, fragment.accountId);
                }
                // Cases 6 to 10 always set hasPendingRefresh, whatever the ordering setting.
                fragment.hasPendingRefresh = true;
                break;
            }

            case 7: {
                // Without an account, kind 2 is queried across all accounts. With an account id,
                // the fragment's own kind is used.
                if (TextUtils.isEmpty(fragment.accountId)) {
                    resultCursor = database.queryTransactions(2, null, false, fragment.periodStart, fragment.periodEnd, null, true);
                } else {
                    if (fragment.accountId.contains(":-:")) {
                        resultCursor = database.queryTransactions(fragment.transactionKind, fragment.accountId, false, fragment.periodStart, fragment.periodEnd, null, true);
                    } else {
                        resultCursor = database.queryTransactions(fragment.transactionKind, fragment.accountId, false, fragment.periodStart, fragment.periodEnd, null, true);
                    }
                }
                fragment.hasPendingRefresh = true;
                pendingList = null;
                break;
            }

            case 8:
            case 9: {
                if (!TextUtils.isEmpty(fragment.categoryName)) {
                    String categories = fragment.categoryName;
                    if (fragment.useCategoryFilter) {
                        fragment.searchText = categories;
                    } else {
                        // Unless useCategoryFilter is set, the stored names are first passed
                        // through CategoryUtils.expandCategories, and the result becomes both the
                        // search text and the query filter.
                        categories = CategoryUtils.expandCategories(database, categories);
                        fragment.searchText = categories;
                    }
                    fragment.isLoading = true;
                    resultCursor = database.queryTransactions(2, fragment.accountId, false, fragment.periodStart, fragment.periodEnd, categories, false);
                } else {
                    // With no category, the main cursor is merged with refund rows read directly
                    // from the income_or_expense table for the same period.
                    final Cursor transactionsCursor = database.queryTransactionsFull(fragment.transactionKind, fragment.accountId, false, fragment.periodStart, fragment.periodEnd, null, false, null, null, true, 0.0, 0.0, fragment.scrollState, 0);
                    // Refunds are taken from the opposite side: a kind of 0 selects rows with
                    // i_e=1, and any other kind selects rows with i_e=0.
                    final int incomeOrExpense = fragment.transactionKind == 0 ? 1 : 0;
                    final String accountId = fragment.accountId;
                    final long periodStart = fragment.periodStart;
                    final long periodEnd = fragment.periodEnd;
                    final ArrayList<String> selectionArgs = new ArrayList<String>();
                    // The period bounds are appended as numbers and both ends are inclusive.
                    // Account ids go in as bound "?" arguments.
                    final String range = new StringBuilder(database.getDateColumn()).append(" >= ").append(periodStart)
                            .append(" AND ").append(database.getDateColumn()).append(" <= ").append(periodEnd).toString();
                    final String refunds = (incomeOrExpense == 0 || incomeOrExpense == 1 ? range.concat(" AND i_e=" + incomeOrExpense) : range)
                            .concat(" AND is_refund=1");
                    String selection;
                    if (!TextUtils.isEmpty(accountId)) {
                        if (!accountId.contains(":-:")) {
                            selection = refunds.concat(" AND account=?");
                            selectionArgs.add(accountId);
                        } else {
                            String grouped = refunds.concat(" AND (");
                            // For "A:-:B" this builds " AND (account=? OR account=? OR " with
                            // arguments A and B before the trailing cut and the closing bracket.
                            for (String account : accountId.split(":-:")) {
                                grouped = grouped.concat("account=? OR ");
                                selectionArgs.add(account);
                            }
                            // Drop the trailing " OR "
                            selection = grouped.substring(0, grouped.length() - 4).concat(")");
                        }
                    } else {
                        // Without an account, only refund rows with used=1 are included.
                        selection = refunds.concat(" AND used=1");
                    }
                    // MergeCursor returns every row of the main cursor before any refund row, so
                    // refunds follow the list, each block in its own order, rather than mixing in
                    // by date.
                    final Cursor[] cursors = {transactionsCursor,
                            database.readableDatabase.query("income_or_expense", null, selection, selectionArgs.toArray(new String[0]),
                                    null, null, database.getDateColumn().concat(" DESC"))};
                    resultCursor = new MergeCursor(cursors);
                }
                fragment.hasPendingRefresh = true;
                pendingList = null;
                break;
            }

            case 10: {
                // The debt id comes from the fragment's arguments, with 0 when the key is absent.
                final int debtId = fragment.getArguments().getInt("com.valrotor.easybudget.ID", 0);
                final DebtRecord debtById = database.getDebtById(debtId);
                pendingList = BudgetAppUtils.getPendingAndScheduledTransactions(database, debtId);
                // The cursor holds exactly the transactions whose ids the debt record lists, after
                // normalizeIdList. The pending list holds its pending and scheduled ones.
                resultCursor = database.queryTransactionsByIds(BudgetAppUtils.normalizeIdList(debtById.transactionIds));
                fragment.hasPendingRefresh = true;
                // A debt view spans no date range, so both bounds are cleared.
                fragment.periodStart = 0L;
                fragment.periodEnd = 0L;
                break;
            }

            // Any other type gets no pending list, and resultCursor stays null.
            default: {
                pendingList = null;
                break;
            }
        }
        // Only the two list screens, types 0 and 2, get this follow-up action, posted to run on
        // the main looper after create returns.
        switch (com.valrotor.easybudget.TransactionsFragment.transactionType) {
            case 0:
            case 2: {
                new Handler(Looper.getMainLooper()).post(new ActionRunner(this, 29));
                break;
            }
        }
        // The new source is also stored on the fragment as cursorHolder, and it takes the
        // database, the cursor and the pending list, which may be null.
        return fragment.cursorHolder = new TransactionListDataSource(fragment, database, resultCursor, pendingList);
    }
}
