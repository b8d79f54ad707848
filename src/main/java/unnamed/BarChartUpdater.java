/*
 * Renders a bar chart of the given entries into a LinearLayout, or a "transactions not found"
 * message when emptyState is set. It is a Runnable, so the caller can post it to run later. When
 * reloadOnShow is set and the container already holds a chart, the chart whose id is kept in the
 * container's tag gets the new data. Otherwise the container is cleared and a new BarChartView is
 * built, sized by periodType, device type and orientation, and its id is stored in the tag for the
 * next run.
 */
package unnamed;

import com.valrotor.easybudget.AppContext;
import com.valrotor.easybudget.R;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;

import java.util.ArrayList;

public final class BarChartUpdater implements Runnable {
    public final boolean emptyState;
    public final int periodType;
    public final ArrayList entries;
    public final android.content.Context context;
    public final android.widget.LinearLayout container;
    public final java.util.Calendar calendar;
    public final java.time.format.DateTimeFormatter dateFormatter;
    public final OverviewLoader settings;

    public BarChartUpdater(OverviewLoader settings, boolean emptyState, android.content.Context context, android.widget.LinearLayout container, ArrayList entries, int periodType, java.util.Calendar calendar, java.time.format.DateTimeFormatter dateFormatter) {
        this.settings = settings;
        this.emptyState = emptyState;
        this.context = context;
        this.container = container;
        this.entries = entries;
        this.periodType = periodType;
        this.calendar = calendar;
        this.dateFormatter = dateFormatter;
    }

