/*
 * Holds the views of one template row in a RecyclerView, looking each one up once when the row is
 * created so binding can fill the name, position number and category icons without repeated
 * findViewById calls.
 */
package com.valrotor.easybudget;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class ItemTemplateViewHolder extends RecyclerView.ViewHolder {

    public final LinearLayout itemLayout;
    public final TextView nameView;
    public final TextView positionView;
    public final FrameLayout iconsContainer;
    public final ImageView iconView;

    public ItemTemplateViewHolder(View v) {
        super(v);
        itemLayout = v.findViewById(R.id.linearlayout_item_template);
        nameView = v.findViewById(R.id.textview_item_template_name);
        positionView = v.findViewById(R.id.textview_item_template_position);
        iconsContainer = v.findViewById(R.id.framelayout_item_template_icons_container);
        iconView = v.findViewById(R.id.imageview_item_template_icon);
    }
}
