/*
 * Holds the views of one category row. They are looked up by id once, when the holder is created,
 * so the binding and drag code can reach them directly.
 */
package com.valrotor.easybudget;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class CategoryViewHolder extends RecyclerView.ViewHolder
{
    /**
     * Carries the id, parent id and position tags that CategoryDragCallback reads and rewrites. It
     * is also the view that is tinted and shaken during a drag.
     */
    public final LinearLayout itemLayout;
    public final LinearLayout subLinesContainer;
    public final LinearLayout openSubsLayout;
    public final View subcategoryBottomLine;
    public final ImageView iconView;
    public final TextView nameView;

    public CategoryViewHolder (View itemView)
    {
        super(itemView);
        this.itemLayout = itemView.findViewById(R.id.linearlayout_item_category);
        this.subLinesContainer = itemView.findViewById(R.id.linearlayout_item_categ_sub_lines_container);
        this.openSubsLayout = itemView.findViewById(R.id.linearlayout_item_category_open_subs);
        this.subcategoryBottomLine = itemView.findViewById(R.id.view_item_categ_subcategory_bottom_line);
        this.iconView = itemView.findViewById(R.id.imageview_item_category_icon);
        this.nameView = itemView.findViewById(R.id.textview_item_category_name);
    }
}
