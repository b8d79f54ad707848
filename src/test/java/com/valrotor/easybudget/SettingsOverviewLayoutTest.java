/*
 * One Robolectric test hides a card and reorders cards on the Overview preference page, then
 * checks the saved order and visibility strings and the Overview screen itself. Dragging is
 * simulated in two parts. A touch on a card's handle starts the drag. The drag helper then feeds
 * each drag action to the target slots in turn.
 */
package com.valrotor.easybudget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** Preferences › Overview: a card hidden and a card dragged down change the Overview. */
@RunWith(RobolectricTestRunner.class)
public class SettingsOverviewLayoutTest {

    /** Hands a drag event to the slot's drag listener, as the system does during a drag. */
    private static void drag(View slot, int action, Object localState) {
        // DragEvent has no public constructor, so one is built by reflection and its action, local
        // state and result fields are set directly.
        DragEvent event = ReflectionHelpers.callConstructor(DragEvent.class);
        ReflectionHelpers.setField(event, "mAction", action);
        ReflectionHelpers.setField(event, "mLocalState", localState);
        ReflectionHelpers.setField(event, "mDragResult", true);
        // View's hidden callDragEventHandler hands the event to the slot's drag listener, as a
        // real drag would.
        ReflectionHelpers.callInstanceMethod(View.class, slot, "callDragEventHandler", ReflectionHelpers.ClassParameter.from(DragEvent.class, event));
    }

    @Test
    public void hidingACardAndMovingOneDownChangeTheOverview() {
        MainActivity main = CategoriesTest.start();
        CategoriesTest.openSection(main, 50);
        CategoriesTest.click(main, R.id.linearlayout_preferences_overview);
        View summarySlot = main.findViewById(R.id.layout_preferences_overview_item_2);
        ((CompoundButton) summarySlot.findViewById(R.id.switch_item_overview_preferences)).setChecked(false);

        // The accounts card (third) is dragged by its handle over the next two slots and let go there.
        View accounts = main.findViewById(R.id.layout_preferences_overview_item_3);
        View row = accounts.findViewById(R.id.imageview_item_overview_preferences_drag);
        // The handle's parent stands for the dragged card and is passed as the local state of
        // every simulated event.
        View dragged = (View) row.getParent();
        row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // Entering the fourth slot and then the fifth moves the card step by step before it is
        // dropped on the fifth.
        drag(main.findViewById(R.id.layout_preferences_overview_item_4), DragEvent.ACTION_DRAG_ENTERED, dragged);
        View target = main.findViewById(R.id.layout_preferences_overview_item_5);
        drag(target, DragEvent.ACTION_DRAG_ENTERED, dragged);
        drag(target, DragEvent.ACTION_DROP, dragged);
        drag(target, DragEvent.ACTION_DRAG_ENDED, dragged);

        SharedPreferences prefs = AppContext.appPrefs.getSharedPreferences(main);
        // Read straight after the drag ends, with no save button pressed.
        assertEquals("PSCBAFIEDUV", prefs.getString("pref_overview_item_order", null));
        assertEquals("10111110000", prefs.getString("pref_overview_item_visibility", null));

        CategoriesTest.openSection(main, 0);
        String overview = CategoriesTest.screen(main);
        // The hidden card's title is absent, and budgets now come above accounts.
        assertFalse(overview, overview.contains(main.getString(R.string.summary)));
        assertTrue(overview, overview.indexOf(main.getString(R.string.budgets)) < overview.indexOf(main.getString(R.string.accounts)));
    }
}
