package unnamed;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.valrotor.easybudget.R;

/** The report chart row of a list: the container the chart is put in. */
public final class ChartViewHolder extends RecyclerView.ViewHolder {
    public final LinearLayout chartContainer;
    public final View collapsibleView;

    public ChartViewHolder(View itemView) {
        super(itemView);
        chartContainer = itemView.findViewById(R.id.linearlayout_item_chart_container);
        collapsibleView = itemView;
    }

    /** Dims the row and ignores touches while its chart is being filled. */
    public void setChartEnabled(boolean enabled) {
        chartContainer.setEnabled(enabled);
        chartContainer.setAlpha(enabled ? 1f : 0.4f);
    }
}
