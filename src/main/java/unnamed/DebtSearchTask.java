/*
 * Runs as a Callable for DebtsFragment: it loads debts, applies the saved search filters and sort
 * order while they are recent, and returns a DebtsAdapter. Saved search settings are honoured only
 * if the search was used within the last hour; otherwise the unfiltered list is read and orderBy
 * is reset to 0. Filter chips are updated by posting a DebtsChipUpdater to the main looper. The
 * call also sums totalRemaining and sets resultCount, remainingCount and filtered on this object.
 */
package unnamed;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.valrotor.easybudget.AppContext;
import com.valrotor.easybudget.DebtsAdapter;
import com.valrotor.easybudget.DebtsFragment;

import java.util.ArrayList;
import java.util.concurrent.Callable;

public final class DebtSearchTask implements Callable {

    public final DebtsFragment owner;
    /**
     * resultCount is the size of the returned list. remainingCount is set from countDebts(1) only
     * when the detail pane is closed and no filter applies.
     */
    public int resultCount, remainingCount;
    /**
     * Signed sum of unpaid amounts, each divided by its account's exchange rate: type 0 debts
     * subtract and all other types add.
     */
    public double totalRemaining;
    public boolean filtered;
    public int orderBy;

    public DebtSearchTask(DebtsFragment owner) {
        this.owner = owner;
        resultCount = 0;
        remainingCount = 0;
        filtered = false;
        orderBy = 0;
    }

    @Override
    public final Object call() {
        // Without a host activity there is no context for the database or the preferences, so null
        // is returned.
        if(owner.hostActivity == null)
            return null;

        BudgetDatabase budgetDatabase = new BudgetDatabase(owner.hostActivity);
        budgetDatabase.openWritableDatabase();

        SharedPreferences sharedPreferences = AppContext.appPrefs.getSharedPreferences(owner.hostActivity);
        ArrayList<DebtRecord> debts;
        long useSearchResultsDate = sharedPreferences.getLong("pref_debts_use_search_time", 0L);

        // Filters expire one hour after pref_debts_use_search_time: a stored time of 0, or one
        // older than 3,600,000 ms, loads the plain list.
        if(useSearchResultsDate <= System.currentTimeMillis() - 60*60*1000L) { // if 60 minutes is passed, return debts not filtered
            // Both queryDebts here and getDebts below get 2 while the detail pane is open and 0
            // otherwise.
            debts = BudgetDatabase.readDebts(budgetDatabase.queryDebts(owner.isDetailPaneOpen ? 2 : 0));
            orderBy = 0;

            // Chip views must be changed on the main thread, so the update is posted rather than
            // applied on this worker.
            new Handler(Looper.getMainLooper()).post(new DebtsChipUpdater(this, false, false, 0));
            filtered = false;
        }
        else {
            int searchType = sharedPreferences.getInt("pref_debts_search_type", 2);

            long minDateSearchTimeMillis = sharedPreferences.getLong("pref_debts_search_period_date_from", 0L);
            long maxDateSearchTimeMillis = sharedPreferences.getLong("pref_debts_search_period_date_to", 0L);

            String fromToString = sharedPreferences.getString("pref_debts_search_from_to", null);
            debts = budgetDatabase.getDebts(searchType, (owner.isDetailPaneOpen ? 2 : 0),
                    minDateSearchTimeMillis, maxDateSearchTimeMillis, fromToString);
            orderBy = sharedPreferences.getInt("pref_debts_search_order_by", 0);

            switch(orderBy) {
                case 0:
                    break;
                case 1:
                    debts.sort(new ListSortComparator(9));
                    break;
                case 2:
                    debts.sort(new ListSortComparator(10));
                    break;
                case 3:
                    for(DebtRecord d : debts) {
                        double targetExchangeRate = budgetDatabase.getExchangeRate(d.account);

                        // A rate that is zero, negative or exactly 1 leaves the value unconverted.
                        // For example, value 100 at rate 4 gives a sortKey of 25.
                        if(targetExchangeRate <= 0 || targetExchangeRate == 1) {
                            d.sortKey = d.value;
                        }
                        else {
                            d.sortKey = d.value/targetExchangeRate;
                        }
                    }

                    debts.sort(new ListSortComparator(11));
                    break;
                case 4:
                    for(DebtRecord d : debts) {
                        double targetExchangeRate = budgetDatabase.getExchangeRate(d.account);

                        if(targetExchangeRate <= 0 || targetExchangeRate == 1) {
                            d.sortKey = d.value - d.repaidAmount;
                        }
                        else {
                            // The outstanding amount is converted the same way: value 100 with 20
                            // repaid at rate 4 gives 20.
                            d.sortKey = (d.value-d.repaidAmount)/targetExchangeRate;
                        }
                    }

                    debts.sort(new ListSortComparator(12));
                    break;
                case 5:
                    for(DebtRecord d : debts) {
                        // Repaid fraction, with 0 used when value is not positive so nothing is
                        // divided by zero: 30 repaid of 120 gives 0.25.
                        d.sortKey = (d.value>0 ? (d.repaidAmount/d.value) : 0);
                    }

                    debts.sort(new ListSortComparator(13));
                    break;
            }

            // A date chip shows when an end date is set or from/to text exists, and a type chip
            // shows when searchType differs from the default 2.
            boolean dateTag = (maxDateSearchTimeMillis > 0 || !TextUtils.isEmpty(fromToString));
            boolean transactionType = searchType != 2;

            new Handler(Looper.getMainLooper()).post(new DebtsChipUpdater(this, dateTag, transactionType, orderBy));

            if(dateTag || transactionType || orderBy>0)
                filtered = true;
            else
                filtered = false;
        }

        for(DebtRecord d: debts) {
            String currency = d.account;
            boolean mode = d.type == 0;
            double amount = d.value;
            double paid = d.repaidAmount;
            double remaining = amount - paid;

            // Overpaid debts, and a NaN difference, count as 0 rather than lowering the total.
            if(!(remaining > 0))
                remaining = 0;

            double targetExchangeRate= budgetDatabase.getExchangeRate(currency);

            if(targetExchangeRate <= 0 || targetExchangeRate == 1) {
                totalRemaining += (mode ? -1 : 1) * (remaining);
            }
            else {
                // For example, a type 0 debt with 50 left at rate 2 subtracts 25.
                totalRemaining += (mode ? -1 : 1) * (remaining) / targetExchangeRate;
            }
        }
        resultCount = debts.size();

        if(!owner.isDetailPaneOpen && !filtered)
            remainingCount = (int)budgetDatabase.countDebts(1);
        budgetDatabase.close();

        if(!owner.isDetailPaneOpen) {
            return new DebtsAdapter(owner, debts, remainingCount);
        }
        else {
            return new DebtsAdapter(owner, debts, 0);
        }
    }

}
