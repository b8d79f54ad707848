/*
 * Pairs the fragment's cachedEntries into rows of two periods and binds each row through
 * SummaryAndSubscriptionBinder, with pies sized for phone or tablet. rows is a snapshot that
 * changes only when rebuildRows runs. After new entries load, rebuildRows must run before
 * notifyDataSetChanged, as SummaryLoadedRunnable does. Each period's label and chart container get
 * a MultiActionClickListener with action 5 for that period.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.valrotor.easybudget.AppContext;
import com.valrotor.easybudget.R;

import java.util.ArrayList;

/**
 * Rows of the summary list: the loaded ChartSummary periods of the fragment, two per row
 * (DateRange first and second). A tap on a period opens its options.
 */
public final class SummaryAdapter extends RecyclerView.Adapter<SummaryAdapter.RowHolder> {
    public final SummaryFragment fragment;
    public final AppCompatActivity activity;
    public final ArrayList<DateRange> rows = new ArrayList<>();
    /**
     * One chart factory is shared by every row and handed to each binder.
     */
    public final SummaryPieChartFactory chartConfig = new SummaryPieChartFactory();

    public SummaryAdapter(SummaryFragment fragment, AppCompatActivity activity) {
        this.fragment = fragment;
        this.activity = activity;
        rebuildRows();
    }

    /** Pairs the loaded periods into rows; call before notifying a change. */
    public final void rebuildRows() {
        rows.clear();
        ArrayList entries = fragment.cachedEntries;
        // Indices are paired as (0,1), (2,3) and so on. An odd count leaves the last row with a
        // null second; for example 5 entries give 3 rows, the last being (entry 4, null).
        for (int i = 0; i < entries.size(); i += 2) {
            rows.add(new DateRange(entries.get(i), i + 1 < entries.size() ? entries.get(i + 1) : null));
        }
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @Override
    public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RowHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_summary, parent, false));
    }

    @Override
    public void onBindViewHolder(RowHolder holder, int position) {
        Context context = activity;
        boolean compact = !AppContext.isTablet(context);
        // The chart side is converted from dp to pixels: 90 dp on phones and 130 dp on tablets. At
        // density 2.0, a phone pie is 180 px square.
        int size = (int) (context.getResources().getDisplayMetrics().density * (compact ? 90 : 130));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
        DateRange row = rows.get(position);
        new SummaryAndSubscriptionBinder(0, chartConfig, context, params, rows, compact).bindItem(position, holder.itemView, row);
        // The same listener is set on both the period label and its chart container, so a tap on
        // either opens the same period's options.
        View.OnClickListener first = new MultiActionClickListener(5, this, row.first);
        holder.itemView.findViewById(R.id.textview_summary_item_period_1).setOnClickListener(first);
        holder.itemView.findViewById(R.id.linearlayout_summary_item_chart_container_1).setOnClickListener(first);
        if (row.second != null) {
            View.OnClickListener second = new MultiActionClickListener(5, this, row.second);
            holder.itemView.findViewById(R.id.textview_summary_item_period_2).setOnClickListener(second);
            holder.itemView.findViewById(R.id.linearlayout_summary_item_chart_container_2).setOnClickListener(second);
        }
    }

    public static final class RowHolder extends RecyclerView.ViewHolder {
        public RowHolder(View itemView) {
            super(itemView);
        }
    }
}