    @Override
    public final void run() {
        OverviewLoader settings = this.settings;
        boolean isLandscape = settings.isLandscape;
        int primaryTextColor = settings.textColorPrimary;
        boolean isEmpty = this.emptyState;
        android.content.Context context = this.context;
        android.widget.LinearLayout container = this.container;
        if (isEmpty) {
            android.view.LayoutInflater from = android.view.LayoutInflater.from(context);
            android.widget.TextView textView = (android.widget.TextView) from.inflate(R.layout.item_textview, container, false);
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, and weight 1 makes the message fill the
            // row. Padding scales from AppUtils.adsConsentCountM: three times that at the bottom,
            // twice at the top and once on the sides.
            android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(-1, -2, 1.0f);
            textView.setLayoutParams(params);
            int adsConsentCountM = AppUtils.adsConsentCountM;
            textView.setPadding(adsConsentCountM, adsConsentCountM * 2, adsConsentCountM, adsConsentCountM * 3);
            textView.setTextColor(primaryTextColor);
            textView.setText(context.getString(R.string.transactions_not_found));
            container.removeAllViews();
            container.addView(textView);
            return;
        }
        String label = context.getString(R.string.period);
        ArrayList entries = this.entries;
        BarDataSet dataSet = new BarDataSet(entries, label);
        int periodType = this.periodType;
        // periodType 1 gives green, and 0 or any other value under 2 gives red. From 2 up the set
        // gets red then green, and MPAndroidChart cycles a colour list over the bars, so the bars
        // alternate red, green, red.
        int barValueTextColor = periodType < 2 ? context.getColor(periodType == 1 ? R.color.green_primary_color : R.color.red_primary_color) : context.getColor(R.color.red_primary_color);
        if (periodType < 2) {
            dataSet.setColors(new int[]{barValueTextColor});
        } else {
            dataSet.setColors(new int[]{barValueTextColor, context.getColor(R.color.green_primary_color)});
        }
        dataSet.setValueTextColor(primaryTextColor);
        ArrayList dataSets = new ArrayList();
        dataSets.add(dataSet);
        BarData barData = new BarData(dataSets);
        barData.setBarWidth(0.9f);
        AppUserContext appUserContext = AppContext.appPrefs;
        android.content.res.Resources res = context.getResources();
        barData.setValueTextSize(res.getBoolean(R.bool.is_tablet) ? 12.0f : 10.0f);
        AppUtils.setChartValueFormatter(context, barData, true, AppUtils2.cachedVersion);
        // This is the reuse path, taken only when reloadOnShow is set and the tag holds an id from
        // an earlier run. The chart keeps its settings, only its data is swapped, and animateXY(0,
        // 0) redraws it without animation. If the lookup returns null, or a ClassCastException is
        // thrown, the code falls through to clearing the container and rebuilding the chart.
        if (container.getChildCount() > 0) {
            boolean reload = settings.reloadOnShow;
            if (reload && container.getTag() != null) {
                try {
                    BarChartView chartView = (BarChartView) container.findViewById(((Integer) container.getTag()).intValue());
                    if (chartView != null) {
                        chartView.setData(barData);
                        chartView.animateXY(0, 0);
                        chartView.notifyDataSetChanged();
                        chartView.invalidate();
                        return;
                    }
                } catch (ClassCastException ignored) {
                }
            }
            container.removeAllViews();
        }
        // Height is adsConsentCountM times a factor: 13, 16 or 20 for phone, tablet landscape and
        // tablet portrait when periodType is under 2, and 18, 22 or 26 otherwise. For example,
        // with adsConsentCountM at 10, a phone at periodType 2 gets 180 pixels.
        int chartHeight = 0;
        if (periodType < 2) {
            android.content.res.Resources res2 = context.getResources();
            if (!res2.getBoolean(R.bool.is_tablet)) {
                chartHeight = AppUtils.adsConsentCountM * 13;
            } else if (isLandscape) {
                chartHeight = AppUtils.adsConsentCountM * 16;
            } else {
                chartHeight = AppUtils.adsConsentCountM * 20;
            }
        } else {
            android.content.res.Resources res3 = context.getResources();
            if (!res3.getBoolean(R.bool.is_tablet)) {
                chartHeight = AppUtils.adsConsentCountM * 18;
            } else if (isLandscape) {
                chartHeight = AppUtils.adsConsentCountM * 22;
            } else {
                chartHeight = AppUtils.adsConsentCountM * 26;
            }
        }
        android.widget.LinearLayout.LayoutParams containerParams = new android.widget.LinearLayout.LayoutParams(-1, chartHeight);
        containerParams.bottomMargin = AppUtils.adsConsentCountK;
        int holeColor = AppUtils.adsConsentCountM;
        BarChartView chartView2 = new BarChartView(context, holeColor, 1);
        // The generated id goes into both the tag and the view, so a later run with reloadOnShow
        // can look the chart up instead of rebuilding it.
        int generatedId = android.view.View.generateViewId();
        container.setTag(Integer.valueOf(generatedId));
        chartView2.setId(generatedId);
        chartView2.setLayoutParams(containerParams);
        chartView2.setDescription(null);
        chartView2.setDrawBarShadow(false);
        chartView2.setDrawValueAboveBar(true);
        chartView2.setBackgroundColor(settings.holeColor);
        // MPAndroidChart draws value labels only while at most this many entries are visible, so a
        // longer series shows bars without numbers.
        chartView2.setMaxVisibleValueCount(7);
        chartView2.setDoubleTapToZoomEnabled(false);
        chartView2.setTouchEnabled(false);
        chartView2.setDragEnabled(false);
        chartView2.setScaleEnabled(false);
        chartView2.setPinchZoom(false);
        chartView2.getLegend().setEnabled(false);
        // Only the Y direction animates, over 1000 ms, and only on a newly built chart.
        chartView2.animateXY(0, 1000);
        XAxis xAxis = chartView2.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setAxisLineColor(primaryTextColor);
        xAxis.setTextColor(primaryTextColor);
        xAxis.setAxisLineWidth(1.1f);
        xAxis.setValueFormatter(new DateAxisFormatter(this.calendar, this.dateFormatter, 1));
        YAxis leftAxis = chartView2.getAxisLeft();
        leftAxis.setDrawAxisLine(false);
        leftAxis.setDrawLabels(false);
        leftAxis.setDrawGridLines(false);
        // From 2 up, bars can fall below zero. So instead of pinning the minimum at 0, the axis
        // draws a zero line and keeps 16 percent of the range below the lowest value, or 18
        // percent on tablets.
        if (periodType < 2) {
            leftAxis.setAxisMinimum(0.0f);
        } else {
            android.content.res.Resources res4 = context.getResources();
            leftAxis.setSpaceBottom(res4.getBoolean(R.bool.is_tablet) ? 18.0f : 16.0f);
            leftAxis.setDrawZeroLine(true);
        }
        chartView2.getAxisRight().setEnabled(false);
        chartView2.setData(barData);
        chartView2.zoomToCenter(1.0001f, 1.0001f);
        container.addView(chartView2);
    }
}
