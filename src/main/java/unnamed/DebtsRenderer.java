/*
 * Rebuilds a list of debt rows inside the given container from a prepared list of DebtRecord
 * objects. For each record it inflates a row and shows the counterpart name. It shows the amount
 * still open, in red for type 0 and green otherwise. It also shows a progress bar and a percentage
 * for the repaid share. Tapping any row sets section 9 and shows a new DebtsFragment.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valrotor.easybudget.DebtsFragment;
import com.valrotor.easybudget.MainActivity;
import com.valrotor.easybudget.R;

import java.text.NumberFormat;
import java.util.ArrayList;

/**
 * Fills the Overview debts card on the UI thread: per open debt or credit, the person, the amount
 * still open and how much of it was repaid. A row opens the debts section.
 */
public final class DebtsRenderer implements Runnable {
    public final OverviewLoader loader;
    public final LinearLayout container;
    public final ArrayList<DebtRecord> debts;
    public final Context context;
    public final NumberFormat percentFormat;
    public final int kind;

    public DebtsRenderer(OverviewLoader loader, LinearLayout container, ArrayList<DebtRecord> debts, Context context, NumberFormat percentFormat, int kind) {
        this.loader = loader;
        this.container = container;
        this.debts = debts;
        this.context = context;
        this.percentFormat = percentFormat;
        this.kind = kind;
    }

    @Override
    public final void run() {
        // Clearing first keeps repeated runs from stacking new rows on top of the previous ones.
        container.removeAllViews();
        for (DebtRecord debt : debts) {
            // Inflated with attachToRoot false, so the row gets the container's layout params but
            // is only added at the end of each loop pass.
            View row = LayoutInflater.from(context).inflate(R.layout.item_overview_debt, container, false);
            // Signs are dropped on both amounts. For example, value -500 and repaid 200 give total
            // 500, open 300 and share 0.4, which shows as progress 40.
            double total = Math.abs(debt.value);
            double open = total - Math.abs(debt.repaidAmount);
            // A zero total yields share 0 instead of dividing by zero.
            double repaidShare = total > 0 ? Math.abs(debt.repaidAmount) / total : 0;
            ((TextView) row.findViewById(R.id.textview_item_overview_debt_name)).setText(debt.fromTo);
            TextView amount = row.findViewById(R.id.textview_item_overview_debt_amount);
            amount.setText(CurrencyFormatter.formatForCurrency(context, null, open));
            // type 0 is a debt (money owed), 1 a credit (money lent).
            amount.setTextColor(context.getColor(debt.type == 0 ? R.color.red_primary_color : R.color.green_primary_color));
            ((ProgressBar) row.findViewById(R.id.progressbar_item_overview_debt)).setProgress((int) Math.round(repaidShare * 100));
            ((TextView) row.findViewById(R.id.textview_item_overview_debt_percentage)).setText(percentFormat.format(repaidShare));
            row.setOnClickListener(v -> {
                MainActivity.setCurrentSection(9);
                MainActivity.showFragment(context, 1, new DebtsFragment(), "fragment_debts", true, "secondary_root", false);
            });
            container.addView(row);
        }
    }
}
