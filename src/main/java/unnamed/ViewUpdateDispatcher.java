/*
 * Routes the results of background work and menu or lifecycle events back onto the screen that
 * asked for them. Each instance holds the object it serves in target and a selector in kind. A
 * callback casts target to the type that its kind, or the callback itself, implies, then updates
 * that fragment's views, adapters, charts or preferences. Follow-up work is started by wrapping a
 * task and a new dispatcher of another kind in a TaskRunnable2 on AppContext.executor, so its
 * result comes back here under that kind. Most branches return quietly when the root view or the
 * wanted widget is gone.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import com.google.android.material.snackbar.Snackbar;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valrotor.easybudget.AppContext;
import com.valrotor.easybudget.Fragment_Tools;
import com.valrotor.easybudget.MainActivity;
import com.valrotor.easybudget.R;
import com.valrotor.easybudget.earningsAndTracking.StoreActivity;
import com.valrotor.easybudget.userAndSync.UserActivity;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * One class serves many unrelated callers, so the constructor arguments must agree. A dispatcher
 * created with kind 4 must be given a DebtSearchTask, kind 7 a CategoryLoader, and so on; a
 * mismatch shows up only as a ClassCastException when the callback fires. Callbacks that do not
 * read kind, such as onValue, accept(Map, String), onResult, onMenuItemClick and onChanged, assume
 * a fixed target type no matter what kind was passed.
 */
