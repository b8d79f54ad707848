/*
 * Drawer toggle that refreshes the activity's options menu on open and close and refreshes the
 * navigation header while the drawer slides. The header refresh is throttled by lastUpdateTime and
 * lastSlideOffset, which persist between slide events.
 */
package unnamed;

import android.view.View;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.drawerlayout.widget.DrawerLayout;

import com.valrotor.easybudget.MainActivity;
import com.valrotor.easybudget.R;

public final class DrawerToggleListener extends ActionBarDrawerToggle {
    public final MainActivity activity;
    public long lastUpdateTime = 0L;
    public float lastSlideOffset = 0.0F;

    public DrawerToggleListener(MainActivity activity, MainActivity context, DrawerLayout layout) {
        super(context, layout, R.string.drawer_open, R.string.drawer_close);
        this.activity = activity;
    }

    @Override
    public final void onDrawerOpened(View drawerView) {
        super.onDrawerOpened(drawerView);
        MainActivity activity = this.activity;
        activity.invalidateOptionsMenu();
        // Moves focus into the navigation list once the drawer is fully open.
        activity.findViewById(R.id.expandablelistview_navigationview).requestFocus();
    }

    @Override
    public final void onDrawerClosed(View drawerView) {
        super.onDrawerClosed(drawerView);
        this.activity.invalidateOptionsMenu();
    }

    @Override
    public final void onDrawerSlide(View drawerView, float slideOffset) {
        super.onDrawerSlide(drawerView, slideOffset);
        // A growing offset means the drawer is opening; lastSlideOffset starts at 0, so the first
        // positive offset counts as opening.
        boolean opening = slideOffset > this.lastSlideOffset;
        int headerState;
        // Sync takes precedence over login, giving 2, then 1, then 0.
        if (AppFlags.syncEnabled) {
            headerState = 2;
        } else if (AppFlags.userLoggedIn) {
            headerState = 1;
        } else {
            headerState = 0;
        }

        // Refresh the header when its state changed while opening, or at most every 10 seconds
        if (drawerView.getTag() == null || opening && ((Integer)drawerView.getTag()).intValue() != headerState || this.lastUpdateTime < System.currentTimeMillis() - 10000L) {
            this.lastUpdateTime = System.currentTimeMillis();
            int section = MainActivity.selectedSection;
            if (!this.activity.updateNavigationHeader(drawerView)) {
                // A failed update resets the time to 0, which is always older than ten seconds
                // ago, so the next slide retries.
                this.lastUpdateTime = 0L;
            }
        }

        this.lastSlideOffset = slideOffset;
    }
}
