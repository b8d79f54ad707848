/*
 * Looks up the child views of one subscription list row once, when the holder is created, so
 * binding code can use the fields instead of repeated findViewById calls. Only the container is
 * searched from the root view; every other view is searched inside it.
 */
package unnamed;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valrotor.easybudget.R;
import com.google.android.material.progressindicator.LinearProgressIndicator;

/**
 * As a RecyclerView.ViewHolder it is created per row view and reused when that view is recycled.
 */
public final class SubscriptionViewHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {

  public final LinearLayout container;
  public final TextView nameView;
  public final TextView startDateView;
  public final TextView endDateView;
  public final TextView percentageView;
  public final TextView costView;
  public final TextView costPerPeriodView;
  public final ImageView iconView;
  public final FrameLayout iconsContainer;
  public final LinearProgressIndicator progressBar;
  public final ImageView editButton;
  public final ImageView deleteButton;
  public final View divider;

  public SubscriptionViewHolder(View view) {
    super(view);
    this.container = (LinearLayout) view.findViewById(R.id.linearlayout_subs_item);
    // These lookups require the views to sit inside linearlayout_subs_item; if that id is missing,
    // container is null and this line throws NullPointerException.
    this.nameView = (TextView) this.container.findViewById(R.id.textview_subs_item_name);
    this.startDateView = (TextView) this.container.findViewById(R.id.textview_subs_item_start_date);
    this.endDateView = (TextView) this.container.findViewById(R.id.textview_subs_item_end_date);
    this.percentageView = (TextView) this.container.findViewById(R.id.textview_subs_item_completion_percentage);
    this.costView = (TextView) this.container.findViewById(R.id.textview_subs_item_cost);
    this.costPerPeriodView = (TextView) this.container.findViewById(R.id.textview_subs_item_cost_by_period);
    this.iconView = (ImageView) this.container.findViewById(R.id.imageview_subs_item_icon);
    this.iconsContainer = (FrameLayout) this.container.findViewById(R.id.framelayout_subs_item_icons_container);
    this.progressBar = (LinearProgressIndicator) this.container.findViewById(R.id.progressbar_subs_item);
    this.editButton = (ImageView) this.container.findViewById(R.id.imageview_subs_item_edit);
    this.deleteButton = (ImageView) this.container.findViewById(R.id.imageview_subs_item_delete);
    // The divider is typed as a plain View, so any view class with that id works.
    this.divider = (View) this.container.findViewById(R.id.view_subs_item_divider);
  }
}
