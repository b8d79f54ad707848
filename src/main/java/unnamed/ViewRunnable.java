package unnamed;

import android.view.View;

/**
 * Hides a view on the UI thread (kind 1: the Overview message banner when there is no message).
 */
public final class ViewRunnable implements Runnable {
    public final View view;
    public final int kind;

    public ViewRunnable(View view, int kind) {
        this.view = view;
        this.kind = kind;
    }

    @Override
    public final void run() {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }
}
