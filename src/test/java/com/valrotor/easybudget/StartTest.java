package com.valrotor.easybudget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.AppUtils2;

/** The start: LoginActivity, the launcher, opens MainActivity with the drawer and the Overview. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launchShowsDrawerAndOverview() {
        AppUtils2.getPrefs(RuntimeEnvironment.getApplication()).edit().putInt("app_init_state", 2).commit();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragment_container_internal) instanceof OverviewFragment);
        ExpandableListView drawer = main.findViewById(R.id.expandablelistview_navigationview);
        StringBuilder sections = new StringBuilder();
        for (int i = 0; i < drawer.getExpandableListAdapter().getGroupCount(); i++) {
            sections.append(((unnamed.DrawerItem) drawer.getExpandableListAdapter().getGroup(i)).name).append(" | ");
        }
        assertTrue(sections.toString(), drawer.getExpandableListAdapter().getGroupCount() >= 10);

        System.out.println("Drawer: " + sections);
        System.out.println("First screen (Overview):" + screenText(main.findViewById(R.id.fragment_container_internal)));
    }

    /** The texts of the visible views under v, one a line. */
    static String screenText(View v) {
        StringBuilder out = new StringBuilder();
        texts(v, out);
        return out.toString();
    }

    private static void texts(View v, StringBuilder out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.append("\n  ").append(((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