public final class ViewUpdateDispatcher implements
        androidx.appcompat.widget.Toolbar.OnMenuItemClickListener,
        DataLoadCallback,
        androidx.lifecycle.Observer,
        StringMapCallback,
        IntCallback,
        HashMapCallback,
        IntResultCallback {

    /**
     * Selector read by onDataLoaded and accept(int, HashMap) to choose a branch. Values without a
     * case of their own fall to each switch's default branch. For onDataLoaded that default
     * expects a CsvFileListCallable target, and for accept it expects a ProVersionFragment.
     */
    public final int kind;
    /**
     * The object this dispatcher reports to. It is a fragment, a loader or a task, depending on
     * kind and on which callback is used. It is never checked for null before being cast.
     */
    public final Object target;

    public ViewUpdateDispatcher(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Both arguments are ignored. Whatever the map and string hold, this only asks SyncHelpers for
     * an automatic sync from the currency fragment's activity, and only while
     * AppFlags.isSubsActive is set; otherwise it does nothing.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void accept(Map var1, String var2) {
        com.valrotor.easybudget.SettingsFragment.CurrencyFragment frg9 = ((com.valrotor.easybudget.SettingsFragment.CurrencyFragment)this.target);

        if (AppFlags.isSubsActive) SyncHelpers.requestAutoSync(frg9.activity, false, null, null);

    }

    /**
     * Only the value 1 has an effect: it makes a row in the date format screen visible. Any other
     * value leaves the view as it is. A missing row, where findViewById returns null, is skipped
     * rather than failing.
     */
    @Override
    public void onValue(int var1) {
        com.valrotor.easybudget.SettingsFragment.DateFormatFragment frg8 = ((com.valrotor.easybudget.SettingsFragment.DateFormatFragment)this.target);
        View cacheButton;

        if (var1 == 1) {
            cacheButton = frg8.rootView.findViewById(R.id.linearlayout_settings_general_date_bs_date_used);
            if (cacheButton != null) cacheButton.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Nothing happens on success or when the message is null or empty. A failure with text places
     * that text in the icon pack view's no-connection label and shows it. This method does not
     * implement one of the listed interfaces, so callers must hold this class by name to reach it.
     */
    public void onIconPackResult(String message, boolean success) {
        com.valrotor.easybudget.earningsAndTracking.StoreFragment.IconPackPreviewFragment frgIconPacks = ((com.valrotor.easybudget.earningsAndTracking.StoreFragment.IconPackPreviewFragment)this.target);

        if (!success && !TextUtils.isEmpty(message)) {
            TextView noConnectionText = frgIconPacks.rootView.findViewById(R.id.imageview_icon_pack_no_internet_connection);
            noConnectionText.setText(message);
            noConnectionText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Receives a status code and a map of product details keyed by product id. Kind 21 decorates
     * the store screen's plan titles with discount percentages. Every other kind fills the
     * purchase buttons of the pro version screen.
     */
    @Override
    public void accept(int var1, HashMap var2) {

        switch (this.kind) {

            case 21:
                {
                com.valrotor.easybudget.earningsAndTracking.StoreFragment frg21 = ((com.valrotor.easybudget.earningsAndTracking.StoreFragment)this.target);

                // Titles are changed only when the status is 0 and a map arrived. Any other status
                // leaves the titles exactly as the layout set them.
                if (var1 == 0 && var2 != null) {

                    ProductInfo info_pi;
                    ProductInfo info_pim;

                    // Ultra Version
                    int offerPriceUltra;
                    int annualPriceUltra;

                    // For the ultra plan, both the yearly and the three-month product entries must
                    // be present and at least one of them must be on sale. If either entry is
                    // missing, the title stays unchanged.
                    if (com.valrotor.easybudget.earningsAndTracking.StoreFragment.promoUltraEnabled) {

                        info_pi = (ProductInfo)var2.get("fast_budget_subs_ultra:P1Y");
                        info_pim = (ProductInfo)var2.get("fast_budget_subs_ultra:P3M");

                        if (info_pim != null && info_pi != null && (info_pim.onSale || info_pi.onSale)) {

                            // The discount is the share taken off the original price, truncated to
                            // a whole percent. For example, a division giving 0.75 makes 100 ×
                            // 0.25 = 25, and a division giving 0.6667 makes 33.33, which the cast
                            // truncates to 33.
                            offerPriceUltra = (int) (100 * (1 - info_pim.discountedAmount / info_pim.originalAmount));
                            annualPriceUltra = (int) (100 * (1 - info_pi.discountedAmount / info_pi.originalAmount));

                            // Percentages outside 5 to 99 are treated as no discount worth
                            // showing. When both values are in range and differ, the title shows
                            // both with the smaller first: 30 and 20 give "(-20%/-30%)". If they
                            // are equal, or only the first is in range, the first alone is shown,
                            // as in "(-25%)". Otherwise the yearly value alone is shown when it is
                            // in range.
                            if(offerPriceUltra != annualPriceUltra && offerPriceUltra >= 5 && offerPriceUltra < 100
                                    && annualPriceUltra >= 5 && annualPriceUltra < 100) {

                                TextView ultraPlan = frg21.rootView.findViewById(R.id.textview_store_subscription_ultra_title);
                                ultraPlan.setText(String.format(Locale.getDefault(),"%s (-%d%%/-%d%%)",
                                        frg21.hostActivity.getString(R.string.ultra_plan),
                                        Math.min(offerPriceUltra, annualPriceUltra), Math.max(offerPriceUltra, annualPriceUltra)));
                            } else if (offerPriceUltra >= 5 && offerPriceUltra < 100) {

                                TextView ultraPlan = frg21.rootView.findViewById(R.id.textview_store_subscription_ultra_title);
                                ultraPlan.setText(String.format(Locale.getDefault(),"%s (-%d%%)", frg21.hostActivity.getString(R.string.ultra_plan), offerPriceUltra));
                            } else if (annualPriceUltra >= 5 && annualPriceUltra < 100) {

                                TextView ultraPlan = frg21.rootView.findViewById(R.id.textview_store_subscription_ultra_title);
                                ultraPlan.setText(String.format(Locale.getDefault(),"%s (-%d%%)", frg21.hostActivity.getString(R.string.ultra_plan), annualPriceUltra));
                            }
                        }

                    }

                    // Premium Version
                    int offerPricePremium;
                    int annualPricePremium;

                    // Same rules as the ultra block above, applied to the premium yearly and
                    // three-month entries and written to the premium title.
                    if (com.valrotor.easybudget.earningsAndTracking.StoreFragment.promoPremiumEnabled) {

                        info_pi = (ProductInfo)var2.get("fast_budget_subs_premium:P1Y");
                        info_pim = (ProductInfo)var2.get("fast_budget_subs_premium:P3M");

                        if (info_pim != null && info_pi != null && (info_pim.onSale || info_pi.onSale)) {

                            offerPricePremium = (int) (100 * (1 - info_pim.discountedAmount / info_pim.originalAmount));
                            annualPricePremium = (int) (100 * (1 - info_pi.discountedAmount / info_pi.originalAmount));

                            if(offerPricePremium != annualPricePremium && offerPricePremium >= 5 && offerPricePremium < 100
                                    && annualPricePremium >= 5 && annualPricePremium < 100) {

                                TextView premiumPlan = frg21.rootView.findViewById(R.id.textview_store_subscription_premium_title);
                                premiumPlan.setText(String.format(Locale.getDefault(),"%s (-%d%%/-%d%%)",
                                        frg21.hostActivity.getString(R.string.premium_plan),
                                        Math.min(offerPricePremium, annualPricePremium), Math.max(offerPricePremium, annualPricePremium)));
                            } else if (offerPricePremium >= 5 && offerPricePremium < 100) {

                                TextView premiumPlan = frg21.rootView.findViewById(R.id.textview_store_subscription_premium_title);
                                premiumPlan.setText(String.format(Locale.getDefault(),"%s (-%d%%)", frg21.hostActivity.getString(R.string.premium_plan), offerPricePremium));
                            } else if (annualPricePremium >= 5 && annualPricePremium < 100) {

                                TextView premiumPlan = frg21.rootView.findViewById(R.id.textview_store_subscription_premium_title);
                                premiumPlan.setText(String.format(Locale.getDefault(),"%s (-%d%%)", frg21.hostActivity.getString(R.string.premium_plan), annualPricePremium));
                            }
                        }

                    }

                    // Pro Version

                    if (com.valrotor.easybudget.earningsAndTracking.StoreFragment.promoDue
                            || com.valrotor.easybudget.earningsAndTracking.StoreFragment.promoProVersion) {

                        // The pro title changes only when a promotion flag is on. With
                        // subscription pricing, only the yearly pro subscription is checked, and
                        // it must be marked on sale.
                        if (StoreActivity.subscriptionPricing) {

                            info_pi = (ProductInfo)var2.get("fast_budget_subs_pro:P1Y");

                            if (info_pi != null) {

                                if (info_pi.onSale) {

                                    // The ultra variable is reused here only as scratch space for
                                    // the pro yearly percentage. Unlike the plan blocks above,
                                    // there is no 5 to 99 range check, so any computed value is
                                    // shown.
                                    annualPriceUltra = (int) (100 * (1 - info_pi.discountedAmount / info_pi.originalAmount));

                                    TextView proPlan = frg21.rootView.findViewById(R.id.textview_store_pro_version_title);
                                    proPlan.setText(String.format(Locale.getDefault(),"%s (-%d%%)",
                                            frg21.hostActivity.getString(R.string.fast_budget_pro), annualPriceUltra));

                                }

                            }
                        } else {

                            // Without subscription pricing, the regular and the discounted
                            // one-time entries are read as LabeledMetric values. Their value
                            // fields are compared directly, not their prices.
                            LabeledMetric pinapp = (LabeledMetric)var2.get("fast_budget_pro_2025");
                            LabeledMetric pinappSale = (LabeledMetric)var2.get("fast_budget_pro_2025_25_off");

                            // A percentage is shown only when the discounted entry exists and
                            // costs less than the regular one. For example, values of 7.5 and 10
                            // give 100 × (1 − 0.75) = 25, which appears as "(-25%)".
                            if(pinappSale != null && pinappSale.value < pinapp.value) {

                                TextView proVersion = frg21.rootView.findViewById(R.id.textview_store_pro_version_title);
                                proVersion.setText(String.format(Locale.getDefault(),"%s (-%d%%)",
                                        frg21.hostActivity.getString(R.string.fast_budget_pro),
                                        (int) (100 * (1 - (pinappSale.value / pinapp.value)))));

                            }

                        }

                    }

                }

                }

                break;

            default:

                // Pro version screen. The first button carries the yearly subscription offer and
                // the second the one-time purchase. Each button is either filled with a price or
                // hidden.
                com.valrotor.easybudget.earningsAndTracking.StoreFragment.ProVersionFragment frg22 = ((com.valrotor.easybudget.earningsAndTracking.StoreFragment.ProVersionFragment)this.target);

                Button btn1_plus_1 = frg22.rootView.findViewById(R.id.button_store_pro_purchase_1);
                Button btn2_plus_1 = frg22.rootView.findViewById(R.id.button_store_pro_purchase_2);

                // With no product details at all, the first button falls back to a generic upgrade
                // label and the one-time button is hidden.
                if (var2 == null || var2.isEmpty()) {

                    btn1_plus_1.setText(frg22.hostActivity.getString(R.string.upgrade_now));
                    btn2_plus_1.setVisibility(View.GONE);

                } else {

                    // Pro obtained by subscription and pro owned outright lead to the same result.
                    // The first button reads as active and the second is hidden, so no price is
                    // offered.
                    if (AppFlags.proFromSubscription) {

                        btn1_plus_1.setText(frg22.hostActivity.getString(R.string.subscription_active));
                        btn2_plus_1.setVisibility(View.GONE);

                    } else if (AppFlags.proOwned) {

                        btn1_plus_1.setText(frg22.hostActivity.getString(R.string.subscription_active));
                        btn2_plus_1.setVisibility(View.GONE);

                    } else {

                        // The yearly price appears only when subscription pricing is enabled and
                        // the map contains the yearly pro key. Otherwise the first button is
                        // hidden.
                        if (StoreActivity.subscriptionPricing && var2.containsKey("fast_budget_subs_pro:P1Y")) {

                            ProductInfo yearlySkuDetails = (ProductInfo)var2.get("fast_budget_subs_pro:P1Y");

                            // On sale, the button shows the discounted price followed by the
                            // original price in strike-through HTML and the one-year label. This
                            // is allowed two lines, while the plain price is kept to one.
                            if (yearlySkuDetails.onSale) {

                                btn1_plus_1.setText(Html.fromHtml( StringUtils.builderOf(yearlySkuDetails.discountedPrice,
                                        " (<strike>", yearlySkuDetails.originalPrice, "</strike>) / ", frg22.hostActivity.getString(R.string.one_year)).toString(), Html.FROM_HTML_MODE_LEGACY) );
                                btn1_plus_1.setMaxLines(2);

                            } else {

                                btn1_plus_1.setText(yearlySkuDetails.originalPrice + " / " + frg22.hostActivity.getString(R.string.one_year));
                                btn1_plus_1.setMaxLines(1);

                            }

                        } else btn1_plus_1.setVisibility(View.GONE);

                        // The one-time button is filled only when one-time pricing is enabled and
                        // the regular pro entry exists. Its default text is the original price
                        // followed by the single-purchase label.
                        if (StoreActivity.oneTimePricing && var2.containsKey("fast_budget_pro_2025")) {

                            String proVersionText;

                            ProductInfo proVersionDetails = (ProductInfo)var2.get("fast_budget_pro_2025");

                            proVersionText = ComputeUtils.concat3(proVersionDetails.originalPrice, " / ",
                                    frg22.hostActivity.getString(R.string.single_purchase));

                            if (com.valrotor.easybudget.earningsAndTracking.StoreFragment.promoDue) {

                                ProductInfo pinappDue = (ProductInfo)var2.get("fast_budget_pro_2025_25_off");

                                // During a due promotion, a cheaper discount entry replaces the
                                // text. The text then shows that entry's original price and the
                                // percentage saved against the regular entry, computed from
                                // priceAmount: 7.5 against 10 gives 25%.
                                if (pinappDue != null && pinappDue.priceAmount < proVersionDetails.priceAmount) {
                                    proVersionText = String.format(Locale.getDefault(),"%s (-%d%%) / %s",
                                            pinappDue.originalPrice,
                                            (int)(100 * (1 - (pinappDue.priceAmount / proVersionDetails.priceAmount))),
                                            frg22.hostActivity.getString(R.string.single_purchase));
                                }

                            }

                            btn2_plus_1.setText(proVersionText);
                            btn2_plus_1.setVisibility(View.VISIBLE);

                        } else btn2_plus_1.setVisibility(View.GONE);

                    }

                }

                break;

        }

    }

    /**
     * The target here is a WorkerTask whose payload is the store fragment, not the fragment
     * itself. The int result is not read. Completion always means the store screen should be
     * closed.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void onResult(int var1) {
        com.valrotor.easybudget.earningsAndTracking.StoreFragment frg15 = (com.valrotor.easybudget.earningsAndTracking.StoreFragment) ((WorkerTask)this.target).payload;

        // The back stack is popped only while the host activity is neither finishing nor
        // destroyed. This way the pop never reaches a fragment manager whose activity is already
        // being torn down.
        if(!frg15.hostActivity.isFinishing() && !frg15.hostActivity.isDestroyed()) {
            frg15.hostActivity.getSupportFragmentManager().popBackStack();
        }
    }

    /**
     * Main result entry. The type of the loaded value depends on kind: Void, an adapter, a
     * Boolean, an Integer, a Double, a String or a DateRange. Each case casts the value back
     * before using it.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void onDataLoaded(Object var1) {
        int mode;
        boolean isLandscapeMode;

        switch (this.kind) {

            case 0:
                {
                    // Future charts. The task has already computed bar entries, line entries and
                    // summary items in the background. This builds the charts and the transaction
                    // list on the UI thread from the task's fields; the Void value itself carries
                    // nothing.
                    com.valrotor.easybudget.BudgetChartTask task0 = (com.valrotor.easybudget.BudgetChartTask) this.target;
                    Void aVoid = (Void) var1;

                    ArrayList entries = task0.lineEntries;
                    Context context = task0.context;
                    com.valrotor.easybudget.FutureChartsFragment.FutureChartsShowFragment options = task0.options;

                    LinearLayout barChartsContainer = options.rootView.findViewById(R.id.linearlayout_charts_container_bar);
                    // The bar container is emptied on every result, so a reload replaces the
                    // previous chart and legend instead of stacking a second copy below them.
                    barChartsContainer.removeAllViews();

                    LinearLayout totalContainer = options.rootView.findViewById(R.id.linearlayout_charts_container_total);
                    LinearLayout transactionsContainer = options.rootView.findViewById(R.id.linearlayout_charts_container_transactions_list);

                    ArrayList<com.valrotor.easybudget.SummaryItem> items = task0.items;

                    // With no summary items, only a message is added to the bar container. The
                    // total and transaction sections are hidden, and their old children stay in
                    // place until the next non-empty load clears them.
                    if (items.isEmpty()) {

                        TextView textview;
                        LinearLayout.LayoutParams linearlayout_params =
                                new LinearLayout.LayoutParams(
                                        LinearLayout.LayoutParams.MATCH_PARENT,
                                        LinearLayout.LayoutParams.WRAP_CONTENT);

                        textview = (TextView) LayoutInflater.from(context).inflate(R.layout.item_textview, null);

                        textview.setLayoutParams(linearlayout_params);
                        int horizontalPadding = AppUtils.adsConsentCountL * 3;
                        int verticalPadding = AppUtils.adsConsentCountM * 6;
                        textview.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
                        textview.setText(context.getString(R.string.no_data_in_this_date_range));
                        barChartsContainer.addView(textview);

                        totalContainer.setVisibility(View.GONE);
                        transactionsContainer.setVisibility(View.GONE);

                    } else {

                        totalContainer.removeAllViews();
                        transactionsContainer.removeAllViews();

                        boolean is_landscape_mode = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
                        // The chart height is a multiple of AppUtils.adsConsentCountM: 19 in
                        // portrait and 22 in landscape. The same params are later used for the
                        // line chart, so both charts share one height.
                        int barChartLayoutHeight = !is_landscape_mode ? AppUtils.adsConsentCountM * 19 : AppUtils.adsConsentCountM * 22;

                        LinearLayout.LayoutParams linearlayout_params =
                                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, barChartLayoutHeight);

                        int i;

                        ArrayList<Integer> colorsList = new ArrayList<>();
                        ArrayList<String> valuesList = new ArrayList<>();

                        // The legend labels and colours are collected in the same order as the
                        // include flags. Index i in valuesList always matches index i in
                        // colorsList, and the legend loop below relies on that pairing.
                        if (task0.includeTransactions) {
                            valuesList.add(context.getString(R.string.future_transactions));
                            colorsList.add(context.getColor(R.color.orange_primary_color));
                        }

                        if (task0.includeSchedules) {
                            valuesList.add(context.getString(R.string.scheduled_transactions));
                            colorsList.add(context.getColor(R.color.green_primary_color));
                        }

                        if (task0.includeDebts) {
                            valuesList.add(context.getString(R.string.debts) + "/" + context.getString(R.string.credits));
                            colorsList.add(context.getColor(R.color.red_primary_color));
                        }

                        if (task0.includeCardBills) {
                            valuesList.add(context.getString(R.string.credit_card_payments));
                            colorsList.add(context.getColor(R.color.blue_primary_color));
                        }

                        int[] colorsArray = new int[colorsList.size()];

                        for (i = 0; i < colorsArray.length; i++) colorsArray[i] = colorsList.get(i);

                        ArrayList barEntries = task0.barEntries;
                        boolean landscapeChart = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;

                        BarChart barChart = new BarChart(context);
                        barChart.setDrawBarShadow(false);
                        barChart.setDrawValueAboveBar(true);
                        barChart.setDrawGridBackground(false);
                        barChart.setDrawGridBackground(false);
                        barChart.setBackgroundColor(com.valrotor.easybudget.FutureChartsFragment.backgroundColor);
                        barChart.setDescription(null);
                        barChart.setNoDataText(context.getString(R.string.no_data_in_this_date_range));
                        barChart.setNoDataTextColor(ThemeHelper.getPrimaryTextColor(context));
                        barChart.setTouchEnabled(true);
                        barChart.setDragEnabled(false);
                        barChart.setScaleEnabled(false);
                        barChart.setPinchZoom(false);
                        barChart.getAxisRight().setEnabled(false);
                        barChart.getLegend().setEnabled(false);

                        YAxis leftAxis = barChart.getAxisLeft();
                        leftAxis.setDrawZeroLine(true);
                        leftAxis.setDrawGridLines(false);
                        leftAxis.setAxisLineColor(com.valrotor.easybudget.FutureChartsFragment.textColor);
                        leftAxis.setAxisLineWidth(1.8F);
                        leftAxis.setTextColor(com.valrotor.easybudget.FutureChartsFragment.textColor);
                        leftAxis.setLabelCount(8, false);
                        leftAxis.setGranularityEnabled(true);
                        int decimalDigits = CurrencyFormatter.fractionDigitsFor(task0.currencyCode);
                        leftAxis.setGranularity(decimalDigits > 2 ? 1 / (decimalDigits - 2) * 10 : 1.0F);
                        // Y labels sit outside the plot in landscape, where width is available,
                        // and inside it in portrait, so they take no horizontal space.
                        leftAxis.setPosition(landscapeChart ? YAxis.YAxisLabelPosition.OUTSIDE_CHART
                                : YAxis.YAxisLabelPosition.INSIDE_CHART);

                        XAxis xAxis = barChart.getXAxis();
                        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
                        xAxis.setAxisLineColor(com.valrotor.easybudget.FutureChartsFragment.textColor);
                        xAxis.setTextColor(com.valrotor.easybudget.FutureChartsFragment.textColor);
                        xAxis.setAxisLineWidth(1.8F);
                        xAxis.setDrawGridLines(false);
                        xAxis.setDrawLabels(true);
                        xAxis.setGranularityEnabled(true);
                        xAxis.setGranularity(1.0F);
                        xAxis.setValueFormatter(new com.valrotor.easybudget.DateAxisFormatter(task0));
                        xAxis.setAxisLineWidth(1.8F);
                        leftAxis.setTextSize(12.0F);
                        xAxis.setTextSize(12.0F);
                        // The x axis starts 1.2 units before the first bar, which leaves room for
                        // that bar's half width. This assumes barEntries is not empty whenever
                        // items is not empty, because get(0) throws on an empty list.
                        xAxis.setAxisMinimum(((BarEntry) barEntries.get(0)).getX() - 1.2F);

                        // On portrait phones and smaller tablets the library keeps its own label
                        // count. On 10-inch portrait tablets and in landscape, at most 12 labels
                        // are drawn; with 30 bars that means 12 labels.
                        if (!landscapeChart) {
                            if (context.getResources().getBoolean(R.bool.is_tablet_10inches)) {
                                xAxis.setLabelCount(Math.min(barEntries.size(), 12), false);
                            }
                        } else {
                            xAxis.setLabelCount(Math.min(barEntries.size(), 12), false);
                        }

                        // The data set is given all four colours in a fixed order. The library
                        // cycles through them per bar or stack entry, while the legend above lists
                        // only the enabled categories.
                        BarDataSet barDataSet = new BarDataSet(barEntries, "");
                        barDataSet.setColors(context.getColor(R.color.orange_primary_color), context.getColor(R.color.green_primary_color),
                                context.getColor(R.color.red_primary_color), context.getColor(R.color.blue_primary_color));
                        barDataSet.setValueTextColor(com.valrotor.easybudget.FutureChartsFragment.textColor);

                        IBarDataSet[] barDataSets = {barDataSet};
                        BarData barData = new BarData(barDataSets);

                        if (context.getResources().getBoolean(R.bool.is_tablet)) {
                            barData.setValueTextSize(12.0F);
                        } else {
                            barData.setValueTextSize(10.0F);
                        }

                        barData.setValueFormatter(new com.valrotor.easybudget.BarStackedLabelFormatter(task0));

                        // The axis formatter receives the smaller and the larger of the absolute
                        // minimum and maximum. For example, a range from −300 to 120 passes 120
                        // and 300, so the scale ignores the sign.
                        float maxValue = Math.max(Math.abs(barData.getYMin()), Math.abs(barData.getYMax()));
                        AppUtils.setAxisValueFormatter(context, leftAxis, Math.min(Math.abs(barData.getYMin()), Math.abs(barData.getYMax())),
                                maxValue, task0.currencyCode);

                        barChart.setData(barData);
                        barChart.setFitBars(true);

                        // Values are printed on the bars only while the visible entry count stays
                        // under this cap. The cap is 30 on a 10-inch landscape tablet, 25 on other
                        // landscape tablets, 20 on 10-inch portrait, 15 on other portrait tablets
                        // and 10 on phones.
                        if (context.getResources().getBoolean(R.bool.is_tablet)) {
                            if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                                if (context.getResources().getBoolean(R.bool.is_tablet_10inches)) {
                                    barChart.setMaxVisibleValueCount(30);
                                } else {
                                    barChart.setMaxVisibleValueCount(25);
                                }
                            } else if (context.getResources().getBoolean(R.bool.is_tablet_10inches)) {
                                barChart.setMaxVisibleValueCount(20);
                            } else {
                                barChart.setMaxVisibleValueCount(15);
                            }
                        } else {
                            barChart.setMaxVisibleValueCount(10);
                        }

                        barChart.setOnChartValueSelectedListener(new com.valrotor.easybudget.ChartValueSelectListener(task0));
                        barChartsContainer.addView(barChart, linearlayout_params);

                        // Each legend swatch is a ColorDrawable with fixed bounds of 14 dp
                        // converted to pixels. setCompoundDrawables, unlike the intrinsic-bounds
                        // variant, draws only when bounds are set, so setBounds must come first.
                        int iconSize = 14;
                        DisplayMetrics dm = context.getResources().getDisplayMetrics();

                        int iconDimension = AppUtils.dpToPx(iconSize, dm);
                        Rect boundsIcon = new Rect(0, 0, iconDimension, iconDimension);

                        LinearLayout.LayoutParams tv_params = new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);

                        tv_params.gravity = Gravity.CENTER;
                        tv_params.leftMargin = tv_params.rightMargin = AppUtils.adsConsentCountK;

                        // The legend is one horizontal row of text views inside a scroll view 36
                        // dp high, so a long list of categories scrolls instead of wrapping.
                        HorizontalScrollView hsv = new HorizontalScrollView(context);
                        LinearLayout ll = new LinearLayout(context);

                        TextView tv;
                        Drawable d;

                        for (i = 0; i < colorsArray.length; i++) {
                            d = new ColorDrawable(colorsArray[i]);
                            d.setBounds(boundsIcon);

                            tv = (TextView) LayoutInflater.from(context).inflate(R.layout.item_textview, ll, false);

                            tv.setLayoutParams(tv_params);
                            tv.setText(valuesList.get(i));
                            tv.setCompoundDrawables(d, null, null, null);
                            tv.setCompoundDrawablePadding(AppUtils.adsConsentCountK);
                            tv.setTextAppearance(android.R.style.TextAppearance_Small);

                            ll.addView(tv);
                        }

                        hsv.addView(ll);

                        LinearLayout.LayoutParams hsv_params = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT, AppUtils.dpToPx(36, dm));
                        hsv_params.setMargins(AppUtils.adsConsentCountL, 0, AppUtils.adsConsentCountL, AppUtils.adsConsentCountK / 2);
                        hsv.setLayoutParams(hsv_params);
                        barChartsContainer.addView(hsv);

                        // The line chart of totals comes from the task's chartBuilder with all
                        // gestures off. Only its x label count is tuned here, based on how many
                        // points it has.
                        LineChart lineChart = task0.chartBuilder.createLineChart(entries, null, null);
                        lineChart.setDragEnabled(false);
                        lineChart.setScaleEnabled(false);
                        lineChart.setPinchZoom(false);

                        // Under 6 points, exactly that many labels are forced. Otherwise landscape
                        // or 10-inch screens use at most 10. On other screens, periodType 2 forces
                        // exactly 6, and any other period keeps the library default.
                        if (entries.size() < 6) {
                            lineChart.getXAxis().setLabelCount(entries.size(), true);
                        } else {
                            if (is_landscape_mode || context.getResources().getBoolean(R.bool.is_tablet_10inches)) {
                                lineChart.getXAxis().setLabelCount(Math.min(entries.size(), 10), false);
                            } else {
                                if (task0.periodType == 2) lineChart.getXAxis().setLabelCount(6, true);
                            }
                        }

                        totalContainer.addView(lineChart, linearlayout_params);

                        SharedPreferences preferences = task0.preferences;
                        // The stored preference picks the row layout. Value 2 uses
                        // item_transaction_3, values 3 and 4 use item_transaction_2, and anything
                        // else, including the default 0, uses item_transaction_1. The same value
                        // is passed to the binder, so the binder knows which views to expect.
                        int transactionItemView = preferences.getInt("pref_transaction_item_view", 0);
                        // Hours are shown only when the device is a tablet and the preference is
                        // on. On a phone the preference is ignored.
                        boolean use_hour = context.getResources().getBoolean(R.bool.is_tablet) &&
                                preferences.getBoolean("pref_use_transaction_hour", false);

                        AppUserContext trialPreferences = AppContext.getTrialPrefs(context);

                        for (com.valrotor.easybudget.SummaryItem summaryItem : items) {

                            Context ctx = task0.context;
                            TransactionData transaction = summaryItem.transaction;

                            View view;

                            switch (transactionItemView) {

                                case 2:
                                    view = LayoutInflater.from(ctx).inflate(R.layout.item_transaction_3, transactionsContainer, false);
                                    break;
                                case 3:
                                case 4:
                                    view = LayoutInflater.from(ctx).inflate(R.layout.item_transaction_2, transactionsContainer, false);
                                    break;
                                default:
                                    view = LayoutInflater.from(ctx).inflate(R.layout.item_transaction_1, transactionsContainer, false);
                                    break;

                            }

                            // Rows are bound by the overview screen's shared binder. The trial
                            // preferences are loaded once before the loop and reused for every
                            // row.
                            com.valrotor.easybudget.OverviewFragment.bindTransactionItem(ctx, view, transaction, transactionItemView, use_hour,
                                    trialPreferences, 2, false);

                            transactionsContainer.addView(view);
                            // Each row gets a ClickDispatcher2 of kind 17 that holds both the task
                            // and the summary item the row came from.
                            view.setOnClickListener(new ClickDispatcher2(17, task0, summaryItem));

                        }

                    }

                }

                break;

            // Credit cards list. The value is the adapter built in the background. Its item count
            // decides between the list and an empty-state card with a help hint.
            case 1:
            {
                CreditCardLoader parent = (CreditCardLoader) target;
                com.valrotor.easybudget.CreditCardAdapter adapter = (com.valrotor.easybudget.CreditCardAdapter) var1;

                mode = parent.mode;

                com.valrotor.easybudget.CreditCardsFragment frg3 = parent.budget;
                RecyclerView rv = frg3.rootView.findViewById(R.id.recyclerview_credit_cards);

                // A missing RecyclerView or a null adapter ends this kind without touching any
                // view.
                if (rv == null || adapter == null) return;

                if (adapter.items.size() == 0) {
                    rv.setVisibility(View.GONE);

                    frg3.rootView.findViewById(R.id.cardview_credit_cards_list_empty).setVisibility(View.VISIBLE);

                    TextView tv = frg3.rootView.findViewById(R.id.textview_credit_cards_list_empty);
                    String html = StringUtils.concat4(frg3.host.getString(R.string.no_credit_card_found),
                            "<br><br><font color=\"#2196F3\">", frg3.host.getString(R.string.faq), "</font>");
                    MainActivity.showHelpHint(frg3.host, tv, tv, html,
                            "https://moneyapp.example/faq/answer/accounts/faq-credit-cards-guide", false);
                } else {
                    rv.setVisibility(View.VISIBLE);

                    frg3.rootView.findViewById(R.id.cardview_credit_cards_list_empty).setVisibility(View.GONE);

                    // The loader is attached to the list only when there are cards to show.
                    frg3.loader.attachToRecyclerView(rv);

                    // The total amount is computed separately. An AmountAnimator runs on the
                    // executor, and its result comes back through a new dispatcher of kind 2.
                    AmountAnimator frg = new AmountAnimator(frg3);
                    ThreadPoolExecutor executor = AppContext.executor;

                    ViewUpdateDispatcher dispatcher = new ViewUpdateDispatcher(frg, 2);

                    executor.execute(new TaskRunnable2(frg, dispatcher, null, 28));

                    // Mode 0 saves the layout manager state before swapping the adapter and
                    // restores it afterward, so a refresh keeps the scroll position. Mode 2 jumps
                    // to the last card, as after adding one, and any other mode simply starts at
                    // the top.
                    if (mode == 0) {
                        Parcelable recyclerViewState;
                        recyclerViewState = rv.getLayoutManager().onSaveInstanceState();
                        rv.setAdapter(adapter);
                        if (recyclerViewState != null) {
                            rv.getLayoutManager().onRestoreInstanceState(recyclerViewState);
                        }
                    } else {
                        rv.setAdapter(adapter);
                        if (mode == 2)
                            rv.scrollToPosition(adapter.getItemCount() - 1);
                    }
                }
            }

            break;

            // Follow-up from kind 1: the amount computed for the credit cards screen is handed to
            // the animator as a Double.
            case 2:
                ((AmountAnimator)this.target).updateAmount(
                        (Double) var1);
                break;
            // Kinds 3 and 6 do the same thing: they pass an Integer result to the AsyncWorkTask's
            // updateListView.
            case 3:
                ((AsyncWorkTask)this.target).
                        updateListView((Integer) var1);
                break;
            case 4:
                {
                    // Debts list. The value is the adapter produced by the search task. The task
                    // also supplies the total remaining amount, result counts, sort order and
                    // filter flag used below.
                    DebtSearchTask task4 = (DebtSearchTask) this.target;
                    com.valrotor.easybudget.DebtsAdapter debtsAdapter = (com.valrotor.easybudget.DebtsAdapter) var1;

                    com.valrotor.easybudget.DebtsFragment frg5 = task4.owner;
                    if (frg5.rootView == null) return;

                    RecyclerView debtes_rv = frg5.rootView.findViewById(R.id.recyclerview_debts_list);
                    View view_to_show = debtes_rv;

                    if (debtes_rv == null || debtsAdapter == null) return;

                    // The remaining total is shown by a separate PercentTextHolder job. That job
                    // returns under kind 5, which also adjusts the stored animation timing.
                    PercentTextHolder percentTextHolder = new PercentTextHolder(frg5, task4.totalRemaining);

                    ThreadPoolExecutor executor = AppContext.executor;

                    ViewUpdateDispatcher dispatcher = new ViewUpdateDispatcher(percentTextHolder, 5);

                    executor.execute(new TaskRunnable2(percentTextHolder, dispatcher, null, 28));

                    // The lazy view model is attached only for sort order 0. Every other order
                    // detaches it by passing null.
                    switch (task4.orderBy) {
                        case 0:
                            frg5.lazyViewModel.attachToRecyclerView(debtes_rv);
                            break;
                        default:
                            frg5.lazyViewModel.attachToRecyclerView(null);
                            break;
                    }

                    debtes_rv.setAdapter(debtsAdapter);

                    // On a landscape tablet the list sits inside a parent container, and
                    // visibility is toggled on that parent so the whole pane hides or shows
                    // together.
                    boolean isLandscape = AppContext.isTablet(frg5.hostActivity) &&
                            frg5.hostActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;

                    // The list counts as empty only when both the result count and the remaining
                    // count are zero or less. A filtered search with no hits shows the message
                    // with a search suffix and no help hint.
                    if (task4.resultCount <= 0 && task4.remainingCount <= 0) {

                        if(isLandscape) view_to_show = (View) view_to_show.getParent();
                        view_to_show.setVisibility(View.GONE);

                        TextView textViewEmpty = frg5.rootView.findViewById(R.id.textview_debts_list_empty);
                        ((View) textViewEmpty.getParent()).setVisibility(View.VISIBLE);

                        String html;

                        if (task4.filtered) {
                            textViewEmpty.setText(StringUtils.concat4(frg5.hostActivity.getString(R.string.no_debts_found),
                                    " (", frg5.hostActivity.getString(R.string.search), ")"));
                        } else {
                            textViewEmpty.setText(frg5.hostActivity.getString(R.string.no_debts_found));
                            html = StringUtils.concat4(frg5.hostActivity.getString(R.string.no_debts_found),
                                    "<br><br><font color=\"#2196F3\">", frg5.hostActivity.getString(R.string.faq), "</font>");
                            MainActivity.showHelpHint(frg5.hostActivity, textViewEmpty, textViewEmpty,
                                    html, "https://moneyapp.example/faq/answer/faq-debts", true);
                        }
                    } else {
                        if(isLandscape) view_to_show = (View) view_to_show.getParent();
                        view_to_show.setVisibility(View.VISIBLE);

                        ((View) frg5.rootView.findViewById(R.id.textview_debts_list_empty).getParent()).setVisibility(View.GONE);
                    }
                }
                break;
            case 5:
            {
                // Debt total display, follow-up of kind 4. The amount text is bound only when the
                // holder has a view. After that, the time since the holder started is used to tune
                // a stored sleep time for later animations.
                PercentTextHolder percentTextHolder_ = (PercentTextHolder) target;

                com.valrotor.easybudget.DebtsFragment frgDebts = percentTextHolder_.fragment;
                Void aVoid = (Void) var1;

                double amountDouble = percentTextHolder_.amount;

                if (percentTextHolder_.amountView != null) {

                    CurrencyFormatter.bindAmountText(frgDebts.hostActivity, percentTextHolder_.amountView, percentTextHolder_.label, amountDouble,
                            CurrencyFormatter.formatDefault(frgDebts.hostActivity, amountDouble), false);

                }

                long elapsedTime = System.currentTimeMillis() - percentTextHolder_.startTimeMs;
                int delta = 0;

                // Long runs lower the sleep time and short runs raise it. For example, 1050 ms
                // gives −4, so a stored 50 becomes 46, and 750 ms gives +1. Times from 770 to 830
                // ms leave it unchanged.
                if (elapsedTime > 1100) {
                    delta = -6;
                } else if (elapsedTime > 1000) {
                    delta = -4;
                } else if (elapsedTime > 900) {
                    delta = -2;
                } else if (elapsedTime > 830) {
                    delta = -1;
                } else if (elapsedTime < 770) {
                    delta = 1;
                } else if (elapsedTime < 700) {
                    delta = 2;
                } else if (elapsedTime < 600) {
                    delta = 4;
                } else if (elapsedTime < 500) {
                    delta = 6;
                }

                final SharedPreferences prefs = AppContext.appPrefs.getSharedPreferences(percentTextHolder_.fragment.hostActivity);
                SharedPreferences.Editor editor = AppContext.appPrefs.getSharedPreferences(percentTextHolder_.fragment.hostActivity).edit();

                // The value read here defaults to 50 when it was never stored. The sum is written
                // back with apply, so it is saved asynchronously and not checked against any
                // bound.
                int sleepTime = prefs.getInt("total_animation_sleep_time", 50);
                sleepTime += delta;

                editor.putInt("total_animation_sleep_time", sleepTime);
                editor.apply();

                break;
            }
            case 6:
                ((AsyncWorkTask)this.target).
                        updateListView((Integer) var1);
                break;
            case 7:
            {
                // Category list after the open-all action from the menu. The Integer result
                // decides what happens: 0 means nothing to do, and 2 with showButtons set means a
                // pending category should be confirmed right away.
                CategoryLoader parent = (CategoryLoader) target;
                Integer mode1 = (Integer) var1;

                if (parent.filterState.rootView == null) return;

                RecyclerView rv = parent.filterState.rootView.findViewById(R.id.recyclerview_list_items);
                if (rv == null) return;

                if (mode1 == 0) return;

                if(mode1 == 2) {
                    if (parent.filterState.showButtons) {

                        ItemListFragment frg7 = parent.filterState;

                        BudgetDatabase budgetDatabase = new BudgetDatabase(parent.filterState.hostActivity);
                        budgetDatabase.openWritableDatabase();

                        // The category that was waiting, identified by pendingCount, is read from
                        // a database opened for writing. The first match is taken.
                        Category category = (Category) budgetDatabase.getCategories(parent.filterState.pendingCount).get(0);

                        if (parent.filterState.isRefundOrSelect) {

                            // When a refund or selection still needs an account, a single existing
                            // account is chosen for the user. Its name is sent to the host
                            // activity with code 503 and target 10, and this list closes.
                            Cursor accounts = budgetDatabase.queryAccountsAndCards(false);

                            if (accounts.getCount() == 1 && accounts.moveToFirst()) {

                                // Only one account exists: select it directly and close the list
                                ((ValueCallback) parent.filterState.hostActivity).onValueChanged(503,
                                        accounts.getString(accounts.getColumnIndexOrThrow("name")), 10);

                                parent.filterState.hostActivity.getSupportFragmentManager().popBackStack();

                            } else {

                                // With several accounts, the list switches to account selection.
                                // List type 0 becomes 4 and 1 becomes 5, and the flag is cleared
                                // so this path does not run again. The accounts are loaded through
                                // an AsyncListLoader that returns under kind 8.
                                if (parent.filterState.listType == 0) parent.filterState.listType = 4;
                                else if (parent.filterState.listType == 1) parent.filterState.listType = 5;

                                parent.filterState.isRefundOrSelect = false;

                                parent.filterState.setupToolbar(ItemListFragment.toolbarColor, parent.filterState.hostActivity.getString(R.string.select_account),
                                        new ThemeHelper(parent.filterState.hostActivity, 1));
                                parent.filterState.rootView.findViewById(R.id.cardview_list_refund_container).setVisibility(View.GONE);

                                AsyncListLoader frgLoader = new AsyncListLoader(frg7, false, 0);
                                ThreadPoolExecutor executor = AppContext.executor;
                                ViewUpdateDispatcher dispatcher = new ViewUpdateDispatcher(frgLoader, 8);

                                executor.execute(new TaskRunnable2(frgLoader, dispatcher, null, 28));
                                // The focused view's window token is used to close the soft
                                // keyboard, which may still be open from the search field.
                                View view = parent.filterState.hostActivity.getCurrentFocus();
                                if (view != null) {
                                    InputMethodManager imm = (InputMethodManager) parent.filterState.hostActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                                    imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                                }
                            }
                            accounts.close();
                        } else parent.filterState.hostActivity.getSupportFragmentManager().popBackStack();

                        // The database and the cursor are closed before the host is notified.
                        budgetDatabase.close();

                        // The pending marker is reset to 0 here, so the scroll step after the
                        // adapter swap is skipped on this path.
                        parent.filterState.pendingCount = 0;

                        ValueCallback callback = (ValueCallback)parent.filterState.hostActivity;

                        // Code 503 carries the category to the host. The host gets only the name,
                        // except for launch mode 90, which receives the whole Category object.
                        if (parent.filterState.launchMode != 90) callback.onValueChanged(503, category.name, parent.filterState.launchMode);
                        else callback.onValueChanged(503, category, parent.filterState.launchMode);
                    }
                }

                // The adapter is replaced between saving and restoring the linear layout manager's
                // state, so the visible position survives the reload.
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) rv.getLayoutManager();
                Parcelable recyclerViewState = linearLayoutManager.onSaveInstanceState();
                rv.setAdapter(parent.loadResult);
                linearLayoutManager.onRestoreInstanceState(recyclerViewState);

                // A delayed scroll is posted only for lists longer than 6 entries with a pending
                // position. Posting lets it run after the new adapter has laid out its rows.
                if(parent.results.size() > 6 && parent.filterState.pendingCount > 0) {
                    rv.post(new TaskRunnable2(parent, rv, linearLayoutManager, 6));
                }

                break;
            }
            case 8:
                {
                    // Kinds 8 and 9 both tell the AsyncListLoader to refresh its own views. The
                    // Void value carries no data.
                    AsyncListLoader task = (AsyncListLoader) target;
                    Void aVoid = (Void) var1;

                    task.updateUi();
                }
                break;
            case 9:
                {
                    AsyncListLoader task_ = (AsyncListLoader) target;
                    Void aVoid = (Void) var1;

                    task_.updateUi();
                }
                break;
            case 12:
                {
                    // Categories in preferences. The Boolean says whether the list should be
                    // shown; false changes nothing. The view must still be attached to a window,
                    // or the result is dropped.
                    com.valrotor.easybudget.CategoryOpenAllTask task12 = (com.valrotor.easybudget.CategoryOpenAllTask) target;
                    Boolean visible = (Boolean) var1;

                    com.valrotor.easybudget.PreferencesFragments.PreferencesCategoriesFragment frg12 = task12.fragment;
                    if (frg12.view == null || !frg12.view.isAttachedToWindow()) return;

                    RecyclerView recyclerView = frg12.view.findViewById(R.id.recyclerview_preferences_categories);
                    if (recyclerView == null) return;

                    if (visible) {
                        frg12.lazyLoader.attachToRecyclerView(recyclerView);

                        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                        Parcelable recyclerViewState = layoutManager.onSaveInstanceState();

                        recyclerView.setAdapter(frg12.adapter);
                        // After an open-all that ends at the bottom, the list scrolls to the last
                        // item. Otherwise the previous position is restored, and for lists longer
                        // than 6 with a pending position, a follow-up scroll is posted.
                        if (task12.scrollToEnd) {
                            recyclerView.scrollToPosition(frg12.adapter.getItemCount() - 1);
                        } else {
                            layoutManager.onRestoreInstanceState(recyclerViewState);
                            if(frg12.categoryList.size() > 6 && frg12.pendingPosition > 0) {
                                recyclerView.post(new TaskRunnable2(task12, recyclerView, layoutManager, 8));
                            }
                        }
                    }
                }
                break;
            case 13:
            {
                // Transaction templates in preferences. The layout mode and refresh flag come from
                // the load task, and the visible flag decides whether anything is shown.
                com.valrotor.easybudget.TemplatesLoadTask parent = (com.valrotor.easybudget.TemplatesLoadTask) target;
                Boolean visible = (Boolean) var1;
                mode = parent.mode;

                com.valrotor.easybudget.PreferencesFragments.TemplatesManagementFragment frgPreferenceTemplates = parent.fragment;
                if (frgPreferenceTemplates.rootView == null || !frgPreferenceTemplates.rootView.isAttachedToWindow()) return;

                View mainContainer = frgPreferenceTemplates.rootView.findViewById(R.id.view_preferences_templates_list_main_container);
                RecyclerView recyclerView = mainContainer.findViewById(R.id.recyclerview_preferences_templates);

                if (recyclerView == null) return;

                if (visible) {

                    isLandscapeMode = AppContext.isTablet(frgPreferenceTemplates.activity) &&
                            frgPreferenceTemplates.activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;

                    // The empty threshold depends on layout. A landscape tablet is empty only with
                    // zero items, while other layouts treat a single item as empty too: one item
                    // on a phone shows the empty card with the help hint.
                    if (frgPreferenceTemplates.templatesAdapter.getItemCount() <= (isLandscapeMode ? 0 : 1)) {
                        mainContainer.setVisibility(View.GONE);

                        CardView cardview_templates_list_empty = frgPreferenceTemplates.rootView.findViewById(R.id.cardview_preferences_templates_list_empty);
                        cardview_templates_list_empty.setVisibility(View.VISIBLE);

                        TextView tv = cardview_templates_list_empty.findViewById(R.id.textview_preferences_templates_list_empty);

                        String html = StringUtils.concat(frgPreferenceTemplates.activity.getString(R.string.no_transaction_template_found),
                                "<br><br><font color=\"#2196F3\">", frgPreferenceTemplates.activity.getString(R.string.faq), "</font>");
                        MainActivity.showHelpHint(frgPreferenceTemplates.activity, tv, tv, html,
                                "https://moneyapp.example/faq/answer/transactions/faq-transactions-speed-up", true);
                    } else {
                        mainContainer.setVisibility(View.VISIBLE);

                        frgPreferenceTemplates.rootView.findViewById(R.id.cardview_preferences_templates_list_empty).setVisibility(View.GONE);

                        // A refresh detaches the `itemTouchHelper` helper with null, and a normal load
                        // attaches it.
                        if(!parent.refresh) {
                            frgPreferenceTemplates.itemTouchHelper.attachToRecyclerView(recyclerView);
                        } else {
                            frgPreferenceTemplates.itemTouchHelper.attachToRecyclerView(null);
                        }

                        // The adapter is swapped with the same three modes as the credit cards
                        // list: 0 keeps the scroll position, 2 scrolls to the last item, and
                        // others start at the top.
                        if (mode == 0) {
                            Parcelable recyclerViewState = recyclerView.getLayoutManager().onSaveInstanceState();
                            recyclerView.setAdapter(frgPreferenceTemplates.templatesAdapter);
                            if (recyclerViewState != null)
                                recyclerView.getLayoutManager().onRestoreInstanceState(recyclerViewState);
                        } else {
                            recyclerView.setAdapter(frgPreferenceTemplates.templatesAdapter);
                            if (mode == 2)
                                recyclerView.scrollToPosition(frgPreferenceTemplates.templatesAdapter.getItemCount() - 1);
                        }
                    }
                }
            }
            break;
            case 14:
            {
                // User rules. The target is a WorkerTask whose payload is the fragment. The value
                // is a pair holding the expenses adapter first and the incomes adapter second.
                WorkerTask parent = (WorkerTask) this.target;
                DateRange rules = (DateRange) var1;

                UserRulesFragment frgUserRules = (UserRulesFragment) parent.payload;
                if (frgUserRules.rootView == null || !frgUserRules.rootView.isAttachedToWindow()) return;

                RecyclerView recyclerExpenses = frgUserRules.rootView.findViewById(R.id.recyclerview_user_rules_expenses);
                RecyclerView recyclerIncomes = frgUserRules.rootView.findViewById(R.id.recyclerview_user_rules_incomes);

                if (recyclerExpenses == null || recyclerIncomes == null) return;

                // The progress bar is hidden as soon as both lists exist, whether or not any rules
                // were found.
                frgUserRules.rootView.findViewById(R.id.progressbar_user_rules_loading).setVisibility(View.GONE);

                // Each list gets its own ItemTouchHelper built around a RecyclerSwipeCallback of
                // kind 3 for this fragment. A helper can attach to only one RecyclerView, so two
                // are needed.
                new androidx.recyclerview.widget.ItemTouchHelper(new RecyclerSwipeCallback(3, frgUserRules)).attachToRecyclerView(recyclerExpenses);
                new androidx.recyclerview.widget.ItemTouchHelper(new RecyclerSwipeCallback(3, frgUserRules)).attachToRecyclerView(recyclerIncomes);

                ItemListAdapter adapterExpenses = (ItemListAdapter) rules.first;
                ItemListAdapter adapterIncomes = (ItemListAdapter) rules.second;

                // With no rules of either type, the scroll view is hidden and a message is shown.
                // Otherwise each section's title and list appear only when that adapter has items.
                if(adapterExpenses.items.size() == 0 && adapterIncomes.items.size() == 0) {

                    TextView tv = frgUserRules.rootView.findViewById(R.id.textview_user_rules_top_mex);

                    tv.setVisibility(View.VISIBLE);
                    tv.setText(frgUserRules.host.getString(R.string.no_rules_found));
                    frgUserRules.rootView.findViewById(R.id.nestedscrollview_user_rules).setVisibility(View.GONE);

                } else {
                    NestedScrollView scrollView = frgUserRules.rootView.findViewById(R.id.nestedscrollview_user_rules);

                    scrollView.setVisibility(View.VISIBLE);
                    // The scroll offset is read before the adapters change. It is put back only
                    // when it was more than 200 pixels, so a list near the top is left where the
                    // new content places it.
                    int scrollY = scrollView.getScrollY();

                    if(adapterExpenses.items.size() > 0) {
                        frgUserRules.rootView.findViewById(R.id.textview_user_rules_expenses_title).setVisibility(View.VISIBLE);
                        recyclerExpenses.setVisibility(View.VISIBLE);
                        recyclerExpenses.setAdapter(adapterExpenses);
                    } else {
                        frgUserRules.rootView.findViewById(R.id.textview_user_rules_expenses_title).setVisibility(View.GONE);
                        recyclerExpenses.setVisibility(View.GONE);
                    }

                    if(adapterIncomes.items.size() > 0) {
                        frgUserRules.rootView.findViewById(R.id.textview_user_rules_incomes_title).setVisibility(View.VISIBLE);
                        recyclerIncomes.setVisibility(View.VISIBLE);
                        recyclerIncomes.setAdapter(adapterIncomes);
                    } else {
                        frgUserRules.rootView.findViewById(R.id.textview_user_rules_incomes_title).setVisibility(View.GONE);
                        recyclerIncomes.setVisibility(View.GONE);
                    }

                    if(scrollY > 200) scrollView.scrollTo(0, scrollY);
                }
            }
            break;
            case 15:
            {
                // Result of restoring a backup. The progress dialog is closed first, and the
                // returned string selects the outcome: "Executed", "Error" or any other text,
                // which is treated as a message for the user.
                com.valrotor.easybudget.BackupImportTask parent = (com.valrotor.easybudget.BackupImportTask) target;
                String resultStr = (String) var1;

                com.valrotor.easybudget.SettingsFragment.BackupPathFragment fragmentBackup = parent.listener;

                Context context = parent.context;
                Dialog mDialog = parent.progressDialog;

                Snackbar snackbar;
                AppCompatActivity activity;

                if (mDialog != null && mDialog.isShowing()) mDialog.dismiss();

                // On success, a snackbar confirms the restore and the host activity is told with
                // code 51. "Error" shows a generic red snackbar. Any other text closes the current
                // screen and then shows that text in red.
                switch (resultStr) {
                    case "Executed":
                        snackbar = Snackbar.make(fragmentBackup.rootView, context.getString(R.string.database_restored), Snackbar.LENGTH_LONG);
                        snackbar.show();

                        ((ValueCallback)context).onValueChanged(51, null, 0);
                        break;
                    case "Error":
                        snackbar = Snackbar.make(fragmentBackup.rootView, context.getString(R.string.error), Snackbar.LENGTH_LONG);
                        snackbar.getView().setBackgroundColor(context.getColor(R.color.red_primary_color_300));
                        snackbar.setTextColor(context.getColor(R.color.black));
                        snackbar.show();
                        break;
                    default:
                        activity = (AppCompatActivity)context;
                        activity.getSupportFragmentManager().popBackStack();

                        snackbar = Snackbar.make(fragmentBackup.rootView, resultStr, Snackbar.LENGTH_LONG);
                        snackbar.getView().setBackgroundColor(context.getColor(R.color.red_primary_color_300));
                        snackbar.setTextColor(context.getColor(R.color.black));
                        snackbar.show();
                        break;
                }
            }
            break;
            case 16:
            {
                // Backup file list. The value is the spinner adapter, and null means no backups
                // were found. This decides both what is visible and which mode, 3 or 4, the OK
                // button's listener uses.
                com.valrotor.easybudget.BackupFileLoader parent = (com.valrotor.easybudget.BackupFileLoader) target;
                ArrayAdapter<String> spinnerAdapter = (ArrayAdapter<String>) var1;

                com.valrotor.easybudget.SettingsFragment.BackupPathFragment fragmentBackup = parent.owner;

                fragmentBackup.rootView.findViewById(R.id.textview_settings_backup_no_item).setVisibility(View.GONE);

                Spinner spinner = fragmentBackup.rootView.findViewById(R.id.spinner_settings_backup_name_list);
                if(spinner == null) return;

                spinner.setVisibility(View.VISIBLE);

                if (spinnerAdapter != null) {
                    spinner.setAdapter(spinnerAdapter);
                    spinner.setOnItemSelectedListener(new com.valrotor.easybudget.SpinnerFontStyleListener());

                    fragmentBackup.rootView.findViewById(R.id.button_settings_backup_path_ok).setOnClickListener(new BackupPathActionListener(fragmentBackup, 3));
                } else {
                    spinner.setVisibility(View.GONE);

                    fragmentBackup.rootView.findViewById(R.id.textview_settings_backup_no_item).setVisibility(View.VISIBLE);

                    fragmentBackup.rootView.findViewById(R.id.button_settings_backup_path_ok).setOnClickListener(new BackupPathActionListener(fragmentBackup, 4));
                }
            }
            break;
            case 17:
            {
                // Result of making a backup. The dialog is closed first. "Executed" means success,
                // and any other string is an error message shown in a dialog.
                com.valrotor.easybudget.BackupCopyTask parent = (com.valrotor.easybudget.BackupCopyTask) target;
                String resultStr = (String) var1;

                com.valrotor.easybudget.SettingsFragment.BackupPathFragment fragmentSettingsBackup = parent.settingsFragment;

                Context context = parent.context;
                Dialog mDialog = parent.progressDialog;

                Snackbar snackbar;

                if (mDialog != null && mDialog.isShowing()) mDialog.dismiss();

                // Everything after dismissing the dialog runs inside a catch that ignores all
                // exceptions, so a failure while showing the outcome leaves the screen without
                // feedback.
                try {
                    if(resultStr.equals("Executed")) {

                        MainActivity.drawerController.setDrawerIndicatorEnabled(true);

                        final SharedPreferences prefs = AppContext.appPrefs.getSharedPreferences(context);

                        // When both backup-sharing preferences are on (the first defaults to true
                        // and the second to false), the screen stays open and awaitingDropboxAuth
                        // is set. Otherwise the screen is closed before the snackbar appears.
                        if(prefs.getBoolean("pref_send_backup_by_email", true) &&
                                prefs.getBoolean("pref_save_backup_in_dropbox", false)) {
                            fragmentSettingsBackup.awaitingDropboxAuth = true;
                        } else {
                            AppCompatActivity activity = (AppCompatActivity)context;
                            activity.getSupportFragmentManager().popBackStack();
                        }

                        snackbar = Snackbar.make(fragmentSettingsBackup.rootView, context.getString(R.string.backup_executed), Snackbar.LENGTH_LONG);
                        snackbar.show();
                    } else {
                        // Any %s in the error text is replaced with a fixed service name before
                        // the text is shown in an alert with a single OK button.
                        if(resultStr.contains("%s")) resultStr = resultStr.replace("%s", "Dropbox");

                        AlertDialog.Builder dialog_box = new AlertDialog.Builder(context);
                        dialog_box.setTitle(R.string.error);
                        dialog_box.setMessage(resultStr);
                        dialog_box.setPositiveButton(R.string.ok, new DialogButtonListener(13));

                        dialog_box.show();
                    }

                } catch(Exception ignored) {

                }
            }
            break;
            case 18:
            {
                // Changelog list. The adapter is set only when both the adapter and the list view
                // exist.
                com.valrotor.easybudget.SettingsFragment.ChangelogsFragment frgChangeLogs = ((com.valrotor.easybudget.SettingsFragment.ChangelogsFragment)this.target);
                com.valrotor.easybudget.ChangelogAdapter changelogAdapter = (com.valrotor.easybudget.ChangelogAdapter) var1;
                ListView listView = frgChangeLogs.rootView.findViewById(R.id.listview_settings_changelogs);

                if (changelogAdapter != null && listView != null) {

                    // Both the divider height and the divider drawable are cleared, so the
                    // changelog entries are drawn without separators.
                    listView.setDividerHeight(0);
                    listView.setDivider(null);

                    listView.setAdapter(changelogAdapter);
                }
            }
            break;

            case 19:
            {
                // The accounts list: the loaded adapter goes on the list, with drag to reorder.
                com.valrotor.easybudget.AccountsLoader loader19 = (com.valrotor.easybudget.AccountsLoader) this.target;
                com.valrotor.easybudget.AccountListAdapter adapter19 = (com.valrotor.easybudget.AccountListAdapter) var1;
                com.valrotor.easybudget.AccountsFragment frg19 = loader19.fragment;
                if (adapter19 == null || frg19.rootView == null) return;
                RecyclerView rv19 = frg19.rootView.findViewById(R.id.recyclerview_accounts);
                if (rv19 == null) return;
                rv19.setAdapter(adapter19);
                frg19.lazyRunner.attachToRecyclerView(rv19);
            }
            break;
            // Subscriptions are handled in their own method because that case builds a summary and
            // a chart, not just a list.
            case 25:
                bindSubscriptions(var1);
                break;
            case 26:
                {
                    // Summary screen. The list content is filled elsewhere; this only hides the
                    // progress bar and restores the layout state the task saved, if any.
                    SummaryLoadTask task26 = (SummaryLoadTask) this.target;
                    Boolean aBoolean = (Boolean) var1;
                    SummaryFragment frg26 = task26.fragment;
                    if (frg26.rootView == null) return;
                    RecyclerView rv = frg26.rootView.findViewById(R.id.recyclerview_summary_list);
                    if (rv == null) return;

                    frg26.rootView.findViewById(R.id.progressbar_summary).setVisibility(View.GONE);
                    if (task26.layoutState != null) rv.getLayoutManager().onRestoreInstanceState(task26.layoutState);
                }
                break;
            case 27:
                {
                    // Category summary. The empty message is a TextView created in code with a
                    // stored generated id, so later loads find it by that id and reuse it.
                    BalanceCalculationTask task27 = (BalanceCalculationTask) this.target;
                    Boolean aBoolean = (Boolean) var1;
                    SummaryFragment frg28 = task27.store;
                    final int generatedViewId = frg28.generatedViewId;
                    if (frg28.rootView == null) return;
                    RecyclerView rv = frg28.rootView.findViewById(R.id.recyclerview_summary_category_list);
                    if (rv == null) return;

                    // A false result changes nothing. A true result shows the adapter when it has
                    // items and hides the message, keeping the scroll position.
                    if(aBoolean) {
                        TextView tv = frg28.rootView.findViewById(generatedViewId);

                        if (task27.result != null && task27.result.getItemCount() > 0) {

                            Parcelable recyclerViewState = rv.getLayoutManager().onSaveInstanceState();
                            rv.setAdapter(task27.result);
                            if (recyclerViewState != null)
                                rv.getLayoutManager().onRestoreInstanceState(recyclerViewState);

                            rv.setVisibility(View.VISIBLE);
                            if(tv != null) tv.setVisibility(View.GONE);
                        } else {
                            // When there is no data and the message view does not exist yet, it is
                            // inflated, given the stored id and added to the list's parent. Later
                            // empty results only make it visible again, so it is never added
                            // twice.
                            if (tv == null) {
                                tv = (TextView) LayoutInflater.from(frg28.activity).inflate(R.layout.item_textview, null);

                                tv.setLayoutParams(new LinearLayout.LayoutParams(
                                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                                tv.setPadding(AppUtils.adsConsentCountM, AppUtils.adsConsentCountM * 4,
                                        AppUtils.adsConsentCountM, AppUtils.adsConsentCountM * 4);
                                tv.setText(frg28.activity.getString(R.string.no_data_in_this_date_range));
                                tv.setId(generatedViewId);

                                ((ViewGroup) rv.getParent()).addView(tv);
                            }
                            else tv.setVisibility(View.VISIBLE);

                            rv.setVisibility(View.GONE);
                        }
                    }

                }
                break;

            default:

                // Any kind without its own case lands here and expects a CsvFileListCallable with
                // a spinner adapter of file names for the import tool.
                com.valrotor.easybudget.CsvFileListCallable task;
                ArrayAdapter<String> adapter;

                task = (com.valrotor.easybudget.CsvFileListCallable) this.target;
                adapter = (ArrayAdapter<String>) var1;

                Fragment_Tools.FileImportFragment frgToolsImport = task.parent;
                if (frgToolsImport.rootView == null) return;

                Spinner spinner_db_import = frgToolsImport.rootView.findViewById(R.id.spinner_tools_database_import_file_name);
                // A null adapter returns without changes. Only an adapter with zero entries
                // reaches the no-file branch.
                if (spinner_db_import == null || adapter == null) return;

                // With files present, the spinner gets the adapter and the execute button uses
                // listener mode 0. Without files, the spinner is hidden, a message is shown and
                // the button uses mode 1.
                if (adapter.getCount() > 0) {
                    spinner_db_import.setAdapter(adapter);
                    frgToolsImport.rootView.findViewById(R.id.button_tools_database_import_execute).setOnClickListener(new DatabaseImportClickListener(task, 0));
                } else {
                    spinner_db_import.setVisibility(View.GONE);

                    frgToolsImport.rootView.findViewById(R.id.textview_tools_database_import_file_no_item).setVisibility(View.VISIBLE);

                    frgToolsImport.rootView.findViewById(R.id.button_tools_database_import_execute).setOnClickListener(new DatabaseImportClickListener(task, 1));
                }

                break;

        }
    }

    /**
     * Toolbar actions of the item list. The result follows the listener contract: true for the
     * three handled ids and false for any other, so other handlers can still see the click.
     */
    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        final ItemListFragment itemListFragment0;
        View searchLayout;

        itemListFragment0 = (ItemListFragment) this.target;

        int id = menuItem.getItemId();

        if (id == R.id.action_addtransaction_show_templates) {

            // The current list is closed before a new list fragment is shown. The argument bundle
            // asks for type 8 when the current list type is not 0, and 7 when it is 0.
            itemListFragment0.hostActivity.getSupportFragmentManager().popBackStack();

            ItemListFragment frg2 = new ItemListFragment();

            Bundle bundle = new Bundle();
            bundle.putInt("com.valrotor.easybudget.VARIABLE_1", itemListFragment0.listType != 0 ? 8 : 7);
            bundle.putInt("com.valrotor.easybudget.VARIABLE_2", 0);
            bundle.putInt("com.valrotor.easybudget.VARIABLE_3", 0);

            frg2.setArguments(bundle);

            MainActivity.showFragment(itemListFragment0.hostActivity, 6,
                    (Fragment) frg2, "f_lists", true, "keep_back_btn", false);
        } else if (id == R.id.action_list_inline_search || id == R.id.action_list_inline_search_only) {
            // The inline search field is shown and the action is hidden only if the layout has the
            // field, so an action without a field stays visible.
            searchLayout = itemListFragment0.rootView.findViewById(R.id.textinputlayout_list_item_search);
            if (searchLayout != null) {
                searchLayout.setVisibility(View.VISIBLE);
                menuItem.setVisible(false);
            }
        } else if (id == R.id.action_list_open_all_subcategories) {

            // Opening all subcategories runs a CategoryLoader in the background and returns under
            // kind 7. The action is hidden at once, so it cannot be started twice.
            CategoryLoader frg7 = new CategoryLoader(itemListFragment0);
            ThreadPoolExecutor executor = AppContext.executor;

            ViewUpdateDispatcher dispatcher = new ViewUpdateDispatcher(frg7, 7);

            executor.execute(new TaskRunnable2(frg7, dispatcher, null, 28));

            menuItem.setVisible(false);

        } else return false;

        return true;
    }

    /**
     * Observes WorkManager progress for the overview screen. The ordinal is compared against the
     * WorkInfo.State enum order: 2 is SUCCEEDED, 3 FAILED and 5 CANCELLED.
     */
    @Override
    public void onChanged(Object var1) {
        com.valrotor.easybudget.OverviewPageMenuProvider overviewMenuProvider2;

        androidx.work.WorkInfo serverResult;
        String message;
        androidx.work.Data dataBundle;

        overviewMenuProvider2 = (com.valrotor.easybudget.OverviewPageMenuProvider) this.target;

        com.valrotor.easybudget.OverviewFragment frgOverview = overviewMenuProvider2.overviewFragment;

        serverResult = (androidx.work.WorkInfo) var1;

        if(serverResult != null) {
            int status = serverResult.getState().ordinal();
            // Success reloads the overview and nothing more. Failure or cancellation shows a
            // message only when the output data is not the empty instance and it carries non-empty
            // text under the first variable key.
            if (status == 2) {
                frgOverview.refreshOverview(null, false);
                return;
            }
            if (status == 3 || status == 5) {
                dataBundle = serverResult.getOutputData();
                if(dataBundle != null && dataBundle != androidx.work.Data.EMPTY) {
                    message = dataBundle.getString("com.valrotor.easybudget.VARIABLE_1");
                    if(!TextUtils.isEmpty(message)) {
                        Context context = frgOverview.activity;
                        UserActivity.showMessage(context, context.getString(R.string.synchronization), message);
                    }
                }
            }
        }
    }

    /**
     * Fills the subscriptions screen from a SubscriptionsSummaryTask. The adapter goes on the
     * list, the totals fill four label and value rows, and a bar chart is built only when at least
     * one subscription exists.
     */
    private void bindSubscriptions(Object var1) {
        SubscriptionsSummaryTask task25 = (SubscriptionsSummaryTask) this.target;
        SubscriptionsAdapter subscriptionsAdapter = (SubscriptionsAdapter) var1;
        SubscriptionsFragment frgSubs = task25.fragment;
        if (frgSubs.rootView == null) return;

        RecyclerView rv = frgSubs.rootView.findViewById(R.id.recyclerview_subscriptions_list);
        if (rv == null || subscriptionsAdapter == null) return;

        ArrayList items = subscriptionsAdapter.items;
        rv.setAdapter(subscriptionsAdapter);

        // The monthly average is the next-year total spread over 12 months, so a yearly total of
        // 1200 shows 100. It does not use the 30-day figure.
        double monthlyAverage = task25.nextYearTotal / 12.0;

        TextView next30DaysText = frgSubs.rootView.findViewById(R.id.textview_subs_next_30_days_text);
        TextFormatter.setFormattedText(frgSubs.activity.getString(R.string.next_x_days, "30"), ": ", next30DaysText);
        TextView next30DaysValue = frgSubs.rootView.findViewById(R.id.textview_subs_next_30_days_value);
        double next30DaysTotal = task25.nextMonthTotal;
        CurrencyFormatter.bindAmountText(frgSubs.activity, next30DaysValue, null, next30DaysTotal,
                CurrencyFormatter.formatDefault(frgSubs.activity, next30DaysTotal), false);

        TextView nextYearText = frgSubs.rootView.findViewById(R.id.textview_subs_next_year_text);
        TextFormatter.setFormattedText(frgSubs.activity.getString(R.string.next_x_days, "365"), ": ", nextYearText);
        TextView nextYearValue = frgSubs.rootView.findViewById(R.id.textview_subs_next_year_value);
        double nextYearTotal = task25.nextYearTotal;
        CurrencyFormatter.bindAmountText(frgSubs.activity, nextYearValue, null, nextYearTotal,
                CurrencyFormatter.formatDefault(frgSubs.activity, nextYearTotal), false);

        TextView averageText = frgSubs.rootView.findViewById(R.id.textview_subs_average_text);
        TextFormatter.setFormattedText(frgSubs.activity.getString(R.string.monthly_average), ": ", averageText);
        CurrencyFormatter.bindAmountText(frgSubs.activity, (TextView) frgSubs.rootView.findViewById(R.id.textview_subs_average_value), null,
                monthlyAverage, CurrencyFormatter.formatDefault(frgSubs.activity, monthlyAverage), false);

        TextView numberText = frgSubs.rootView.findViewById(R.id.textview_subs_number_text);
        TextFormatter.setFormattedText(frgSubs.activity.getString(R.string.number), ": ", numberText);
        TextView numberValue = frgSubs.rootView.findViewById(R.id.textview_subs_number_value);
        // The count shown is the size of the adapter's item list, formatted with the default
        // locale.
        numberValue.setText(String.format(Locale.getDefault(), "%d", items.size()));

        boolean isLandscape = AppContext.isTablet(frgSubs.activity) &&
                frgSubs.activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;

        if (items.size() > 0) {
            int textColor = ThemeHelper.getPrimaryTextColor(frgSubs.activity);
            int width = androidx.window.layout.WindowMetricsCalculator.getOrCreate()
                    .computeCurrentWindowMetrics(frgSubs.activity).getBounds().width();

            LinearLayout.LayoutParams chart_params;
            // On phones the chart is 1.5 times the window width inside a horizontal scroll view,
            // so 1080 pixels becomes 1620. On tablets it matches the window width, and the
            // scrollbar stays visible.
            if (!AppContext.isTablet(frgSubs.activity)) {
                chart_params = new LinearLayout.LayoutParams((int) (width * 1.5), AppUtils.adsConsentCountM * 13);
            } else {
                chart_params = new LinearLayout.LayoutParams(width, isLandscape ? AppUtils.adsConsentCountM * 16 : AppUtils.adsConsentCountM * 20);
                frgSubs.rootView.findViewById(R.id.horizontalscrollview_subs_chart).setScrollbarFadingEnabled(false);
            }
            chart_params.bottomMargin = AppUtils.adsConsentCountK;

            BarChartView barChart = new BarChartView(frgSubs.activity, AppUtils.adsConsentCountM, 0);
            barChart.setLayoutParams(chart_params);
            barChart.setDescription(null);
            barChart.setDrawBarShadow(false);
            barChart.setDoubleTapToZoomEnabled(false);
            barChart.setTouchEnabled(false);
            barChart.setDragEnabled(false);
            barChart.setScaleEnabled(false);
            barChart.setPinchZoom(false);
            barChart.getLegend().setEnabled(false);
            // Touch and zoom are all disabled, so the chart is display only. The bars grow in on
            // the y axis over 1000 ms.
            barChart.animateXY(0, 1000);

            XAxis xAxis = barChart.getXAxis();
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            xAxis.setLabelCount(12, false);
            xAxis.setDrawGridLines(false);
            xAxis.setAxisLineColor(textColor);
            xAxis.setTextColor(textColor);
            xAxis.setAxisLineWidth(1.1F);
            xAxis.setValueFormatter(new IndexValueFormatter(task25, 1));

            YAxis leftAxis = barChart.getAxisLeft();
            leftAxis.setLabelCount(5, false);
            leftAxis.setAxisMinimum(0.0F);
            leftAxis.setGranularityEnabled(true);
            leftAxis.setGranularity(1.0F);
            leftAxis.setDrawGridLines(false);
            leftAxis.setTextColor(textColor);
            leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
            leftAxis.setSpaceTop(10.0F);
            barChart.getAxisRight().setEnabled(false);

            BarDataSet barDataSet = new BarDataSet(task25.chartEntries, frgSubs.activity.getString(R.string.period));
            barDataSet.setColors(new int[]{frgSubs.activity.getColor(R.color.red_primary_color)});
            barDataSet.setValueTextColor(textColor);

            ArrayList<IBarDataSet> barDataSets = new ArrayList<>();
            barDataSets.add(barDataSet);

            BarData barData = new BarData(barDataSets);
            barData.setBarWidth(0.9F);
            barData.setValueTextSize(AppContext.isTablet(frgSubs.activity) ? 12.0F : 10.0F);
            // Values on the bars and the left axis labels are formatted through AppUtils using
            // AppUtils2.cachedVersion. The axis starts at 0, which suits the non-negative totals.
            AppUtils.setChartValueFormatter(frgSubs.activity, barData, true, AppUtils2.cachedVersion);

            barChart.setData(barData);
            barChart.setDrawValueAboveBar(true);
            AppUtils.setAxisValueFormatter(frgSubs.activity, leftAxis, barData.getYMin(), barData.getYMax(),
                    AppUtils2.cachedVersion);

            // The chart container is emptied before the new chart is added, so repeated loads
            // replace the chart. Its parent is shown again in case an empty load had hidden it.
            LinearLayout chartContainer = frgSubs.rootView.findViewById(R.id.linearlayout_subs_chart_container);
            ((View) chartContainer.getParent()).setVisibility(View.VISIBLE);
            chartContainer.removeAllViews();
            chartContainer.addView(barChart);

            // The saved scroll position is restored only when it lies strictly between 0 and the
            // item count. Position 0 needs no scroll, and an index past the end is ignored.
            int scrollPosition = SubscriptionsFragment.scrollPosition;
            if (scrollPosition > 0 && scrollPosition < items.size()) {
                rv.scrollToPosition(SubscriptionsFragment.scrollPosition);
            }

            rv.setVisibility(View.VISIBLE);
            ((View) frgSubs.rootView.findViewById(R.id.textview_subscriptions_list_empty).getParent()).setVisibility(View.GONE);
        } else {
            // With no subscriptions, the list and the chart's parent are hidden, and the empty
            // message is shown with a help hint.
            rv.setVisibility(View.GONE);
            ((View) frgSubs.rootView.findViewById(R.id.linearlayout_subs_chart_container).getParent()).setVisibility(View.GONE);

            TextView textViewEmpty = frgSubs.rootView.findViewById(R.id.textview_subscriptions_list_empty);
            ((View) textViewEmpty.getParent()).setVisibility(View.VISIBLE);

            String html = StringUtils.concat(frgSubs.activity.getString(R.string.no_scheduled_transactions_found),
                    "<br><br><font color=\"#2196F3\">", frgSubs.activity.getString(R.string.faq), "</font>");
            MainActivity.showHelpHint(frgSubs.activity, textViewEmpty, textViewEmpty, html,
                    "https://moneyapp.example/faq/answer/transactions/faq-track-subscriptions", true);
        }
    }

}
