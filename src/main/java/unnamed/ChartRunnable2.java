/*
 * Updates a screen once its background load has finished: the switch on kind picks a branch, casts
 * target to the loader type of that kind, reads the fields the loader filled and rebuilds views
 * from them. Most branches return at once when the fragment's root view is gone, so a late result
 * does not touch a destroyed layout. The same object also serves as a bank-sync customer callback
 * and forwards an integer to target. Kinds without a branch, 5 among them in onDataLoaded, do
 * nothing.
 */
package unnamed;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valrotor.easybudget.BudgetCategoryAdapter;
import com.valrotor.easybudget.BudgetsFragment;
import com.valrotor.easybudget.R;

/**
 * Result callback of background loads, run on the main thread with the task's result. kind
 * selects the branch and target is the task that branch casts to.
 * Kinds: 7 the start's promotion offer; 20 budget card of BudgetsFragment; 23 bar legend, 24 pie legend and total, 25 incomes
 * versus expenses chart of the category charts; 28 bars (and line) and 29 total line of the time charts.
 */
public final class ChartRunnable2 implements DataLoadCallback, SaltEdgeCustomerCallback {
    /**
     * Its real type depends on kind; pairing a kind with the wrong target fails with a
     * ClassCastException at the cast.
     */
    public final Object target;
    public final int kind;

