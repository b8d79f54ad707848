/*
 * Drives the Overview's card menu through Robolectric and checks which fragment each menu entry
 * puts in the internal container. pickCardMenuItem presets the stored flags and starts
 * MainActivity. It then clicks the menu button of the first visible card that has one and taps a
 * row of the popup list that opens. The helper returns whatever fragment then fills the container.
 * The second test first stores an item order and a budget, then saves the card's options and reads
 * the stored slot back.
 */
package com.valrotor.easybudget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.AppUtils2;
import unnamed.BudgetDatabase;

/** The Overview card menu: "card options" opens the card's settings, the other entry the overview preferences. */
@RunWith(RobolectricTestRunner.class)
public class OverviewCardMenuTest {

    /**
     * Each call builds a new MainActivity, so the two picks in one test are independent; position
     * is the zero-based row in the popup list.
     */
    private static Fragment pickCardMenuItem(int position) {
        // Presets the stored start-up state and marks the tutorial as seen, so the activity starts
        // without the tutorial over the cards.
        AppUtils2.getPrefs(RuntimeEnvironment.getApplication()).edit().putInt("app_init_state", 2).putInt("ads_consent", 1) // the ads choice made
                .putBoolean("overview_initial_tutorial_shown", true).commit();
        // The in-memory flag is set as well as the stored one, so the tutorial stays hidden even
        // if the flag was already loaded.
        unnamed.TutorialFlags.overviewShown = true;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        FirstRunTest.settle();
        // Cards are tried in cardViewIds order; the first visible card with a clickable menu
        // button is the one used.
        for (int id : OverviewFragment.cardViewIds) {
            View card = main.findViewById(id);
            if (card != null && card.getVisibility() == View.VISIBLE) {
                // Assumes the menu button is the second child of the card's first child; a
                // different card layout makes these casts fail.
                View menuButton = ((ViewGroup) ((ViewGroup) card).getChildAt(0)).getChildAt(1);
                if (menuButton.getVisibility() == View.VISIBLE && menuButton.hasOnClickListeners()) {
                    menuButton.performClick();
                    break;
                }
            }
        }
        FirstRunTest.settle();
        // The popup is taken as the latest one the application shadow recorded, that is, the menu
        // just opened.
        PopupWindow popup = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = findList(popup.getContentView());
        // The row view comes from the list's own adapter; the position is also passed as the row
        // id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        FirstRunTest.settle();
        // Returns null if no fragment ended up in the container.
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment_container_internal);
    }

    /**
     * Depth-first search that returns the first ListView found, or null; a view that is not a
     * ViewGroup ends the loop at once through its condition.
     */
    private static ListView findList(View v) {
        if (v instanceof ListView) return (ListView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            ListView found = findList(((ViewGroup) v).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void cardMenuOpensCardOptionsOrOverviewPreferences() {
        Fragment options = pickCardMenuItem(0);
        assertTrue(String.valueOf(options), options instanceof PreferencesFragments.OverviewSettingsFragment);
        // The default "" has length 0, so a missing argument fails just like an argument of the
        // wrong length.
        assertTrue(options.requireArguments().getString("com.valrotor.easybudget.VARIABLE_1", "").length() == 1);
        Fragment preferences = pickCardMenuItem(1);
        assertTrue(String.valueOf(preferences), preferences instanceof PreferencesFragments.OverviewPreferencesFragment);
    }

    @Test
    public void budgetCardRefusesALaterBudgetWithoutTheFirst() {
        // Stored before MainActivity starts, because the order decides which card comes first and
        // so whose options pickCardMenuItem(0) opens.
        AppContext.appPrefs.getSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("pref_overview_item_order", "BPSACFIEDUV").commit();
        BudgetDatabase db = new BudgetDatabase(RuntimeEnvironment.getApplication());
        db.openWritableDatabase();
        db.insertBudget(200, "Food", "", 1, "0:200!20260101");
        db.close();
        View options = pickCardMenuItem(0).requireView(); // the budgets card's options: slot 1 empty, slot 7 a budget, 9 shown
        ((Spinner) options.findViewById(R.id.spinner_pref_overview_item_number_type)).setSelection(8);
        ((Spinner) options.findViewById(R.id.spinner_pref_overview_item_7)).setSelection(1);
        // Setting position 8 picks the ninth entry of the zero-based spinner.
        options.findViewById(R.id.button_pref_overview_save).performClick();
        // Slot 7 still reads the default 0, so the save did not store a budget in slot 7 while
        // slot 1 stayed empty.
        assertEquals(0, AppContext.appPrefs.getSharedPreferences(options.getContext()).getInt("overview_budget_item_7", 0));
    }
}
