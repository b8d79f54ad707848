package com.valrotor.easybudget;

import android.graphics.Canvas;
import android.graphics.Point;
import android.view.View;

/**
 * Drag shadow drawn from the dragged view but sized to that view's parent.
 */
public final class ItemDragShadowBuilder extends View.DragShadowBuilder {

    public final View sourceView;

    public ItemDragShadowBuilder(View view) {
        // Store the View parameter passed to us
        super(view);
        sourceView = view;
    }

    @Override
    public final void onProvideShadowMetrics(Point size, Point touch) {
        // The dragged view must have a parent View, which supplies the shadow size.
        final View parent = (View)getView().getParent();
        final int height = parent.getHeight();
        final int width = parent.getWidth();

        // The shadow takes the size of the parent View.
        // Sets the size parameter's width and height values. These get back to the system
        // through the size parameter.
        size.set(width, height);

        // Set the touch point's position to be vertically centred in the drag shadow
        touch.set(PreferencesFragments.OverviewPreferencesFragment.dragTouchX, height / 2);
    }

    @Override
    public final void onDrawShadow(Canvas canvas) {
        // Draw the current View in a Canvas that the system
        // has provided
        sourceView.draw(canvas);
    }
}
