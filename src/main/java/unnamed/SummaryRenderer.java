/*
 * Rebuilds the summary card's views from items each time it runs. buildPeriod makes each period
 * cell from the label, three coloured amount lines and, when chart data exists, a pie from the
 * OverviewLoader. Mode 1 places two cells side by side with equal weights. Tapping any cell sets
 * section 1 and opens SummaryFragment.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valrotor.easybudget.MainActivity;
import com.valrotor.easybudget.R;

import java.util.ArrayList;

/**
 * Fills the Overview summary card on the UI thread. Mode 0: one period (a ChartSummary); mode 1:
 * rows of two periods (DateRange pairs, the second may be null). Each period shows its label,
 * income, expenses, balance and the pie of its categories; a tap opens the summary section.
 */
public final class SummaryRenderer implements Runnable {
    public final OverviewLoader loader;
    public final LinearLayout container;
    public final ArrayList items;
    public final Context context;
    public final LinearLayout.LayoutParams chartSize;
    public final boolean isRtl;
    public final int mode;

    public SummaryRenderer(OverviewLoader loader, LinearLayout container, ArrayList items, Context context,
                           LinearLayout.LayoutParams chartSize, boolean isRtl, int mode) {
        this.loader = loader;
        this.container = container;
        this.items = items;
        this.context = context;
        this.chartSize = chartSize;
        this.isRtl = isRtl;
        this.mode = mode;
    }

    @Override
    public final void run() {
        // Clearing first means a repeated run replaces the cells instead of appending to them.
        container.removeAllViews();
        for (Object item : items) {
            if (mode == 0) {
                container.addView(buildPeriod((ChartSummary) item));
                continue;
            }
            DateRange pair = (DateRange) item;
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            // A zero width with weight 1 gives each cell exactly half the row, whatever its
            // content.
            LinearLayout.LayoutParams half = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
            row.addView(buildPeriod((ChartSummary) pair.first), half);
            // A missing second period is filled with an empty View, so a lone period keeps half
            // the width instead of stretching across the row.
            View second = pair.second != null ? buildPeriod((ChartSummary) pair.second) : new View(context);
            row.addView(second, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
            container.addView(row);
        }
    }

    private View buildPeriod(ChartSummary summary) {
        LinearLayout cell = new LinearLayout(context);
        cell.setOrientation(LinearLayout.VERTICAL);
        cell.setPadding(AppUtils.adsConsentCountL, AppUtils.adsConsentCountL, AppUtils.adsConsentCountL, AppUtils.adsConsentCountL);
        TextView label = new TextView(context);
        label.setText(summary.description);
        cell.addView(label);
        cell.addView(amountLine(R.string.income, summary.income, R.color.green_primary_color));
        cell.addView(amountLine(R.string.expenses, summary.expense, R.color.red_primary_color));
        // The balance is red below zero and green at zero or above; for example -0.01 is red and 0
        // is green.
        cell.addView(amountLine(R.string.balance, summary.balance, summary.balance < 0 ? R.color.red_primary_color : R.color.green_primary_color));
        if (summary.chartData != null) {
            // The pie keeps the width of chartSize, but its height is three times
            // AppUtils.adsConsentCountO.
            LinearLayout.LayoutParams size = new LinearLayout.LayoutParams(chartSize.width, AppUtils.adsConsentCountO * 3);
            cell.addView(loader.createPieChart(context, summary.chartData, size, isRtl));
        }
        cell.setOnClickListener(v -> {
            // The section is switched before SummaryFragment is shown, and the fragment is added
            // under the tag fragment_summary.
            MainActivity.setCurrentSection(1);
            MainActivity.showFragment(context, 0, new SummaryFragment(), "fragment_summary", true, "secondary_root", false);
        });
        return cell;
    }

    private TextView amountLine(int labelRes, double amount, int colorRes) {
        TextView line = new TextView(context);
        // Any colon is stripped from the label string and one ": " is appended, so labels with or
        // without a trailing colon read alike. The currency passed to the formatter is null.
        line.setText(context.getString(labelRes).replace(":", "") + ": " + CurrencyFormatter.formatForCurrency(context, null, amount));
        line.setTextColor(context.getColor(colorRes));
        return line;
    }
}
