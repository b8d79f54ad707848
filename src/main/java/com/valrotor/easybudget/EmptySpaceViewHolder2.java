/*
 * Holds a recycler row whose layout contains a spacer view, looked up once at construction so
 * binding code can reach it without another lookup.
 */
package com.valrotor.easybudget;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class EmptySpaceViewHolder2 extends RecyclerView.ViewHolder {
    public final View emptySpaceView;

    public EmptySpaceViewHolder2(View v) {
        super(v);
        emptySpaceView = v.findViewById(R.id.view_empty_item_space);
    }
}
