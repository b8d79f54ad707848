package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.valrotor.easybudget.AppContext;
import com.valrotor.easybudget.BudgetsFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.Callable;

/**
 * Loads the budgets of one period type for its card of BudgetsFragment, at the period offset the
 * card shows: each budget's period bounds, its amount for that period, the amounts spent, and the
 * position of today in the period (the day line). ChartRunnable2 kind 20 shows the result.
 */
public final class BudgetLoadTask implements Callable<Object> {
    public final BudgetsFragment fragment;
    public final int type;
    public final LoadLock lock;
    public final Context context;
    public ArrayList<BudgetData> items = new ArrayList<>();
    public final ArrayList<Float> progressValues = new ArrayList<>();
    public double totalBudget;
    public double totalSpent;
    public boolean showTotals;
    public int viewMode;
    public int offset;

    public BudgetLoadTask(BudgetsFragment fragment, int type, LoadLock lock) {
        this.fragment = fragment;
        this.type = type;
        this.lock = lock;
        this.context = fragment.activity.getApplicationContext();
        switch (type) {
            case 0:
                offset = fragment.weeklyOffset;
                break;
            case 1:
                offset = fragment.monthlyOffset;
                break;
            case 2:
                offset = fragment.yearlyOffset;
                break;
            default:
                offset = fragment.customOffset;
                break;
        }
    }

    @Override
    public Object call() {
        SharedPreferences prefs = AppContext.appPrefs.getSharedPreferences(context);
        viewMode = prefs.getInt("pref_budget_item_view", 0);
        boolean multipleCurrencies = prefs.getBoolean("accounts_with_different_currency", false);
        synchronized (lock) {
            BudgetDatabase db = new BudgetDatabase(context);
            db.openWritableDatabase();
            items = db.getBudgetList(type);
            Calendar calendar = Calendar.getInstance();
            long now = System.currentTimeMillis();
            for (BudgetData budget : items) {
                long[] bounds = AppUtils2.getPeriodBounds(calendar, budget, offset);
                budget.value = AppUtils2.getRateForPeriod(budget, offset);
                budget.dateFrom = bounds[0];
                budget.dateTo = bounds[1];
                double[] amounts = AppUtils2.computeRemainingAmounts(context, db, calendar, budget.category,
                        budget.account, bounds[0], bounds[1], multipleCurrencies);
                budget.totalAmount = amounts[0];
                budget.spentAmount = amounts[1];
                totalBudget += budget.value;
                totalSpent += budget.spentAmount;
                // The day line marks how much of the period has passed; periods that are not
                // running now get none.
                if (now >= bounds[0] && now <= bounds[1] && bounds[1] > bounds[0]) {
                    progressValues.add((float) ((now - bounds[0]) * 100.0 / (bounds[1] - bounds[0])));
                } else {
                    progressValues.add(-1f);
                }
            }
            db.close();
        }
        showTotals = items.size() > 1;
        return this;
    }
}
