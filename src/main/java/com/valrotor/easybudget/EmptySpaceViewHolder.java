/*
 * RecyclerView holder that keeps a reference to the view_empty_item_space view inside its item
 * layout.
 */
package com.valrotor.easybudget;

import android.view.View;

import androidx.annotation.NonNull;

import androidx.recyclerview.widget.RecyclerView;

public final class EmptySpaceViewHolder extends RecyclerView.ViewHolder {

    public final View emptySpaceView;

    public EmptySpaceViewHolder(@NonNull final View view) {
        super(view);
        // findViewById returns null if the inflated layout has no view with this id.
        emptySpaceView = view.findViewById(R.id.view_empty_item_space);
    }
}
