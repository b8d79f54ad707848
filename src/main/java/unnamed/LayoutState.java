/*
 * Keeps the cursor state for laying out item views: position steps through adapter positions in
 * the sign of direction. When scrapList is set, getNextView takes views only from that list and
 * moves position with updateNearestPosition; otherwise it asks the recycler and adds direction to
 * position.
 */
package unnamed;

import android.view.View;

import java.util.List;

public final class LayoutState {
    public boolean infinite;
    public int availableSpace;
    public int extraSpace;

    /**
     * Current index in the adapter.
     */
    public int position;

    /**
     * Acts as a sign multiplier, so distances to items ahead of position in the layout direction
     * come out non-negative.
     */
    public int direction;
    public int scrollOffset;
    public int visibleCount;
    public int pageSize;
    public int offset;
    public int itemCount;

    /**
     * When non-null, getNextView searches only these view holders and never calls the recycler.
     */
    public List scrapList;

    public boolean valid;

    /**
     * Moves position to the closest non-removed scrap item at or ahead of it, skipping the given
     * view; distance is (layout position - position) * direction, so with position 5 and direction
     * -1 a holder at 3 gives (3 - 5) * -1 = 2, while one at 7 gives -2 and is skipped.
     */
    public final void updateNearestPosition(View view) {
        int size = scrapList.size();
        View nearest = null;
        int nearestDistance = Integer.MAX_VALUE;
        for (int i = 0; i < size; i++) {
            View other = ((ViewHolderBase) scrapList.get(i)).itemView;
            LayoutParams layoutParams = (LayoutParams) other.getLayoutParams();
            if (other == view || layoutParams.viewHolder.isRemoved()) {
                continue;
            }
            int positionDistance = (layoutParams.viewHolder.getLayoutPosition() - this.position) * direction;
            if (positionDistance < 0) {
                continue;
            }
            if (positionDistance < nearestDistance) {
                nearest = other;
                nearestDistance = positionDistance;
                // A distance of zero cannot be beaten, so the search stops early.
                if (positionDistance == 0) {
                    break;
                }
            }
        }
        if (nearest == null) {
            // No scrap item lies ahead, which marks the end of scrap views.
            position = -1;
        } else {
            position = ((LayoutParams) nearest.getLayoutParams()).viewHolder.getLayoutPosition();
        }
    }

    /**
     * Gets the view for the next element that we should layout.
     * Also updates current item index to the next item, based on {@link #direction}.
     *
     * @return The next element that we should layout.
     */
    public final View getNextView(Recycler recycler) {
        // On this path position is not advanced by direction; updateNearestPosition sets it
        // instead.
        if (scrapList != null) {
            int size = scrapList.size();
            for (int i = 0; i < size; i++) {
                final View view = ((ViewHolderBase) this.scrapList.get(i)).itemView;
                LayoutParams layoutParams = (LayoutParams) view.getLayoutParams();
                if (!layoutParams.viewHolder.isRemoved()
                        && position == layoutParams.viewHolder.getLayoutPosition()) {
                    updateNearestPosition(view);
                    return view;
                }
            }
            // No scrap view sits at the current position.
            return null;
        }
        // Fetches the view for the current position, then steps position once in the layout
        // direction.
        final View view = recycler.getViewForPosition(position);
        position += direction;
        return view;
    }
}
