/*
 * Binds summary list rows and store subscription buttons through one class whose untyped fields
 * are cast differently per method. bindItem fills a row with one or two period summaries, each
 * with income, expense, balance and a pie chart that is created once and then refreshed in place.
 * onProductsLoaded sets the text, visibility and click action of two buttons from a billing status
 * and a map keyed by owned subscription id. For that method, kind selects the
 * fast_budget_subs_premium family (0) or the fast_budget_subs_ultra family (any other value). A
 * wrong field type fails, with ClassCastException, only when the method that casts it runs.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valrotor.easybudget.AppContext;
import com.valrotor.easybudget.R;
import com.valrotor.easybudget.earningsAndTracking.StoreFragment;
import com.github.mikephil.charting.charts.PieChart;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The fields mean different things per interface. bindItem treats first, second, third and items
 * as SummaryPieChartFactory, Context, LayoutParams and the item list. onPurchasesLoaded treats them as the
 * subscription fragment, bottom button, top button and price map. Only onPurchasesLoaded reads
 * kind.
 */
public final class SummaryAndSubscriptionBinder implements ProductsListener {
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;
    /**
     * Read by both methods: passed to createPieChart in bindItem, and in onProductsLoaded it
     * chooses a single manage button over a manage-plus-upgrade pair for a top-tier owner.
     */
    public final boolean compact;
    public final Object items;

