/*
 * Robolectric tests open each chart page from the drawer over data written by SummaryTest.seed.
 * They check the datasets the charting library was given, not anything drawn. openChild finds a
 * drawer child by its DrawerItem id, expands that child's group and clicks the child's flat
 * position. findView walks the view tree depth first and returns the first visible view of a given
 * class. setUp and unpaid clear the premium flags and test purchases, because these statics
 * outlive a test, and premium buys a subscription through StoreActivity for the one test that
 * needs it.
 */
package com.valrotor.easybudget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.valrotor.easybudget.earningsAndTracking.StoreActivity;

import java.util.Collections;
import java.util.List;

import unnamed.AppFlags;
import unnamed.AppUtils2;
import unnamed.BudgetDatabase;
import unnamed.ChartsFragment;
import unnamed.ScheduledTransactionData;
import unnamed.DrawerItem;

/** Charts (drawer children 11 categories, 12 time, 13 future, 14 forecasts). */
@RunWith(RobolectricTestRunner.class)
public class ChartsTest {
    private Context ctx;

    @Before
    public void setUp() {
        ctx = RuntimeEnvironment.getApplication();
        // Stored before any activity is built, so start() skips the first-run and consent pages.
        AppUtils2.getPrefs(ctx).edit().putInt("app_init_state", 2).putInt("ads_consent", 1).commit();
        SummaryTest.seed(ctx);
        unpaid(); // an earlier class's signed-in subscriber leaves AppFlags.isPremium set
    }

