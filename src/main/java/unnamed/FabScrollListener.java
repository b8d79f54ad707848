package unnamed;

import androidx.core.widget.NestedScrollView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * Hides a screen's floating button while its scroll view scrolls down and shows it again when it
 * scrolls up; kind tells the screens apart (0 budgets, 1 subscriptions).
 */
public final class FabScrollListener implements NestedScrollView.OnScrollChangeListener {
    public final FloatingActionButton fab;
    public final int kind;

    public FabScrollListener(FloatingActionButton fab, int kind) {
        this.fab = fab;
        this.kind = kind;
    }

    @Override
    public final void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        if (scrollY > oldScrollY) {
            fab.hide();
        } else if (scrollY < oldScrollY) {
            fab.show();
        }
    }
}
