package unnamed;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * Hides the FAB of a list while it scrolls down and shows it again when it scrolls up. kind tells
 * the list (0 accounts, 1 credit cards).
 */
public final class RecyclerFabScrollListener extends RecyclerView.OnScrollListener {
    public final FloatingActionButton fab;
    public final int kind;

    public RecyclerFabScrollListener(FloatingActionButton fab, int kind) {
        this.fab = fab;
        this.kind = kind;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (dy > 0 && fab.isShown()) {
            fab.hide();
        } else if (dy < 0 && !fab.isShown()) {
            fab.show();
        }
    }
}
