/*
 * Draws the dragged view as the shadow and sizes it to the view's parent. The touch point is at
 * the x offset stored when the drag began, and halfway down.
 */
package com.valrotor.easybudget;

import android.graphics.Canvas;
import android.graphics.Point;
import android.view.View;

public final class ViewDragShadow extends View.DragShadowBuilder {

    public final View sourceView;

    public ViewDragShadow(View draggedView) {
        super(draggedView);
        sourceView = draggedView;
    }

    @Override
    public final void onDrawShadow(Canvas canvas) {
        sourceView.draw(canvas);
    }

    @Override
    public final void onProvideShadowMetrics(Point size, Point touch) {
        final int width = ((View) getView().getParent()).getWidth();
        final int height = ((View) getView().getParent()).getHeight();
        size.set(width, height);
        // For a parent 120 pixels tall, the touch point sits at y 60.
        touch.set(PreferencesFragments.BudgetPreferencesFragment.dragOffsetX, height / 2);
    }
}