    /**
     * The argument order puts items before compact, unlike the field order.
     */
    public SummaryAndSubscriptionBinder(int kind, Object first, Object second, Object third, Object items, boolean compact) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
        this.compact = compact;
        this.items = items;
    }

    // Called by SummaryAdapter for each summary row.
    public void bindItem(int position, View view, Object item) {
        SummaryPieChartFactory chartConfig = (SummaryPieChartFactory) this.first;
        Context context = (Context) this.second;
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) this.third;
        ArrayList items = (ArrayList) this.items;
        // Each item must be a DateRange whose first is a ChartSummary; second may be null, and
        // then the second half of the row is hidden.
        DateRange dateRange = (DateRange) item;
        ChartSummary summary1 = (ChartSummary) dateRange.first;
        ChartSummary summary2 = (ChartSummary) dateRange.second;
        AppUserContext appPrefs = AppContext.appPrefs;
        boolean isTablet = context.getResources().getBoolean(R.bool.is_tablet);
        // Tablets pass 0 and phones -1 as both trailing arguments of every formatCompactAmount
        // call in this row.
        int visibility = isTablet ? 0 : -1;
        TextView periodText = view.findViewById(R.id.textview_summary_item_period_1);
        periodText.setText(summary1.description);
        TextView incomeText = view.findViewById(R.id.textview_summary_item_income_1);
        incomeText.setText(CurrencyFormatter.formatCompactAmount(context, summary1.income, visibility, visibility));
        incomeText.setTextColor(CurrencyFormatter.amountColor(context, summary1.income));
        TextView expenseText = view.findViewById(R.id.textview_summary_item_expense_1);
        expenseText.setText(CurrencyFormatter.formatCompactAmount(context, summary1.expense, visibility, visibility));
        expenseText.setTextColor(CurrencyFormatter.amountColor(context, summary1.expense));
        TextView totalText = view.findViewById(R.id.textview_summary_item_total_text_1);
        totalText.setText(context.getString(R.string.total) + ":");
        TextView totalValue = view.findViewById(R.id.textview_summary_item_total_1);
        totalValue.setText(CurrencyFormatter.formatCompactAmount(context, summary1.balance, visibility, visibility));
        totalValue.setTextColor(CurrencyFormatter.amountColor(context, summary1.balance));
        LinearLayout chartContainer1 = view.findViewById(R.id.linearlayout_summary_item_chart_container_1);
        // An empty container means no chart was ever built in this view: a fresh view id is
        // generated, stored as the container's tag and given to the new chart, so later binds of
        // the same reused view can find it.
        if (chartContainer1.getChildCount() == 0) {
            int tag = View.generateViewId();
            chartContainer1.setTag(tag);
            View chart = chartConfig.createPieChart(context, summary1.chartData, params, this.compact);
            chart.setId(tag);
            chartContainer1.addView(chart);
        } else {
            // Reuse path: the tag holds the boxed Integer set on first bind and is unboxed here; a
            // container that has children but no tag makes the unboxing throw
            // NullPointerException.
            PieChart chart1 = view.findViewById((int) chartContainer1.getTag());
            // If no view in this row has the stored id, the existing chart keeps its old data.
            if (chart1 != null) {
                // setData swaps the data, notifyDataSetChanged makes the chart recompute from it
                // and invalidate redraws; the new values show only after all three.
                chart1.setData(summary1.chartData);
                chart1.notifyDataSetChanged();
                chart1.invalidate();
            }
        }
        // When a second period is present, its views are made visible again, because a reused row
        // may have hidden them earlier.
        if (summary2 != null) {
            view.findViewById(R.id.textview_summary_item_period_2).setVisibility(View.VISIBLE);
            view.findViewById(R.id.textview_summary_item_text_container_2).setVisibility(View.VISIBLE);
            TextView periodText1 = view.findViewById(R.id.textview_summary_item_period_2);
            periodText1.setText(summary2.description);
            TextView incomeText1 = view.findViewById(R.id.textview_summary_item_income_2);
            incomeText1.setText(CurrencyFormatter.formatCompactAmount(context, summary2.income, visibility, visibility));
            incomeText1.setTextColor(CurrencyFormatter.amountColor(context, summary2.income));
            TextView expenseText1 = view.findViewById(R.id.textview_summary_item_expense_2);
            expenseText1.setText(CurrencyFormatter.formatCompactAmount(context, summary2.expense, visibility, visibility));
            expenseText1.setTextColor(CurrencyFormatter.amountColor(context, summary2.expense));
            TextView totalText1 = view.findViewById(R.id.textview_summary_item_total_text_2);
            totalText1.setText(context.getString(R.string.total) + ":");
            TextView totalValue1 = view.findViewById(R.id.textview_summary_item_total_2);
            totalValue1.setText(CurrencyFormatter.formatCompactAmount(context, summary2.balance, visibility, visibility));
            totalValue1.setTextColor(CurrencyFormatter.amountColor(context, summary2.balance));
            LinearLayout chartContainer2 = view.findViewById(R.id.linearlayout_summary_item_chart_container_2);
            if (chartContainer2.getChildCount() == 0) {
                int tag = View.generateViewId();
                chartContainer2.setTag(tag);
                View chart = chartConfig.createPieChart(context, summary2.chartData, params, this.compact);
                chart.setId(tag);
                chartContainer2.addView(chart);
            } else {
                PieChart chart2 = view.findViewById((int) chartContainer2.getTag());
                if (chart2 != null) {
                    chart2.setData(summary2.chartData);
                    chart2.notifyDataSetChanged();
                    chart2.invalidate();
                }
            }
        } else {
            // INVISIBLE keeps the hidden views' space in the layout.
            view.findViewById(R.id.textview_summary_item_period_2).setVisibility(View.INVISIBLE);
            view.findViewById(R.id.textview_summary_item_text_container_2).setVisibility(View.INVISIBLE);
        }
        // The divider is hidden (GONE) only on the last position and set visible on every other
        // row, so a row reused from the end gets it back. With 4 items, only position 3 hides it.
        if (position == items.size() - 1) {
            view.findViewById(R.id.view_subs_item_divider).setVisibility(View.GONE);
        } else {
            view.findViewById(R.id.view_subs_item_divider).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only status 0 leads to the owned-subscription checks. Within each family the ids are tested
     * in a fixed order and the first match decides, so a map that holds both the top-tier id and
     * the 3-month id is handled as top tier.
     */
    @Override // unnamed.ProductsListener
    public void onProductsLoaded(int status, HashMap purchasedSubs) {
        switch (this.kind) {
            case 0:
                StoreFragment.SubscriptionFragment subscriptionFragment = (StoreFragment.SubscriptionFragment) this.first;
                Button bottomButton = (Button) this.second;
                Button topButton = (Button) this.third;
                boolean compactView = this.compact;
                HashMap formattedPrices = (HashMap) this.items;
                // Any non-zero status hides the bottom button (8 is View.GONE) and turns the top
                // button into a "Google Play" link with action 8.
                if (status != 0) {
                    bottomButton.setVisibility(8);
                    topButton.setText("Google Play");
                    topButton.setOnClickListener(new StorePageClickListener(subscriptionFragment, 8));
                } else if (!purchasedSubs.containsKey("fast_budget_subs_premium")) {
                    // Three-month plan: manage on the bottom button with action 11 and upgrade
                    // text on top; no click listener is set on the top button here.
                    if (purchasedSubs.containsKey("fast_budget_subs_full_3m")) {
                        bottomButton.setText(subscriptionFragment.hostActivity.getString(R.string.manage_subscription));
                        bottomButton.setOnClickListener(new StorePageClickListener(subscriptionFragment, 11));
                        topButton.setText(subscriptionFragment.hostActivity.getString(R.string.upgrade_now));
                    } else if (purchasedSubs.containsKey("fast_budget_subs_full_1y")) {
                        bottomButton.setVisibility(8);
                        topButton.setText(subscriptionFragment.hostActivity.getString(R.string.manage_subscription));
                        topButton.setOnClickListener(new StorePageClickListener(subscriptionFragment, 12));
                    } else if (purchasedSubs.containsKey("fast_budget_subscription_5_devices_3_months_00") || purchasedSubs.containsKey("fast_budget_subscription_5_devices_1_year_00")) {
                        bottomButton.setVisibility(8);
                        // The key is "fast_budget_subs_premium:" plus a period code. Owning the
                        // 3-month five-device plan looks up "fast_budget_subs_premium:P1Y"; owning
                        // the 1-year one looks up "fast_budget_subs_premium:P3M".
                        LabeledMetric itemBasePrice = (LabeledMetric) formattedPrices.get("fast_budget_subs_premium:".concat(purchasedSubs.containsKey("fast_budget_subscription_5_devices_3_months_00") ? "P1Y" : "P3M"));
                        // A missing entry or an empty unit falls through to the plain upgrade
                        // label set after this block.
                        if (itemBasePrice != null) {
                            String price = itemBasePrice.unit;
                            if (!TextUtils.isEmpty(price)) {
                                String upgradeButtonLabel = subscriptionFragment.hostActivity.getString(R.string.upgrade_now);
                                String boldText = purchasedSubs.containsKey("fast_budget_subscription_5_devices_3_months_00") ? subscriptionFragment.hostActivity.getString(R.string.three_months) : subscriptionFragment.hostActivity.getString(R.string.one_year);
                                // The return below skips that plain upgrade label.
                                topButton.setText(StringUtils.join5(upgradeButtonLabel, ": ", price, "/", boldText));
                                return;
                            }
                        }
                        topButton.setText(subscriptionFragment.hostActivity.getString(R.string.upgrade_now));
                    } else {
                        // Nothing owned in this family: showPrices receives 2 and the full price
                        // map.
                        subscriptionFragment.showPrices(2, formattedPrices);
                    }
                } else if (!compactView) {
                    bottomButton.setText(subscriptionFragment.hostActivity.getString(R.string.manage_subscription));
                    bottomButton.setOnClickListener(new StorePageClickListener(subscriptionFragment, 9));
                    topButton.setText(subscriptionFragment.hostActivity.getString(R.string.upgrade_now));
                } else {
                    bottomButton.setVisibility(8);
                    topButton.setText(subscriptionFragment.hostActivity.getString(R.string.manage_subscription));
                    topButton.setOnClickListener(new StorePageClickListener(subscriptionFragment, 10));
                }
                return;
            // Every kind other than 0 runs the same decision chain over the fast_budget_subs_ultra
            // ids, with actions 3 to 7 and showPrices group 3.
            default:
                StoreFragment.SubscriptionFragment subscriptionFragment2 = (StoreFragment.SubscriptionFragment) this.first;
                Button bottomButton2 = (Button) this.second;
                Button topButton2 = (Button) this.third;
                boolean compactView2 = this.compact;
                HashMap formattedPrices2 = (HashMap) this.items;
                if (status != 0) {
                    bottomButton2.setVisibility(8);
                    topButton2.setText("Google Play");
                    topButton2.setOnClickListener(new StorePageClickListener(subscriptionFragment2, 3));
                } else if (!purchasedSubs.containsKey("fast_budget_subs_ultra")) {
                    // Ultra three-month owner: manage on the bottom button and an upgrade label on
                    // top, with no top listener set.
                    if (purchasedSubs.containsKey("fast_budget_subs_ultra_3m")) {
                        bottomButton2.setText(subscriptionFragment2.hostActivity.getString(R.string.manage_subscription));
                        bottomButton2.setOnClickListener(new StorePageClickListener(subscriptionFragment2, 6));
                        topButton2.setText(subscriptionFragment2.hostActivity.getString(R.string.upgrade_now));
                    } else if (!purchasedSubs.containsKey("fast_budget_subs_ultra_1y")) {
                        subscriptionFragment2.showPrices(3, formattedPrices2);
                    } else {
                        bottomButton2.setVisibility(8);
                        topButton2.setText(subscriptionFragment2.hostActivity.getString(R.string.manage_subscription));
                        topButton2.setOnClickListener(new StorePageClickListener(subscriptionFragment2, 7));
                    }
                } else if (!compactView2) {
                    bottomButton2.setText(subscriptionFragment2.hostActivity.getString(R.string.manage_subscription));
                    bottomButton2.setOnClickListener(new StorePageClickListener(subscriptionFragment2, 4));
                    topButton2.setText(subscriptionFragment2.hostActivity.getString(R.string.upgrade_now));
                } else {
                    bottomButton2.setVisibility(8);
                    topButton2.setText(subscriptionFragment2.hostActivity.getString(R.string.manage_subscription));
                    topButton2.setOnClickListener(new StorePageClickListener(subscriptionFragment2, 5));
                }
                return;
        }
    }
}
