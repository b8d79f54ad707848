package unnamed;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valrotor.easybudget.BudgetsFragment;
import com.valrotor.easybudget.MainActivity;
import com.valrotor.easybudget.R;

import java.util.ArrayList;

/**
 * Fills the Overview budgets card on the UI thread: per budget its name, the amount spent of the
 * budget and a bar of that share; a tap opens the budgets section.
 */
public final class BudgetsRenderer implements Runnable {
    public final OverviewLoader loader;
    public final LinearLayout container;
    public final ArrayList budgets;
    public final Context context;
    public final int itemView;

    public BudgetsRenderer(OverviewLoader loader, LinearLayout container, ArrayList budgets, Context context, int itemView) {
        this.loader = loader;
        this.container = container;
        this.budgets = budgets;
        this.context = context;
        this.itemView = itemView;
    }

    @Override
    public final void run() {
        container.removeAllViews();
        for (Object item : budgets) {
            BudgetData budget = (BudgetData) item;
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.VERTICAL);
            row.setPadding(0, AppUtils.adsConsentCountL, 0, AppUtils.adsConsentCountL);
            TextView name = new TextView(context);
            name.setText(budget.name);
            row.addView(name);
            ProgressBar bar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
            bar.setMax(100);
            bar.setProgress(budget.value > 0 ? (int) Math.min(100, Math.round(budget.spentAmount * 100 / budget.value)) : 0);
            row.addView(bar);
            TextView amounts = new TextView(context);
            amounts.setText(CurrencyFormatter.formatForCurrency(context, null, budget.spentAmount) + " / "
                    + CurrencyFormatter.formatForCurrency(context, null, budget.value));
            amounts.setTextColor(context.getColor(budget.spentAmount > budget.value ? R.color.red_primary_color : R.color.green_primary_color));
            row.addView(amounts);
            row.setOnClickListener(v -> {
                MainActivity.setCurrentSection(8);
                MainActivity.showFragment(context, 0, new BudgetsFragment(), "fragment_budgets", true, "secondary_root", false);
            });
            container.addView(row);
        }
    }
}
