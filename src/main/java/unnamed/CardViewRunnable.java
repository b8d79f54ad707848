package unnamed;

import android.view.View;

/**
 * Hides an Overview card on the UI thread: kind 1 the quick-start card in trial mode, 2 the
 * quick-start card once every task is done, 3 a card with nothing to show.
 */
public final class CardViewRunnable implements Runnable {
    public final View cardView;
    public final int kind;

    public CardViewRunnable(View cardView, int kind) {
        this.cardView = cardView;
        this.kind = kind;
    }

    @Override
    public final void run() {
        cardView.setVisibility(View.GONE);
    }
}
