/*
 * Builds the category summary for one period. It sums every top-level category of the given mode
 * over the date range, and optionally over the preceding period of equal length, then sorts the
 * rows. For categories whose ids are in the fragment's expanded set, it inserts their sorted
 * subcategory rows right after them. call runs the whole computation against a freshly opened
 * database, closes it, stores the finished SummaryCategoryAdapter in result and returns TRUE, so
 * callers read result only after call has returned.
 */
package unnamed;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.valrotor.easybudget.AppContext;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.concurrent.Callable;

public final class BalanceCalculationTask implements Callable {
    public SummaryCategoryAdapter result;
    public final SummaryFragment store;
    public final int mode;
    public final long startDate;
    public final long endDate;
    public final String filter;
    public final boolean includeOther;
    public final long previousEnd;
    public final long previousStart;

    public BalanceCalculationTask(SummaryFragment item, int mode, long start, long end, String filter, boolean includeOther) {
        store = item;
        this.mode = mode;
        startDate = start;
        endDate = end;
        this.filter = filter;
        this.includeOther = includeOther;
        // the previous period has the same length and ends right before the current one
        previousEnd = start - 1;
        // Example: start 100 and end 199 give previousEnd 99 and previousStart 0, so both ranges
        // span 100 units.
        previousStart = previousEnd - (end - start);
    }

    @Override
    public final Object call() {
        int position;
        boolean multisource = false;
        SharedPreferences sp = AppContext.appPrefs.getSharedPreferences(store.activity);
        HashSet ids = store.expandedCategoryIds;
        BudgetDatabase budgetDatabase = new BudgetDatabase(store.activity);
        budgetDatabase.openWritableDatabase();
        String currency;
        // An empty filter, or one containing ":-:", takes the multi-account path, which reads the
        // mixed-currency preference and the cached currency. Any other filter takes its currency
        // from the database and sums without multisource.
        if (TextUtils.isEmpty(filter) || filter.contains(":-:")) {
            multisource = sp.getBoolean("accounts_with_different_currency", false);
            currency = AppUtils2.getCachedKey(store.activity);
        } else {
            currency = budgetDatabase.getCurrency(filter);
            multisource = false;
        }
        ArrayList categories = new ArrayList();
        double totCurrent = 0.0;
        double totPrevious = 0.0;
        Iterator categoryIterator = BudgetDatabase.readCategories(budgetDatabase.queryTopCategories(mode, false)).iterator();
        while (categoryIterator.hasNext()) {
            Category category = (Category) categoryIterator.next();
            double val = budgetDatabase.sumForExpandedCategories(filter, true, startDate, endDate, category.name, true, multisource);
            double valPrev = 0.0;
            // Without includeOther the previous amount stays 0.0, so only a non-zero current
            // amount keeps a row.
            if (includeOther) {
                valPrev = budgetDatabase.sumForExpandedCategories(filter, true, previousStart, previousEnd, category.name, true, multisource);
            }
            // Rows that are zero in both periods are dropped and never added to the totals.
            if (!(val == 0.0 && valPrev == 0.0)) {
                categories.add(RequestTriple.of(category, Double.valueOf(val), Double.valueOf(valPrev)));
                totCurrent += val;
                totPrevious += valPrev;
            }
        }
        boolean swapOccurred = true;
        // Bubble sort, repeated until a pass makes no swap; an empty list gives lastIndex -1 and
        // the loop exits after one pass. Mode 0 negates amounts, so it orders ascending by current
        // amount, while other modes order descending. In mode 0 the amounts 5, -20, -3 end as -20,
        // -3, 5; otherwise they end as 5, -3, -20. Equal amounts never swap, so they keep their
        // query order.
        int lastIndex = categories.size() - 1;
        while (swapOccurred) {
            swapOccurred = false;
            for (position = 0; position < lastIndex; position += 1) {
                double leftValue = mode == 0 ? -((Double) ((RequestTriple) categories.get(position)).second).doubleValue() : ((Double) ((RequestTriple) categories.get(position)).second).doubleValue();
                double rightValue = mode == 0 ? -((Double) ((RequestTriple) categories.get(position + 1)).second).doubleValue() : ((Double) ((RequestTriple) categories.get(position + 1)).second).doubleValue();
                if (leftValue < rightValue) {
                    Object temp = categories.get(position);
                    categories.set(position, categories.get(position + 1));
                    categories.set(position + 1, temp);
                    swapOccurred = true;
                }
            }
        }
        // With no expanded category, the flat sorted list is the result.
        if (ids.isEmpty()) {
            // The database is closed before each return, including this early one.
            budgetDatabase.close();
            result = new SummaryCategoryAdapter(store, store.activity, mode, categories, startDate, endDate, filter, currency, totCurrent, totPrevious);
            return Boolean.TRUE;
        }
        ArrayList displayList = new ArrayList();
        Iterator rowIterator = categories.iterator();
        while (rowIterator.hasNext()) {
            RequestTriple requestTriple = (RequestTriple) rowIterator.next();
            displayList.add(requestTriple);
            int categoryId = ((Category) requestTriple.first).id;
            // Subcategories are summed with sumTotal rather than sumForExpandedCategories. They
            // are then filtered and sorted by the same rules as the top level and appended
            // directly under their parent row.
            if (ids.contains(categoryId)) {
                ArrayList subCategories = budgetDatabase.getCategories(categoryId);
                ArrayList subItems = new ArrayList();
                Iterator subIterator = subCategories.iterator();
                while (subIterator.hasNext()) {
                    Category subCategory = (Category) subIterator.next();
                    double subValue = budgetDatabase.sumTotal(filter, true, startDate, endDate, subCategory.name, true, multisource);
                    double subValuePrevious = 0.0;
                    if (includeOther) {
                        subValuePrevious = budgetDatabase.sumTotal(filter, true, previousStart, previousEnd, subCategory.name, true, multisource);
                    }
                    if (subValue != 0.0 || subValuePrevious != 0.0) {
                        subItems.add(RequestTriple.of(subCategory, Double.valueOf(subValue), Double.valueOf(subValuePrevious)));
                    }
                }
                boolean swapped2 = true;
                int lastIdx2 = subItems.size() - 1;
                while (swapped2) {
                    swapped2 = false;
                    for (position = 0; position < lastIdx2; position += 1) {
                        double lValue2;
                        if (mode == 0) {
                            lValue2 = -((Double) ((RequestTriple) subItems.get(position)).second).doubleValue();
                        } else {
                            lValue2 = ((Double) ((RequestTriple) subItems.get(position)).second).doubleValue();
                        }
                        double rValue2 = mode == 0 ? -((Double) ((RequestTriple) subItems.get(position + 1)).second).doubleValue() : ((Double) ((RequestTriple) subItems.get(position + 1)).second).doubleValue();
                        if (lValue2 < rValue2) {
                            Object swapTemp = subItems.get(position);
                            subItems.set(position, subItems.get(position + 1));
                            subItems.set(position + 1, swapTemp);
                            swapped2 = true;
                        }
                    }
                }
                displayList.addAll(subItems);
            }
        }
        budgetDatabase.close();
        // totCurrent and totPrevious come from top-level rows only, so expanding a category never
        // changes them.
        result = new SummaryCategoryAdapter(store, store.activity, mode, displayList, startDate, endDate, filter, currency, totCurrent, totPrevious);
        return Boolean.TRUE;
    }
}
