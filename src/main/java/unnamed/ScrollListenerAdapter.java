package unnamed;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * Kind 0 drives a QueryWrapper and its FAB. Any other kind updates a ScrollBarState.
 */
public final class ScrollListenerAdapter extends RecyclerView.OnScrollListener {

    public final int kind;
    public final Object target;

    public ScrollListenerAdapter(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        switch (kind) {
            case 0:
                // Hide the FAB while scrolling down, show it while scrolling up or at the top
                QueryWrapper queryWrapper = (QueryWrapper) target;
                FloatingActionButton top_fab = (FloatingActionButton) queryWrapper.secondary;
                // A move of more than 5 pixels in either direction collapses an expanded query
                // view. Smaller jitters are ignored.
                if (Math.abs(dy) > 5 && queryWrapper.expanded) {
                    queryWrapper.collapse();
                }
                if (dy > 5 && top_fab.isOrWillBeShown()) {
                    top_fab.hide();
                } else if (dy < -5 && top_fab.isOrWillBeHidden()) {
                    top_fab.show();
                }
                // When the list cannot scroll further up, the FAB is shown regardless of
                // direction, overriding any hide above.
                if (!recyclerView.canScrollVertically(-1)) {
                    top_fab.show();
                    return;
                }
                return;

            default:
                /* Left out: recyclerview FastScroller thumb update (the served recyclerview does this itself); no app path reaches it.
                // Update scroll bar visibility and thumb size and position
                ScrollBarState state = (ScrollBarState) target;

                int offX = recyclerView.computeHorizontalScrollOffset();
                int offY = recyclerView.computeVerticalScrollOffset();

                int minScrollBarLength = state.minThumbSize;

                int totalHeight = state.recyclerView.computeVerticalScrollRange();
                int height = state.verticalTrackLength;

                // A bar is shown only when the content is longer than the track and the track is
                // at least the minimum thumb size.
                state.verticalVisible = totalHeight - height > 0 && height >= minScrollBarLength;

                int totalWidth = state.recyclerView.computeHorizontalScrollRange();
                int width = state.horizontalTrackLength;

                state.horizontalVisible = totalWidth - width > 0
                        && width >= minScrollBarLength;

                boolean visible = state.verticalVisible;

                if (visible || state.horizontalVisible) {
                    if (visible) {
                        // Example: track 100, range 400, offset 200 gives thumb offset
                        // (50+200)*100/400 = 62, and thumb length min(100, 10000/400) = 25.
                        state.verticalThumbOffset = (int) ((height / 2f + offY) * height / totalHeight);
                        state.verticalThumbLength = Math.min(height, height * height / totalHeight);
                    }

                    if (state.horizontalVisible) {
                        state.horizontalThumbOffset = (int) ((width / 2f + offX) * width / totalWidth);
                        state.horizontalThumbLength = Math.min(width, width * width / totalWidth);
                    }

                    int animState = state.animationState;
                    // From state 0 or 1 the bar goes to 1. Other states are left as they are while
                    // scrolling. With no bar needed, any nonzero state goes to 0.
                    if (animState == 0 || animState == 1) {
                        state.setState(1);
                        return;
                    }
                } else if (state.animationState != 0) {
                    state.setState(0);
                    return;
                }
                */
                return;
        }
    }
}
