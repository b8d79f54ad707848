/*
 * Lets the user reorder the overview items in preferences by dragging them between fixed slot
 * layouts. Each slot's listener reads its slot index from the R.id.position tag; entering a slot
 * moves the item already there one step toward the drag's origin and swaps the matching characters
 * in the fragment's itemOrder and itemVisibility strings. A drop places the dragged view in the
 * slot, and when the drag ends the slot at the last entered position writes both strings to shared
 * preferences. dragFromPosition and dragToPosition are static fields of the fragment shared by
 * every slot listener.
 */
package com.valrotor.easybudget;

import android.content.SharedPreferences;
import android.view.DragEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.valrotor.easybudget.PreferencesFragments.OverviewPreferencesFragment;

public final class OverviewItemDragListener implements View.OnDragListener {

    public final PreferencesFragments.OverviewPreferencesFragment preferencesFragment;

    public OverviewItemDragListener(PreferencesFragments.OverviewPreferencesFragment fragment) {
        this.preferencesFragment = fragment;
    }

    @Override
    public final boolean onDrag(final View layoutView, final DragEvent event) {
        final LinearLayout containerView;
        final View view;
        final String order;
        final String visibility;
        switch (event.getAction()) {
            case DragEvent.ACTION_DROP:
                // The local state is the dragged view itself; it is added to this slot and made
                // visible.
                view = (View)event.getLocalState();
                containerView = (LinearLayout)layoutView;
                containerView.addView(view);
                view.setVisibility(View.VISIBLE);
                break;

            case DragEvent.ACTION_DRAG_ENTERED:
                // Shift the item at the entered position one step and swap it in the stored order
                OverviewPreferencesFragment.dragToPosition = (Integer)layoutView.getTag(R.id.position);

                // The entered slot's layout id comes from the same index in overviewItemLayoutIds,
                // so slot tags and that array must agree.
                final int resId = OverviewPreferencesFragment.overviewItemLayoutIds[OverviewPreferencesFragment.dragToPosition];
                final LinearLayout targetLocation = preferencesFragment.rootView.findViewById(resId);
                final View displacedView = targetLocation.getChildAt(0);
                // An empty slot changes neither the views nor the strings, and dragFromPosition
                // stays put.
                if (displacedView != null) {
                    targetLocation.removeAllViews();
                    // Moving up means from > to. The displaced item goes to slot to+1, and the
                    // characters at to and to+1 are swapped. For example, to 2 on
                    // "0123456789A" gives "0132456789A". Both strings need at least 11 characters,
                    // and any characters past index 10 are dropped.
                    if (OverviewPreferencesFragment.dragFromPosition > OverviewPreferencesFragment.dragToPosition) {
                        // Since from > to, to+1 is at most from, so this index stays inside the
                        // array.
                        final LinearLayout previousPosition = preferencesFragment.rootView.findViewById(OverviewPreferencesFragment.overviewItemLayoutIds[OverviewPreferencesFragment.dragToPosition + 1]);
                        if (previousPosition != null) {
                            previousPosition.addView(displacedView);
                        }
                        // The prefix keeps characters 0 to to-1; with to = 0 it is empty.
                        order = (OverviewPreferencesFragment.dragToPosition - 1 >= 0 ? preferencesFragment.itemOrder.substring(0, OverviewPreferencesFragment.dragToPosition) : "");
                        preferencesFragment.itemOrder = order +
                                preferencesFragment.itemOrder.charAt(OverviewPreferencesFragment.dragToPosition + 1) +
                                preferencesFragment.itemOrder.charAt(OverviewPreferencesFragment.dragToPosition) +
                                (OverviewPreferencesFragment.dragToPosition + 2 < 11 ? preferencesFragment.itemOrder.substring(OverviewPreferencesFragment.dragToPosition + 2, 11) : "");
                        // itemVisibility gets the same swap so each visibility flag stays with its
                        // item.
                        visibility = (OverviewPreferencesFragment.dragToPosition - 1 >= 0 ? preferencesFragment.itemVisibility.substring(0, OverviewPreferencesFragment.dragToPosition) : "");
                        preferencesFragment.itemVisibility = visibility +
                                preferencesFragment.itemVisibility.charAt(OverviewPreferencesFragment.dragToPosition + 1) +
                                preferencesFragment.itemVisibility.charAt(OverviewPreferencesFragment.dragToPosition) +
                                (OverviewPreferencesFragment.dragToPosition + 2 < 11 ? preferencesFragment.itemVisibility.substring(OverviewPreferencesFragment.dragToPosition + 2, 11) : "");
                    } else if (OverviewPreferencesFragment.dragFromPosition < OverviewPreferencesFragment.dragToPosition) {
                        // Moving down (from < to) sends the displaced view to slot to-1 and swaps
                        // characters to-1 and to, e.g. to 3 on "0123456789A" gives "0132456789A".
                        final LinearLayout nextPosition = preferencesFragment.rootView.findViewById(OverviewPreferencesFragment.overviewItemLayoutIds[OverviewPreferencesFragment.dragToPosition - 1]);
                        if (nextPosition != null) {
                            nextPosition.addView(displacedView);
                        }
                        // With to = 1 the prefix is empty, since to-2 is negative.
                        order = (OverviewPreferencesFragment.dragToPosition - 2 >= 0 ? preferencesFragment.itemOrder.substring(0, OverviewPreferencesFragment.dragToPosition - 1) : "");
                        preferencesFragment.itemOrder = order +
                                preferencesFragment.itemOrder.charAt(OverviewPreferencesFragment.dragToPosition) +
                                preferencesFragment.itemOrder.charAt(OverviewPreferencesFragment.dragToPosition - 1) +
                                (OverviewPreferencesFragment.dragToPosition + 1 < 11 ? preferencesFragment.itemOrder.substring(OverviewPreferencesFragment.dragToPosition + 1, 11) : "");
                        visibility = (OverviewPreferencesFragment.dragToPosition - 2 >= 0 ? preferencesFragment.itemVisibility.substring(0, OverviewPreferencesFragment.dragToPosition - 1) : "");
                        preferencesFragment.itemVisibility = visibility +
                                preferencesFragment.itemVisibility.charAt(OverviewPreferencesFragment.dragToPosition) +
                                preferencesFragment.itemVisibility.charAt(OverviewPreferencesFragment.dragToPosition - 1) +
                                (OverviewPreferencesFragment.dragToPosition + 1 < 11 ? preferencesFragment.itemVisibility.substring(OverviewPreferencesFragment.dragToPosition + 1, 11) : "");
                    }

                    // The entered slot becomes the new origin, so a drag across several slots
                    // shifts one item for each slot entered.
                    OverviewPreferencesFragment.dragFromPosition = OverviewPreferencesFragment.dragToPosition;
                    return true;
                }
                break;

            case DragEvent.ACTION_DRAG_ENDED:
                // When the drag did not end in a successful drop, the slot last entered takes the
                // dragged view back and shows it.
                if (!event.getResult() && (Integer)layoutView.getTag(R.id.position) == OverviewPreferencesFragment.dragToPosition) {
                    view = (View)event.getLocalState();
                    containerView = (LinearLayout)layoutView;
                    containerView.addView(view);
                    view.setVisibility(View.VISIBLE);
                }

                // Every slot listener that accepted the drag gets ACTION_DRAG_ENDED; only the slot
                // at dragToPosition saves, so the strings are written once per drag.
                if ((Integer)layoutView.getTag(R.id.position) == OverviewPreferencesFragment.dragToPosition) {
                    final SharedPreferences prefs = AppContext.appPrefs.getSharedPreferences(preferencesFragment.activity);
                    final SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("pref_overview_item_order", preferencesFragment.itemOrder);
                    // Both strings go through the same editor, and apply writes them together in
                    // the background.
                    editor.putString("pref_overview_item_visibility", preferencesFragment.itemVisibility).apply();
                }
                break;
        }
        // Returning true for every event, including ACTION_DRAG_STARTED, keeps this slot receiving
        // the rest of the drag.
        return true;
    }
}
