package unnamed;

import android.content.Context;
import android.widget.LinearLayout;

import com.valrotor.easybudget.BudgetsFragment;
import com.valrotor.easybudget.MainActivity;
import com.valrotor.easybudget.R;

import java.text.NumberFormat;
import java.util.ArrayList;

/**
 * Fills the Overview budgets card on the UI thread, one item_budget row per budget bound by
 * BudgetRowBinder; a tap opens the budgets section.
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
        // Each row is bound by the first commit's BudgetRowBinder (labels, icon, bars, day line, remainder).
        LayoutBuilder.populate(container, budgets, R.layout.item_budget, new BudgetRowBinder(loader, budgets, context, itemView, NumberFormat.getPercentInstance()));
        for (int i = 0; i < container.getChildCount(); i++) {
            container.getChildAt(i).setOnClickListener(v -> {
                MainActivity.setCurrentSection(8);
                MainActivity.showFragment(context, 0, new BudgetsFragment(), "fragment_budgets", true, "secondary_root", false);
            });
        }
    }
}
