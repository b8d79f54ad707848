/*
 * Renders a single-series bar chart of the given entries into a LinearLayout, or a "transactions
 * not found" text when noTransactions is set. Every input is captured in the constructor, and
 * run() uses them once. Colors and display flags (textColorPrimary, holeColor, isLandscape,
 * reloadOnShow) come from the shared OverviewLoader. When preserveViews is false the container is
 * cleared first, so a new run replaces the previous chart. When it is true, existing children
 * stay, and the empty-state text is not added.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valrotor.easybudget.AppContext;
import com.valrotor.easybudget.R;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Calendar;

public final class BarChartRunnable
      implements Runnable {

   public final OverviewLoader summary;
   public final boolean preserveViews;
   public final LinearLayout container;
   public final boolean noTransactions;
   public final Context context;
   public final Calendar startCalendar;
   public final DateTimeFormatter dateFormatter;
   /**
    * Passed straight to BarDataSet, so it must hold BarEntry values; their x values are turned
    * into labels by DateAxisFormatter, which is built from startCalendar and dateFormatter.
    */
   public final ArrayList entries;
   /**
    * A value of 1 draws green bars; any other value draws red bars.
    */
   public final int type;

   public BarChartRunnable(OverviewLoader summary, boolean preserveViews, LinearLayout container,
                           boolean noTransactions, Context context, Calendar startCalendar, DateTimeFormatter dateFormatter,
                           ArrayList entries, int type) {
      this.summary = summary;
      this.preserveViews = preserveViews;
      this.container = container;
      this.noTransactions = noTransactions;
      this.context = context;
      this.startCalendar = startCalendar;
      this.dateFormatter = dateFormatter;
      this.entries = entries;
      this.type = type;
   }

   @Override
   public final void run() {
      final int textColorPrimary = summary.textColorPrimary;

      // Clearing only when preserveViews is false lets a caller add this chart below views it has
      // already placed.
      if (!preserveViews && container.getChildCount() > 0) {
         container.removeAllViews();
      }

      // With no transactions, no chart is built. With preserveViews set, nothing is added at all,
      // so the existing views are left as they are.
      if (noTransactions) {
         if (!preserveViews) {
            TextView textView =
                  (TextView) LayoutInflater.from(context).inflate(R.layout.item_textview, container, false);
            textView.setLayoutParams(new LinearLayout.LayoutParams(
                  ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            int sidePadding = AppUtils.adsConsentCountM;
            // Padding is a multiple of AppUtils.adsConsentCountM: one unit at the sides, two on
            // top and three at the bottom.
            textView.setPadding(sidePadding, sidePadding * 2, sidePadding, sidePadding * 3);
            textView.setTextColor(textColorPrimary);
            textView.setText(context.getString(R.string.transactions_not_found));
            container.addView(textView);
         }
         return;
      }

      BarChartView barChart = new BarChartView(context, AppUtils.adsConsentCountM, 0);

      AppUserContext appPrefs = AppContext.appPrefs;

      int barHeight;
      // Chart height in units of AppUtils.adsConsentCountM: 13 on phones; on tablets, 16 in
      // landscape and 20 in portrait.
      if (!context.getResources().getBoolean(R.bool.is_tablet)) {
         barHeight = AppUtils.adsConsentCountM * 13;
      } else {
         barHeight = summary.isLandscape ? AppUtils.adsConsentCountM * 16 : AppUtils.adsConsentCountM * 20;
      }

      LinearLayout.LayoutParams barLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, barHeight);
      barLayoutParams.bottomMargin = AppUtils.adsConsentCountK;
      barChart.setLayoutParams(barLayoutParams);

      barChart.setDescription(null);
      barChart.setDrawBarShadow(false);
      barChart.setDrawValueAboveBar(true);
      barChart.setBackgroundColor(summary.holeColor);

      // Touch, drag, scale and zoom are all disabled, so the chart is display-only.
      barChart.setMaxVisibleValueCount(7);
      barChart.setDoubleTapToZoomEnabled(false);
      barChart.setTouchEnabled(false);
      barChart.setDragEnabled(false);
      barChart.setScaleEnabled(false);
      barChart.setPinchZoom(false);

      // Legend
      Legend legend = barChart.getLegend();
      legend.setEnabled(false);

      // The one-second Y animation runs only when reloadOnShow is false.
      if (!summary.reloadOnShow) {
         barChart.animateXY(0, 1000);
      }

      // X-axis
      XAxis xAxis = barChart.getXAxis();
      xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
      xAxis.setDrawGridLines(false);
      xAxis.setAxisLineColor(textColorPrimary);
      xAxis.setTextColor(textColorPrimary);
      xAxis.setAxisLineWidth(1.1f);
      xAxis.setValueFormatter(new DateAxisFormatter(startCalendar, dateFormatter, 0));

      // Y-axis
      YAxis leftAxis = barChart.getAxisLeft();
      leftAxis.setEnabled(false);
      // The left axis stays hidden, but its minimum of 0 still anchors the bars to a zero
      // baseline.
      leftAxis.setAxisMinimum(0f);
      YAxis rightAxis = barChart.getAxisRight();
      rightAxis.setEnabled(false);

      BarDataSet set1 = new BarDataSet(entries, context.getString(R.string.period));
      set1.setColors(new int[]{context.getColor(type == 1 ? R.color.green_primary_color : R.color.red_primary_color)});
      set1.setValueTextColor(textColorPrimary);

      ArrayList<IBarDataSet> chartDataSets = new ArrayList<>();
      chartDataSets.add(set1);
      BarData chartData = new BarData(chartDataSets);
      chartData.setBarWidth(0.9f);
      // Value labels are 12 on tablets and 10 on phones, matching the is_tablet check used for the
      // height.
      chartData.setValueTextSize(context.getResources().getBoolean(R.bool.is_tablet) ? 12f : 10f);

      // The value formatter is applied to the whole BarData after the per-set settings, so it
      // governs the labels drawn above the bars.
      AppUtils.setChartValueFormatter(context, chartData, true, AppUtils2.cachedVersion);

      barChart.setData(chartData);
      barChart.zoomToCenter(1.0001f, 1.0001f);

      container.addView(barChart);
   }
}