    static boolean openChild(MainActivity main, int section) {
        ExpandableListView drawer = main.findViewById(R.id.expandablelistview_navigationview);
        // Searches every group and child of the drawer adapter for the DrawerItem whose id equals
        // section; it returns false if none has it, and the callers here ignore that result.
        for (int i = 0; i < drawer.getExpandableListAdapter().getGroupCount(); i++) {
            for (int j = 0; j < drawer.getExpandableListAdapter().getChildrenCount(i); j++) {
                if (((DrawerItem) drawer.getExpandableListAdapter().getChild(i, j)).id == section) {
                    // The group is expanded first because a child only has a flat list position
                    // while its group is open; getFlatListPosition maps the packed group and child
                    // pair to that position.
                    drawer.expandGroup(i);
                    drawer.performItemClick(null, drawer.getFlatListPosition(ExpandableListView.getPackedPositionForChild(i, j)), j);
                    BudgetsTest.settle();
                    return true;
                }
            }
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    static <T extends View> T findView(View v, Class<T> type) {
        // Hidden views are skipped, so a chart kept in the layout but not shown is never returned.
        // A matching parent is returned before its children are searched.
        if (type.isInstance(v) && v.getVisibility() == View.VISIBLE) {
            return (T) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = findView(((ViewGroup) v).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void categoriesPieHasOneSlicePerCategory() {
        MainActivity main = BudgetsTest.start();
        openChild(main, 11);
        // Picks the pie type before Show, so the page builds a PieChart, not its default chart.
        main.findViewById(R.id.chip_charts_categories_type_pie).performClick();
        main.findViewById(R.id.button_chart_display_selected_chart).performClick();
        BudgetsTest.settle();
        PieChart pie = findView(main.findViewById(R.id.fragment_container_internal), PieChart.class);
        IPieDataSet set = pie.getData().getDataSet();
        StringBuilder slices = new StringBuilder();
        for (int i = 0; i < set.getEntryCount(); i++) {
            slices.append(set.getEntryForIndex(i).getLabel()).append('=').append(set.getEntryForIndex(i).getY()).append(' ');
        }
        // Seeded expenses give two slices, Rent 700 and Food 80, in this order, each labelled with
        // its category.
        assertEquals("Rent=700.0 Food=80.0 ", slices.toString());
        // Food's transactions, opened from the chart, show their own chart.
        pie.highlightValue(1, 0, true);
        main.findViewById(R.id.imageview_chart_show_transactions_pie_chart).performClick();
        BudgetsTest.settle();
        LineChart chart = (LineChart) BudgetsTest.chartRow(main).chartContainer.getChildAt(0);
        // The Food page's line reaches -80 at its lowest, the 80 of Food expenses shown as a
        // negative amount.
        assertEquals(-80, chart.getData().getDataSetByIndex(0).getYMin(), 1e-6);
    }

    @Test
    public void comparisonPieOpensExpensesOrIncome() {
        MainActivity main = BudgetsTest.start();
        openChild(main, 11);
        main.findViewById(R.id.chip_charts_categories_show_both).performClick();
        // With both types shown, the pie compares expenses and income, so slice 1 stands for
        // expenses and slice 0 for income.
        main.findViewById(R.id.chip_charts_categories_type_pie).performClick();
        main.findViewById(R.id.button_chart_display_selected_chart).performClick();
        BudgetsTest.settle();
        for (int slice : new int[] {1, 0}) { // expenses, then income
            findView(main.findViewById(R.id.fragment_container_internal), PieChart.class).highlightValue(slice, 0, true);
            main.findViewById(R.id.imageview_chart_show_transactions_pie_chart).performClick();
            BudgetsTest.settle();
            String text = BudgetsTest.screen(main); // the seeded expenses total -780, the income 1,500
            assertTrue(text, text.contains(slice == 1 ? "-780.00" : "1,500.00") && !text.contains(slice == 1 ? "1,500.00" : "-780.00"));
            // Going back returns to the pie, so the next loop pass can highlight the other slice.
            main.getOnBackPressedDispatcher().onBackPressed();
            BudgetsTest.settle();
        }
    }

    @Test
    public void timeChartHasBarsPerMonth() {
        MainActivity main = BudgetsTest.start();
        openChild(main, 12);
        // On first display the period is months, so the date text fields show and the year
        // spinners stay hidden.
        assertTrue(main.findViewById(R.id.textview_charts_date_from).isShown() && !main.findViewById(R.id.spinner_charts_date_from_year).isShown());
        assertTrue(main.findViewById(R.id.button_chart_display_selected_chart).isShown()); // months, the period first shown
        ((android.widget.Spinner) main.findViewById(R.id.spinner_charts_time_displayed_items)).setSelection(2);
        BudgetsTest.settle();
        main.findViewById(R.id.button_chart_display_selected_chart).performClick();
        BudgetsTest.settle();
        IBarDataSet set = findView(main.findViewById(R.id.fragment_container_internal), BarChart.class).getData().getDataSetByIndex(0);
        assertEquals(12, set.getEntryCount());
        // The last bar, the current month, stacks the seeded -780 of expenses and 1,500 of income.
        assertEquals("[-780.0, 1500.0]", java.util.Arrays.toString(set.getEntryForIndex(11).getYVals()));
        // The month before has no transactions, so its stacked total is 0.
        assertEquals(0, set.getEntryForIndex(10).getY(), 0);
        // years: the year spinners without the dates, then months: the dates again, each with Show and its chart
        for (int period : new int[] {0, 1}) {
            // Back leaves the chart for the form, where the period spinner can be changed.
            main.getOnBackPressedDispatcher().onBackPressed();
            BudgetsTest.settle();
            ((android.widget.Spinner) main.findViewById(R.id.spinner_charts_time_period)).setSelection(period);
            BudgetsTest.settle();
            // Period 0 shows the year spinners and period 1 the date fields, and each must still
            // offer Show and draw a chart with entries.
            assertEquals(period == 0, main.findViewById(R.id.spinner_charts_date_from_year).isShown());
            assertEquals(period == 1, main.findViewById(R.id.textview_charts_date_from).isShown());
            assertTrue(main.findViewById(R.id.button_chart_display_selected_chart).isShown());
            main.findViewById(R.id.button_chart_display_selected_chart).performClick();
            BudgetsTest.settle();
            assertTrue(findView(main.findViewById(R.id.fragment_container_internal), com.github.mikephil.charting.charts.Chart.class).getData().getEntryCount() > 0);
        }
    }

    @Test
    public void timeChartTotalIsIncomesLessExpenses() {
        BudgetDatabase db = new BudgetDatabase(ctx);
        db.openWritableDatabase();
        java.util.Calendar lastMonth = java.util.Calendar.getInstance();
        // Day 1 of this month, less one day, gives the last day of the previous month.
        lastMonth.set(java.util.Calendar.DAY_OF_MONTH, 1);
        lastMonth.add(java.util.Calendar.DAY_OF_MONTH, -1);
        // A Food expense of 90 is dated in the previous month, outside the current month's total.
        db.insertTransactionValues(0, 90, "Food", "", "Wallet", lastMonth.getTimeInMillis(), "", "", false, false, "", "");
        db.close();
        MainActivity main = BudgetsTest.start();
        openChild(main, 12); // "Total" is the type first shown
        main.findViewById(R.id.button_chart_display_selected_chart).performClick();
        BudgetsTest.settle();
        ILineDataSet set = findView(main.findViewById(R.id.fragment_container_internal), LineChart.class).getData().getDataSetByIndex(0);
        // 1500 - 700 - 50 - 30: last month's 90 counts in its own month only
        assertEquals(720, set.getEntryForIndex(set.getEntryCount() - 1).getY(), 1e-3);
    }

    @Test
    public void futureChartProjectsScheduledTransactions() {
        BudgetDatabase db = new BudgetDatabase(ctx);
        db.openWritableDatabase();
        ScheduledTransactionData s = new ScheduledTransactionData();
        s.kind = 0;
        s.amount = 100;
        s.note = "Rent";
        s.symbol = "Wallet";
        s.priority = 2; // monthly
        s.sortOrder = 1;
        s.flags = 0; // forever
        // Dated five days ahead, so in a daily series starting today it falls between entries 4
        // and 5.
        s.date = System.currentTimeMillis() + 5 * 86400000L;
        db.insertScheduledTransaction(s);
        db.close();
        MainActivity main = BudgetsTest.start();
        openChild(main, 13);
        main.findViewById(R.id.button_confirmation_negative_button).performClick(); // "Try it"
        BudgetsTest.settle();
        // The projected balance of the next 30 days: 500 until the scheduled rent, 400 after it.
        ILineDataSet set = findView(main.findViewById(R.id.fragment_container_internal), LineChart.class).getData().getDataSetByIndex(0);
        // Thirty-one entries: today and the next 30 days.
        assertEquals(31, set.getEntryCount());
        assertEquals(500, set.getEntryForIndex(4).getY(), 1e-6);
        assertEquals(400, set.getEntryForIndex(5).getY(), 1e-6);
        assertEquals(400, set.getEntryForIndex(30).getY(), 1e-6);
        // The list under the chart shows the scheduled rent with its amount as an expense.
        assertTrue(BudgetsTest.screen(main).contains("Rent\n  -100.00"));
    }

    @After
    public void unpaid() {
        BillingClient.setTestPurchases(BillingClient.ProductType.SUBS, Collections.emptyList());
        AppFlags.isPremium = AppFlags.premiumPlanActive = AppFlags.advancedPlanActive = AppFlags.isPro = AppFlags.proFromSubscription = false;
        AppFlags.adsEnabled = true;
    }

    /** A premium subscription bought in the store (the billing stand-in holds it for this test). */
    static void premium(MainActivity main) throws Exception {
        BillingClient.setTestPurchases(BillingClient.ProductType.SUBS, List.of(
                new Purchase("{\"productId\":\"fast_budget_subs_premium\",\"purchaseState\":0,\"purchaseToken\":\"t\"}", "")));
        // Section 200 starts StoreActivity instead of showing a page. The next line builds that
        // activity from the intent MainActivity started, so the store reads the test purchase when
        // it runs.
        BudgetsTest.openSection(main, 200);
        Robolectric.buildActivity(StoreActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        BudgetsTest.settle();
    }

    @Test
    public void forecastNeedsPremiumThenShowsItsChart() throws Exception {
        MainActivity main = BudgetsTest.start();
        openChild(main, 14);
        main.findViewById(R.id.button_charts_forecast_show).performClick();
        BudgetsTest.settle();
        // Without premium, Show leaves the same ChartsFragment in the container, with no forecast
        // chart.
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragment_container_internal) instanceof ChartsFragment);
        premium(main);
        // The page is opened again after the purchase, so it reads the new premium state.
        openChild(main, 14);
        main.findViewById(R.id.button_charts_forecast_show).performClick();
        BudgetsTest.settle();
        // History: the balance before this month's 720 net, then now; forecast: +720 a month for 3 months.
        LineData data = findView(main.findViewById(R.id.fragment_container_internal), LineChart.class).getData();
        // History entry 1 is 500, the balance before this month's net of 720 is added.
        assertEquals(500, data.getDataSetByIndex(0).getEntryForIndex(1).getY(), 1e-3);
        // Four forecast entries: the present and three months ahead.
        assertEquals(4, data.getDataSetByIndex(1).getEntryCount());
        // One month ahead is 500 + 720 = 1220, with a tolerance of 1 for rounding.
        assertEquals(1220, data.getDataSetByIndex(1).getEntryForIndex(1).getY(), 1);
    }
}
