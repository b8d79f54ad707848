/*
 * Shows the per-category totals for the fragment's chosen range. Position 0 is the total row, and
 * every later position maps to rows[position - 1]. Amounts are formatted in the adapter's
 * currency, and the comparison column follows fragment.compareEnabled as read at each bind.
 * Tapping a top-level category toggles its id in fragment.expandedCategoryIds and then calls
 * loadCategories, which lists it with or without its sub-rows.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.valrotor.easybudget.R;

import java.util.ArrayList;

/**
 * The category values of the summary (BalanceCalculationTask): a total row, then one row per
 * RequestTriple(Category, this period, the period before), sub-rows indented under their parent.
 * The period before shows only when comparing. A tap on a top category opens or closes its
 * sub-rows, which loads the list again.
 */
public final class SummaryCategoryAdapter extends RecyclerView.Adapter<SummaryCategoryAdapter.RowHolder> {
    public final SummaryFragment fragment;
    public final AppCompatActivity activity;
    public final int mode;
    public final ArrayList rows;
    public final long startDate;
    public final long endDate;
    public final String filter;
    public final String currency;
    public final double totCurrent;
    public final double totPrevious;

    public SummaryCategoryAdapter(SummaryFragment fragment, AppCompatActivity activity, int mode, ArrayList rows, long startDate, long endDate,
                         String filter, String currency, double totCurrent, double totPrevious) {
        this.fragment = fragment;
        this.activity = activity;
        this.mode = mode;
        this.rows = rows;
        this.startDate = startDate;
        this.endDate = endDate;
        this.filter = filter;
        this.currency = currency;
        this.totCurrent = totCurrent;
        this.totPrevious = totPrevious;
    }

    @Override
    public int getItemCount() {
        // No total row over an empty list, so the empty message shows instead.
        return rows.isEmpty() ? 0 : rows.size() + 1;
    }

    @Override
    public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RowHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_summary_category_value, parent, false));
    }

    @Override
    public void onBindViewHolder(RowHolder holder, int position) {
        TextView name = holder.itemView.findViewById(R.id.textview_summary_category_name);
        TextView value = holder.itemView.findViewById(R.id.textview_summary_category_value);
        TextView previous = holder.itemView.findViewById(R.id.textview_summary_category_previous);
        boolean compare = fragment.compareEnabled;
        // Visibility is set on every bind, the total row included, because a recycled view may
        // come from either kind of row.
        previous.setVisibility(compare ? View.VISIBLE : View.GONE);
        if (position == 0) {
            name.setText(activity.getString(R.string.total));
            // Padding is reset here and set again on every category row, so a recycled view does
            // not keep the indent of a sub-row.
            name.setPadding(0, 0, 0, 0);
            value.setText(CurrencyFormatter.formatForCurrency(activity, currency, totCurrent));
            previous.setText(CurrencyFormatter.formatForCurrency(activity, currency, totPrevious));
            // The total row clears any click listener a recycled category row left behind.
            holder.itemView.setOnClickListener(null);
            return;
        }
        // The shift by one skips the total row: position 3 reads rows[2].
        RequestTriple row = (RequestTriple) rows.get(position - 1);
        Category category = (Category) row.first;
        name.setText(CategoryUtils.getDisplayName(activity, category.name));
        // Any row whose parentId is above 0 is a sub-row and is indented by 16 dp; top-level rows
        // get no indent.
        name.setPadding(category.parentId > 0 ? AppUtils.dpToPx(16, activity.getResources().getDisplayMetrics()) : 0, 0, 0, 0);
        value.setText(CurrencyFormatter.formatForCurrency(activity, currency, (Double) row.second));
        // second holds this period's value and third the period before, both stored as Double in
        // the triple.
        previous.setText(CurrencyFormatter.formatForCurrency(activity, currency, (Double) row.third));
        if (category.parentId > 0) {
            holder.itemView.setOnClickListener(null);
        } else {
            holder.itemView.setOnClickListener(v -> {
                // When the id is absent, remove returns false and add expands the category. When
                // it is present, remove collapses it. For example, tapping category 4 twice first
                // adds and then removes its id.
                if (!fragment.expandedCategoryIds.remove(category.id)) {
                    fragment.expandedCategoryIds.add(category.id);
                }
                fragment.loadCategories();
            });
        }
    }

    public static final class RowHolder extends RecyclerView.ViewHolder {
        public RowHolder(View itemView) {
            super(itemView);
        }
    }
}
