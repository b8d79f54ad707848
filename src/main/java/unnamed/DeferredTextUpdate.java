/*
 * Writes a value into a TextView when run, and kind picks what the callable is cast to. Kinds 0, 2
 * and the fallback show amounts through AmountAnimator or PercentTextHolder. Kind 1 renders a
 * chart total with a colour chosen by chart type. The callable is only read for its fields and is
 * never called here. A null target view skips the update.
 */
package unnamed;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.valrotor.easybudget.AccountsFragment;
import com.valrotor.easybudget.R;

import java.util.concurrent.Callable;

public final class DeferredTextUpdate implements Runnable {
    // Selects which kind of holder the callable is and how the value is shown
    public final int kind;
    /**
     * Cast to AmountAnimator for kinds 0 and 2, to ChartTotalAnimator for kind 1, and to
     * PercentTextHolder for any other kind.
     */
    public final Callable callable;
    /**
     * The number shown; it may differ from the animator's own final total.
     */
    public final double value;
    public DeferredTextUpdate(Callable delegate, double value, int kind) {
        this.kind = kind;
        callable = delegate;
        this.value = value;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:   double d = value;
                AmountAnimator amountAnimator = (AmountAnimator)callable;
                TextView tv = amountAnimator.amountView;
                // The view may be gone by the time this runs, so nothing is drawn then.
                if (tv != null) {
                    AccountsFragment accountsFragment = (AccountsFragment)amountAnimator.host;
                    androidx.appcompat.app.AppCompatActivity ctx = accountsFragment.activity;
                    String prefix = amountAnimator.label;
                    CurrencyFormatter.bindAmountText(ctx, tv, prefix, d, CurrencyFormatter.formatDefault(ctx, d), false);
                } return;
            case 1: double total = value;
                ChartTotalAnimator chartTotalAnimator = (ChartTotalAnimator)callable;
                String prefix1 = chartTotalAnimator.totalLabel;
                ChartsCategoriesFragment.ChartShowFragment showFragment = chartTotalAnimator.fragmentHolder;
                int color;
                // Chart type 0 is always red and 1 always green. Other types follow the sign of
                // the animator's total, not of value: with value 30 and total -20 the text is red,
                // and a total of 0 uses the theme text colour.
                if (showFragment.chartType == 0) {
                    color = showFragment.activity.getColor(R.color.red_primary_color);
                } else if (showFragment.chartType == 1) {
                    color = showFragment.activity.getColor(R.color.green_primary_color);
                } else {
                    double net = chartTotalAnimator.total;
                    color = net > 0.0 ? showFragment.activity.getColor(R.color.green_primary_color) : net == 0.0 ? ThemeHelper.getPrimaryTextColor(showFragment.activity) : showFragment.activity.getColor(R.color.red_primary_color);
                }
                // Formatted in the currency of the chart's account, unlike the default formatting
                // used for amounts.
                String formatted = CurrencyFormatter.formatForCurrency(showFragment.activity, showFragment.accountName, total);
                String final_string = StringUtils.concat(prefix1, "  ", formatted);
                SpannableString spannable = new SpannableString(final_string);
                ForegroundColorSpan span = new ForegroundColorSpan(color);
                // The colour covers everything after the prefix, including the two spaces. For a
                // 5-character prefix it spans from 5 to the end.
                spannable.setSpan(span, prefix1.length(), spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                TextView target = chartTotalAnimator.totalView;
                if (target != null) {
                    target.setText(spannable);
                }
                return;
            // Kind 2 leaves formatting entirely to the animator.
            case 2: ((AmountAnimator)callable).displayValue(value);
                return;
        }
        // Any kind other than 0, 1 or 2 reaches here and shows the amount through
        // PercentTextHolder.
        double amt = value;
        PercentTextHolder percentHolder = (PercentTextHolder)callable;
        TextView out = percentHolder.amountView;
        if (out != null) {
            androidx.appcompat.app.AppCompatActivity percentHost = percentHolder.fragment.hostActivity;
            String percentLabel = percentHolder.label;
            CurrencyFormatter.bindAmountText(percentHost, out, percentLabel, amt, CurrencyFormatter.formatDefault(percentHost, amt), false);
        }
    }
}
