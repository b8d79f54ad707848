/*
 * Looks up the child views of one category list item once, when the holder is built, and keeps
 * them in final fields for later binding.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valrotor.easybudget.R;

public final class CategoryViewHolder extends ViewHolderBase {

    public final LinearLayout categoryLayout;
    public final LinearLayout subLinesContainer;
    public final LinearLayout openSubsLayout;
    public final View topLine;
    public final View bottomLine;
    public final ImageView iconView;
    public final TextView nameView;
    public final TextView valueView;
    public final TextView percentageView;

    public CategoryViewHolder(View view) {
        super(view);
        // findViewById returns null when an id is absent from this item's layout, so a field can
        // end up null. A view of the wrong type fails right here with a ClassCastException.
        categoryLayout = (LinearLayout) view.findViewById(R.id.linearlayout_item_category);
        subLinesContainer = (LinearLayout) view.findViewById(R.id.linearlayout_item_categ_sub_lines_container);
        openSubsLayout = (LinearLayout) view.findViewById(R.id.linearlayout_item_category_open_subs);
        // The two line views are plain Views, not layouts, so they need no cast.
        topLine = view.findViewById(R.id.view_item_categ_subcategory_top_line);
        bottomLine = view.findViewById(R.id.view_item_categ_subcategory_bottom_line);
        iconView = (ImageView) view.findViewById(R.id.imageview_item_category_icon);
        nameView = (TextView) view.findViewById(R.id.textview_item_category_name);
        valueView = (TextView) view.findViewById(R.id.textview_item_category_value);
        percentageView = (TextView) view.findViewById(R.id.textview_item_category_percentage);
    }
}
