/*
 * On a press, starts dragging the touched handle's parent row and records the touch x and the
 * row's position in static fields of the overview preferences fragment for the drop code. Any
 * other touch action is passed on as a click on the row.
 */
package com.valrotor.easybudget;

import android.content.ClipData;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

public final class DragStartTouchListener implements View.OnTouchListener {

  @Override
  public boolean onTouch(View view, MotionEvent event) {
    View parentView = (View) view.getParent();
    if (event.getAction() == MotionEvent.ACTION_DOWN) {
      PreferencesFragments.OverviewPreferencesFragment.dragOverPosition =
          (int) event.getX();
      ItemDragShadowBuilder shadow = new ItemDragShadowBuilder(parentView);
      parentView.startDragAndDrop(ClipData.newPlainText(
          "text1", "text2"), shadow, parentView, 0);
      parentView.setVisibility(View.GONE);
      LinearLayout parent = (LinearLayout) parentView.getParent();
      PreferencesFragments.OverviewPreferencesFragment.dragFromPosition =
          (int) parent.getTag(R.id.position);
      // The position tag is read before the container's views are removed.
      parent.removeAllViews();
      return true;
    } else {
      return parentView.performClick();
    }
  }
}
