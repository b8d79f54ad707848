/*
 * Runnable that hides (mode 0) or shows (any other mode) one card in an overview layout, then
 * adjusts a neighbouring card's top margin. The adjustment is made only for the card at position
 * 0, or at 3 when the loader reports a two-column tablet layout. Card views are found by position
 * through the ids in OverviewFragment.cardViewIds.
 */
package unnamed;

import android.view.View;
import android.widget.LinearLayout;

import com.valrotor.easybudget.OverviewFragment;

public final class VisibilityAnimator implements Runnable 
{
    public final int mode;
    public final OverviewLoader loader;
    public final View target;
    public final int position;
    public final View container;

    public VisibilityAnimator(OverviewLoader loader, View target, int position, View container, int mode) 
    {
        this.mode = mode;
        this.loader = loader;
        this.target = target;
        this.position = position;
        this.container = container;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                target.setVisibility(View.GONE);
                // E.g. position 0 hides card 0 and gives card 1 the hidden card's top margin, so
                // the spacing above the first visible card stays the same.
                if (position == 0 || (loader.twoColumnTablet && position == 3)) {
                    int[] cardViewIds = OverviewFragment.cardViewIds;
                    // position + 1 must be a valid index: position 0 needs at least 2 ids and
                    // position 3 at least 5.
                    int targetId = cardViewIds[position + 1];
                    View nextView = container.findViewById(targetId);
                    if (nextView != null) {
                        LinearLayout.LayoutParams targetParams = (LinearLayout.LayoutParams) target.getLayoutParams();
                        LinearLayout.LayoutParams nextParams = (LinearLayout.LayoutParams) nextView.getLayoutParams();
                        // Only the next card's top margin changes; its start, end and bottom
                        // margins are kept.
                        nextParams.setMargins(nextParams.getMarginStart(), targetParams.topMargin, nextParams.getMarginEnd(), nextParams.bottomMargin);
                        nextView.setLayoutParams(nextParams);
                    }
                }
                break;
            default:
                target.setVisibility(View.VISIBLE);
                if (position == 0 || (loader.twoColumnTablet && position == 3)) {
                    int[] cardViewIds = OverviewFragment.cardViewIds;
                    // When showing, the card after this one takes its top margin from the card two
                    // places on; e.g. position 0 copies card 2's top margin onto card 1, which
                    // needs index position + 2 to exist.
                    View nullView = container.findViewById(cardViewIds[position + 1]);
                    View targetView = container.findViewById(cardViewIds[position + 2]);
                    if (nullView != null) {
                        LinearLayout.LayoutParams targetParams = (LinearLayout.LayoutParams) targetView.getLayoutParams();
                        LinearLayout.LayoutParams nullParams = (LinearLayout.LayoutParams) nullView.getLayoutParams();
                        nullParams.setMargins(nullParams.getMarginStart(), targetParams.topMargin, nullParams.getMarginEnd(), nullParams.bottomMargin);
                        nullView.setLayoutParams(nullParams);
                    }
                }
                break;
        }
    }
}
