/*
 * Follows the scroll position of one ScrollView. From the sign of each change, it either folds the
 * FAB menu and hides its button, or shows the button again.
 */
package unnamed;

import android.view.ViewTreeObserver;
import android.widget.ScrollView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * Hides the FAB menu while the page scrolls down and shows it again when it scrolls up.
 */
public final class ScrollWatcher implements ViewTreeObserver.OnScrollChangedListener {
    public final QueryWrapper fabMenu;
    public final ScrollView scrollView;
    public int lastScrollY;

    public ScrollWatcher(QueryWrapper fabMenu, ScrollView scrollView) {
        this.fabMenu = fabMenu;
        this.scrollView = scrollView;
    }

    @Override
    public final void onScrollChanged() {
        if (scrollView == null) {
            return;
        }
        int scrollY = scrollView.getScrollY();
        // dy is measured from the previous call, and lastScrollY starts at 0. For example, 0 to
        // 140 gives +140 (collapse and hide), 140 to 90 gives -50 (show), and no change does
        // nothing.
        int dy = scrollY - lastScrollY;
        // This is updated before the button check, so a missing button leaves no stale position.
        lastScrollY = scrollY;
        FloatingActionButton trigger = (FloatingActionButton) fabMenu.secondary;
        if (trigger == null) {
            return;
        }
        if (dy > 0) {
            fabMenu.collapse();
            trigger.hide();
        } else if (dy < 0) {
            trigger.show();
        }
    }
}
