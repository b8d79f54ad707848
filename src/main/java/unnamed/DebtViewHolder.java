/*
 * Holds the views of one row in a debt list so the row can be filled without searching its layout
 * again. The constructor looks up each child once by id from the row view, which it hands to the
 * RecyclerView.ViewHolder base. The public final fields then give direct access to those views for
 * whatever binds the row.
 */
package unnamed;

import androidx.recyclerview.widget.RecyclerView;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valrotor.easybudget.R;
import com.google.android.material.progressindicator.LinearProgressIndicator;

public final class DebtViewHolder extends RecyclerView.ViewHolder {
    public final TextView completionPercentageText;
    public final View divider;
    public final TextView endDateText;
    public final TextView fromToText;
    public final ImageView iconView;
    public final LinearLayout layout;
    public final ImageView optionsView;
    public final TextView maxValueText;
    public final TextView residualAmountText;
    public final ImageView paybackView;
    /**
     * This is a Material LinearProgressIndicator rather than a framework ProgressBar, so the row
     * layout must use that widget for the cast in the constructor to succeed.
     */
    public final LinearProgressIndicator progressBar;
    public final TextView startDateText;
    public final TextView spentValueText;
    public final ImageView detailsView;
    public final TextView zeroValueText;

    /**
     * Each lookup is a plain findViewById on the row view. If an id is missing from the inflated
     * layout, that field is left null; if the view there has another type, its cast throws
     * ClassCastException. Binding code therefore depends on the layout matching these ids and
     * types exactly.
     */
    public DebtViewHolder(View view) {
        super(view);
        this.fromToText = (TextView) view.findViewById(R.id.textview_debt_item_from_to);
        this.zeroValueText = (TextView) view.findViewById(R.id.textview_debt_item_zero_value);
        this.maxValueText = (TextView) view.findViewById(R.id.textview_debt_item_max_value);
        this.startDateText = (TextView) view.findViewById(R.id.textview_debt_item_start_date);
        this.endDateText = (TextView) view.findViewById(R.id.textview_debt_item_end_date);
        this.completionPercentageText = (TextView) view.findViewById(R.id.textview_debt_item_completion_percentage);
        this.spentValueText = (TextView) view.findViewById(R.id.textview_debt_item_spent_value);
        this.residualAmountText = (TextView) view.findViewById(R.id.textview_debt_item_residual_amount);
        this.layout = (LinearLayout) view.findViewById(R.id.linearlayout_debt_item);
        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.linearlayout_debt_item_residual_amount);
        this.divider = view.findViewById(R.id.view_debt_item_divider);
        this.iconView = (ImageView) view.findViewById(R.id.imageview_debt_item_icon);
        this.paybackView = (ImageView) view.findViewById(R.id.imageview_debt_item_payback);
        this.detailsView = (ImageView) view.findViewById(R.id.imageview_debt_item_details);
        this.optionsView = (ImageView) view.findViewById(R.id.imageview_debt_item_options);
        this.progressBar = (LinearProgressIndicator) view.findViewById(R.id.progressbar_debt_item);
    }
}
