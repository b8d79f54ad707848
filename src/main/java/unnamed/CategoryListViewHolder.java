/*
 * Caches the views of one category list row, found once by id in the constructor so that binding
 * code can reuse them. A lookup yields null if the inflated layout lacks that id.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valrotor.easybudget.R;

public final class CategoryListViewHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {

   public final LinearLayout categoryLayout;
   public final LinearLayout subLinesContainer;
   public final LinearLayout openSubsLayout;
   public final View coloredLine;
   public final View topLine;
   public final View bottomLine;
   public final ImageView iconView;
   public final TextView nameView;

   public CategoryListViewHolder(View itemView) {
      super(itemView);

      // The main row, its sub-line container and the open-subcategories area are separate layouts,
      // so each can be shown or styled on its own.
      categoryLayout = itemView.findViewById(R.id.linearlayout_item_category);

      subLinesContainer = itemView.findViewById(R.id.linearlayout_item_categ_sub_lines_container);
      openSubsLayout = itemView.findViewById(R.id.linearlayout_item_category_open_subs);
      coloredLine = itemView.findViewById(R.id.view_item_category_colored_line);

      // The top and bottom lines use subcategory ids, which lets the same holder serve rows drawn
      // as subcategories.
      topLine = itemView.findViewById(R.id.view_item_categ_subcategory_top_line);
      bottomLine = itemView.findViewById(R.id.view_item_categ_subcategory_bottom_line);
      iconView = itemView.findViewById(R.id.imageview_item_category_icon);
      nameView = itemView.findViewById(R.id.textview_item_category_name);
   }
}