    public ChartRunnable2(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    /** Kind 5: the bank-sync api type fetched online (BankSyncApi.resolveApiType), handed to an IntCallback. */
    @Override
    public void onResult(DateRange result) {
        ((IntCallback) target).onValue((Integer) result.first);
    }

    @Override
    public void onDataLoaded(Object result) {
        switch (kind) {
            case 7: {
                // The start's promotions check (WorkerTask 1): an offer due is worded from the
                // store's prices (DelegatingHandler) and shown as the promotion message.
                ProStatusChecker checker = (ProStatusChecker) target;
                // Any result other than Boolean.TRUE, including null, means no offer is due and no
                // prices are queried.
                if (!Boolean.TRUE.equals(result)) {
                    return;
                }
                // Turns the callback of queryProducts into a Task so DelegatingHandler can chain
                // on it; trySetResult ignores a second callback instead of throwing.
                com.google.android.gms.tasks.TaskCompletionSource prices = new com.google.android.gms.tasks.TaskCompletionSource();
                new ResultMapper(checker.context).queryProducts((code, offers) -> prices.trySetResult(offers));
                // Scoping the success listener to the activity removes it when the activity stops,
                // and a failed continuation shows no offer at all.
                prices.getTask().continueWith(new DelegatingHandler(checker, 7)).addOnSuccessListener((android.app.Activity) checker.context, message -> {
                    android.os.Bundle args = BundleUtils.createBundle("com.valrotor.easybudget.VARIABLE_1", 0, 3, "com.valrotor.easybudget.VARIABLE_2");
                    args.putString("com.valrotor.easybudget.VARIABLE_3", checker.context.getString(R.string.promotional_price));
                    args.putString("com.valrotor.easybudget.VARIABLE_4", (String) message);
                    ConfirmationFragment offer = new ConfirmationFragment();
                    offer.setArguments(args);
                    com.valrotor.easybudget.MainActivity.showFragment(checker.context, 5, offer, null, true, "F_C", false);
                });
                return;
            }
            case 18:
                // The animated total of the accounts list or the amount due of the cards list.
                ((AmountAnimator) target).updateAmount((Double) result);
                return;
            case 20: {
                BudgetLoadTask task = (BudgetLoadTask) target;
                BudgetsFragment fragment = task.fragment;
                // Skips the card when the fragment lost its view or was detached while the budget
                // loaded.
                if (fragment.rootView == null || !fragment.isAdded()) {
                    return;
                }
                // Finds the card slot whose budget type matches the task; with order {2, 0, 3, 1}
                // and type 3 the loop stops at 2, giving card_3.
                int position = 0;
                while (position < 4 && fragment.budgetTypesOrder[position] != task.type) {
                    position++;
                }
                int id;
                switch (position) {
                    case 0:
                        id = R.id.recyclerview_budgets_card_1;
                        break;
                    case 1:
                        id = R.id.recyclerview_budgets_card_2;
                        break;
                    case 2:
                        id = R.id.recyclerview_budgets_card_3;
                        break;
                    case 3:
                        id = R.id.recyclerview_budgets_card_4;
                        break;
                    default:
                        // A type missing from the first four slots leaves position at 4 and
                        // changes nothing.
                        return;
                }
                // Records the task for its slot only after a matching card was found.
                fragment.cardTasks[position] = task;
                RecyclerView recyclerView = fragment.rootView.findViewById(id);
                // The card is two levels above its list.
                View card = (View) recyclerView.getParent().getParent();
                // An empty budget hides the whole card and keeps whatever adapter the list had
                // before.
                if (task.items.isEmpty()) {
                    card.setVisibility(View.GONE);
                    return;
                }
                // A new layout manager and adapter on every load replace the previous list
                // contents.
                recyclerView.setLayoutManager(new LinearLayoutManager(fragment.activity));
                recyclerView.setAdapter(new BudgetCategoryAdapter(fragment, task.items, task.totalBudget, task.totalSpent,
                        task.showTotals, task.viewMode, task.progressValues));
                card.setVisibility(View.VISIBLE);
                return;
            }
            case 23: {
                BarColorLoader task = (BarColorLoader) target;
                if (task.fragment.rootView == null) {
                    return;
                }
                // A HorizontalScrollView accepts only one child, so the old legend is removed
                // before the new one is added on each reload.
                View scroll = task.fragment.rootView.findViewById(R.id.horizontalscrollview_barchart_legend_container);
                LinearLayout legend = new LinearLayout(task.fragment.activity);
                legend.setOrientation(LinearLayout.HORIZONTAL);
                fillLegend(legend, task.rows, task.rowColors);
                ((android.view.ViewGroup) scroll).removeAllViews();
                ((android.view.ViewGroup) scroll).addView(legend);
                scroll.setVisibility(View.VISIBLE);
                return;
            }
            case 24: {
                PieDataLoader task = (PieDataLoader) target;
                ChartsCategoriesFragment.ChartShowFragment fragment = task.fragment;
                if (fragment.rootView == null) {
                    return;
                }
                LinearLayout legend = fragment.rootView.findViewById(R.id.linearlayout_piechart_legend_container);
                // Old rows are cleared so reloads do not stack up; the total line is appended
                // after the category rows.
                legend.removeAllViews();
                fillLegend(legend, task.rows, task.rowColors);
                TextView total = new TextView(fragment.activity);
                total.setId(fragment.legendViewId);
                total.setText(fragment.activity.getString(R.string.total) + ": " + CurrencyFormatter.formatDefault(fragment.activity, task.total));
                legend.addView(total);
                // Starts the total animation for the same amount through the shared background
                // executor.
                com.valrotor.easybudget.AppContext.executor.execute(new TaskRunnable2(new ChartTotalAnimator(fragment, task.total), null, null, 28));
                return;
            }
            case 25: {
                IncomeExpenseChartTask task = (IncomeExpenseChartTask) target;
                // Passes the task's labels and entries unchanged, with no check for a missing root
                // view here.
                task.fragment.drawChart(task.labels, task.pieEntries, task.barEntries);
                return;
            }
            case 28: {
                ChartDataLoader loader = (ChartDataLoader) target;
                ChartsTimeFragment.ChartShowFragment host = loader.host;
                if (host.rootView == null) {
                    return;
                }
                LinearLayout container = host.rootView.findViewById(R.id.linearlayout_charts_container);
                // Clears the container so the new chart replaces the previous chart or message.
                container.removeAllViews();
                com.github.mikephil.charting.charts.BarChart chart = new BarChartView(host.activity, 8, 0);
                chart.setDescription(null);
                chart.getLegend().setEnabled(false);
                chart.getAxisRight().setEnabled(false);
                chart.getXAxis().setPosition(com.github.mikephil.charting.components.XAxis.XAxisPosition.BOTTOM);
                chart.getXAxis().setDrawGridLines(false);
                chart.getXAxis().setGranularity(1f);
                chart.getXAxis().setGranularityEnabled(true);
                chart.setNoDataText(host.activity.getString(R.string.no_data_in_this_date_range));
                com.github.mikephil.charting.data.BarDataSet set = new com.github.mikephil.charting.data.BarDataSet(loader.barEntries, "");
                // The two colours alternate over the bars: bar 0 green, bar 1 red, bar 2 green
                // again.
                set.setColors(host.activity.getColor(R.color.green_primary_color), host.activity.getColor(R.color.red_primary_color));
                chart.setData(new com.github.mikephil.charting.data.BarData(set));
                // A tap on a bar is handed to ChartValueSelectListener together with the loader
                // and its data.
                chart.setOnChartValueSelectedListener(new ChartValueSelectListener(loader));
                container.addView(chart, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                return;
            }
            case 29: {
                ChartTotalsTask task = (ChartTotalsTask) target;
                ChartsTimeFragment.ChartShowFragment host = task.host;
                if (host.rootView == null) {
                    return;
                }
                LinearLayout container = host.rootView.findViewById(R.id.linearlayout_charts_container);
                container.removeAllViews();
                com.github.mikephil.charting.charts.LineChart chart = new com.github.mikephil.charting.charts.LineChart(host.activity);
                chart.setDescription(null);
                chart.getLegend().setEnabled(false);
                chart.getAxisRight().setEnabled(false);
                chart.getXAxis().setPosition(com.github.mikephil.charting.components.XAxis.XAxisPosition.BOTTOM);
                chart.setNoDataText(host.activity.getString(R.string.no_data_in_this_date_range));
                com.github.mikephil.charting.data.LineDataSet set = new com.github.mikephil.charting.data.LineDataSet(task.lineEntries, "");
                set.setColor(host.activity.getColor(R.color.blue_primary_color));
                // Fills the area under the line in a lighter shade of the line colour.
                set.setDrawFilled(true);
                set.setFillColor(host.activity.getColor(R.color.blue_primary_color_400));
                chart.setData(new com.github.mikephil.charting.data.LineData(set));
                container.addView(chart, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                return;
            }
            default:
                return;
        }
    }

    /** One legend row per entry, written in the entry's colour. */
    private static void fillLegend(LinearLayout legend, java.util.ArrayList<String> rows, java.util.ArrayList<Integer> colors) {
        // rows and colors are parallel lists; colors needs at least rows.size() items or get(i)
        // throws.
        for (int i = 0; i < rows.size(); i++) {
            TextView row = new TextView(legend.getContext());
            // The square character before the name serves as the colour swatch, tinted together
            // with the text by setTextColor.
            row.setText("\u25A0 " + rows.get(i));
            row.setTextColor(colors.get(i));
            // Padding values are raw pixels, not density-independent units.
            row.setPadding(8, 4, 8, 4);
            legend.addView(row);
        }
    }
}
