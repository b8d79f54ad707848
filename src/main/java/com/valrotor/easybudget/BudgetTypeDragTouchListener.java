/*
 * On a touch down, starts a drag of the touched view with ViewDragShadow as its shadow, hides the
 * view and empties its parent layout. It also records the touch x offset and the parent's position
 * in static fields of BudgetPreferencesFragment. Any other touch action falls through to
 * performClick.
 */
package com.valrotor.easybudget;

import android.content.ClipData;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

public final class BudgetTypeDragTouchListener implements View.OnTouchListener {

    @Override
    public final boolean onTouch(View view, MotionEvent motion) {
        if (motion.getAction() == MotionEvent.ACTION_DOWN) {
            PreferencesFragments.BudgetPreferencesFragment.dragOffsetX = (int) motion.getX();

            final ClipData data = ClipData.newPlainText("text1", "text2");
            final View.DragShadowBuilder shadowBuilder = new ViewDragShadow(view);
            view.startDragAndDrop(data, shadowBuilder, view, 0);
            view.setVisibility(View.GONE);

            final LinearLayout parent = (LinearLayout) view.getParent();
            // The position tag is read from the parent before removeAllViews empties it.
            PreferencesFragments.BudgetPreferencesFragment.dragPosition = (int) parent.getTag(R.id.position);
            parent.removeAllViews();

            return true;
        }
        else
            return view.performClick();
    }
}
