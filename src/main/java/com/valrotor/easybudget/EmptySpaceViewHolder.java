package com.valrotor.easybudget;

import android.view.View;

import androidx.annotation.NonNull;

import unnamed.ViewHolderBase;

public final class EmptySpaceViewHolder extends ViewHolderBase {

    public final View emptySpaceView;

    public EmptySpaceViewHolder(@NonNull final View view) {
        super(view);
        // emptySpaceView is null if the layout has no view_empty_item_space.
        emptySpaceView = view.findViewById(R.id.view_empty_item_space);
    }
}
