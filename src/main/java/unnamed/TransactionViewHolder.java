/*
 * Caches the views of one transaction row for a RecyclerView. It resolves each view once in the
 * constructor, so binding code can reuse them without further lookups.
 */
package unnamed;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valrotor.easybudget.R;
import com.google.android.material.button.MaterialButton;

public final class TransactionViewHolder extends RecyclerView.ViewHolder {
  public final TextView accountText;
  public final TextView categoryText;
  public final TextView dateText;
  public final View dividerView;
  public final MaterialButton optionsButton;
  public final TextView fromToText;
  public final ImageView iconPhotoView;
  public final ImageView iconView;
  public final View coloredLine;
  public final LinearLayout itemLayout;
  public final TextView notesText;
  public final View thirdRowLayout;
  /**
   * This is only a container. iconView and iconPhotoView are looked up through itemLayout, not
   * through this field.
   */
  public final FrameLayout iconsContainer;
  public final TextView valueText;
  /** The unchecked-status icon over the category icon. */
  public final ImageView statusIndicator;
  /** The partner offer line under the row (null in layouts without it). */
  public final TextView offerView;

  public TransactionViewHolder(View itemView) {
    super(itemView);
    // Every later lookup searches inside this layout. The row must contain this id, or the next
    // line throws NullPointerException, and views outside the layout are not found.
    LinearLayout itemLayoutView = itemView.findViewById(R.id.linearlayout_item_transaction);
    this.itemLayout = itemLayoutView;
    // findViewById returns null for an id that the inflated layout lacks, so any of these fields
    // can be null in such a layout.
    this.categoryText =
        itemLayoutView.findViewById(R.id.textview_item_transaction_category);
    this.accountText = itemLayoutView.findViewById(R.id.textview_item_transaction_account);
    this.dateText = itemLayoutView.findViewById(R.id.textview_item_transaction_date);
    this.valueText = itemLayoutView.findViewById(R.id.textview_item_transaction_value);
    this.fromToText = itemLayoutView.findViewById(R.id.textview_item_transaction_from_to);
    this.notesText = itemLayoutView.findViewById(R.id.textview_item_transaction_notes);
    this.iconsContainer =
        itemLayoutView.findViewById(R.id.framelayout_item_transaction_icons_container);
    this.iconView = itemLayoutView.findViewById(R.id.imageview_item_transaction_icon);
    this.iconPhotoView =
        itemLayoutView.findViewById(R.id.imageview_item_transaction_icon_photo_present);
    this.optionsButton =
        itemLayoutView.findViewById(R.id.button_item_transaction_options);
    this.coloredLine = itemLayoutView.findViewById(R.id.view_item_transaction_colored_line);
    // dividerView and coloredLine are typed as plain View, so any view class may carry those ids.
    this.dividerView = itemLayoutView.findViewById(R.id.space_item_transaction_divider);
    this.thirdRowLayout =
        itemLayoutView.findViewById(R.id.linearlayout_item_transaction_third_row);
    this.statusIndicator = itemLayoutView.findViewById(R.id.imageview_item_transaction_icon_unchecked);
    this.offerView = itemLayoutView.findViewById(R.id.textview_item_transaction_offer);
  }
}
