/*
 * Builds the balance overview card as a Runnable. The constructor captures every label, formatted
 * amount, color value and chart input. run() later reads all of them: it clears the container and
 * inflates the card layout into it. It then fills the total line and the optional cards line, and
 * appends a line chart beneath. The chart comes from the BalanceChartBuilder; on non-tablet
 * screens run() also sets its left axis label count and granularity, and it sizes the chart height
 * from AppUtils.adsConsentCountM and the host's isLandscape flag.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valrotor.easybudget.AppContext;
import com.valrotor.easybudget.R;
import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.YAxis;

import java.util.ArrayList;

public final class BalanceCardRenderer implements Runnable {
    public final Context context;
    public final LinearLayout container;
    public final ArrayList chartData;
    public final BalanceChartBuilder chartBuilder;
    public final String totalLabel;
    public final String totalValue;
    public final double totalColor;
    public final String cardsValue;
    public final String cardsLabel;
    public final double cardsColor;
    public final int barCount;
    public final LayoutInflater inflater;
    public final boolean fixedAxisRange;
    public final OverviewLoader host;

    public BalanceCardRenderer(final OverviewLoader host, final LinearLayout container, final LayoutInflater inflater, final String totalLabel, final Context context, final String totalValue, final double totalColor, final String cardsValue, final String cardsLabel, final double cardsColor, final BalanceChartBuilder chartBuilder, final ArrayList chartData, final boolean fixedAxisRange, final int barCount) {
        super();
        this.host = host;
        this.container = container;
        this.inflater = inflater;
        this.totalLabel = totalLabel;
        this.context = context;
        this.totalValue = totalValue;
        this.totalColor = totalColor;
        this.cardsValue = cardsValue;
        this.cardsLabel = cardsLabel;
        this.cardsColor = cardsColor;
        this.chartBuilder = chartBuilder;
        this.chartData = chartData;
        this.fixedAxisRange = fixedAxisRange;
        this.barCount = barCount;
    }

    @Override
    public final void run() {
        ViewGroup container = this.container;
        if (container.getChildCount() > 0) {
            container.removeAllViews();
        }
        TextView textView;
        LayoutInflater from = this.inflater;
        // Inflating with a root attaches the layout to the container and returns the container, so
        // the lookups below search inside it.
        View inflate = from.inflate(R.layout.overview_balance_card, container);

        // Línea total
        textView = (TextView) inflate.findViewById(R.id.textview_overview_balance_card_total_text);
        textView.setText(this.totalLabel);

        AppUserContext appPrefs = AppContext.appPrefs;
        Context context = this.context;
        // On tablets the label gets an end margin of four times AppUtils.adsConsentCountL, set
        // through its LinearLayout parameters.
        if (context.getResources().getBoolean(R.bool.is_tablet)) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) textView.getLayoutParams();
            lp.setMarginEnd(AppUtils.adsConsentCountL * 4);
        }

        textView = (TextView) inflate.findViewById(R.id.textview_overview_balance_card_total);
        textView.setText(this.totalValue);
        // The color comes from CurrencyFormatter.amountColor applied to totalColor, not from the
        // displayed string.
        textView.setTextColor(CurrencyFormatter.amountColor(context, this.totalColor));

        // Línea tarjetas (sólo si hay valor)
        String cardsValue = this.cardsValue;
        // TextUtils.isEmpty is true for null and for "", so either hides the whole second line and
        // leaves cardsLabel unused.
        if (TextUtils.isEmpty(cardsValue)) {
            inflate.findViewById(R.id.textview_overview_balance_card_line_2).setVisibility(View.GONE);
        } else {
            textView = (TextView) inflate.findViewById(R.id.textview_overview_balance_card_cards_text);
            textView.setText(this.cardsLabel);
            if (context.getResources().getBoolean(R.bool.is_tablet)) {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) textView.getLayoutParams();
                lp.setMarginEnd(AppUtils.adsConsentCountL * 4);
            }
            textView = (TextView) inflate.findViewById(R.id.textview_overview_balance_card_cards);
            textView.setText(cardsValue);
            textView.setTextColor(CurrencyFormatter.amountColor(context, this.cardsColor));
        }

        BarLineChartBase chart = this.chartBuilder.createLineChart(this.chartData, null, null);

        boolean fixedAxisRange = this.fixedAxisRange;
        // With the fixed range, the left axis is pinned to -10..10 before its value formatter is
        // set.
        if (fixedAxisRange) {
            YAxis axis = chart.getAxis(YAxis.AxisDependency.LEFT);
            axis.setAxisMinimum(-10.0f);
            axis.setAxisMaximum(10.0f);
            AppUtils.setAxisValueFormatter(context, axis, 0.0f, 1000.0f, AppUtils2.getCachedKey(context));
        }

        boolean isTablet = context.getResources().getBoolean(R.bool.is_tablet);
        if (!isTablet) {
            AxisBase axisBase = chart.getAxis(YAxis.AxisDependency.LEFT);
            axisBase.setLabelCount(5, false);
            axisBase.setGranularityEnabled(true);
            int barCount = this.barCount;
            float gran = 1.0f;
            // A barCount of 2 or less keeps granularity 1; for 7 bars it is 10 / (7 - 2) = 2.0,
            // and for 4 bars 10 / 2 = 5.0.
            if (barCount > 2) {
                gran = (1.0f / (barCount - 2)) * 10;
            }

            axisBase.setGranularity(gran);
        }

        int adsConsentCountM = AppUtils.adsConsentCountM;
        boolean isTabletDp = context.getResources().getBoolean(R.bool.is_tablet);
        // Phones use 14 times adsConsentCountM; tablets use 16 times in landscape and 18 times
        // otherwise.
        int adsconsentCount = !isTabletDp ? (adsConsentCountM * 14) :
                        ((this.host.isLandscape) ? (adsConsentCountM * 16) : (adsConsentCountM * 18));

        // The chart is added after the inflated card, so it sits below it, full width, at the
        // height computed above.
        container.addView(chart, ViewGroup.LayoutParams.MATCH_PARENT, adsconsentCount);
    }
}
