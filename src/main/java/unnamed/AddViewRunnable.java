package unnamed;

import android.view.View;
import android.view.ViewGroup;

/**
 * Adds a row built in the background to its section of a PDF report, on the main thread. The
 * transaction report passes itself with a whole page (kinds 0 and 1), which its task adds to
 * the document itself.
 */
public final class AddViewRunnable implements Runnable {
    public final Object parent;
    public final View view;
    public final int kind;

    public AddViewRunnable(Object parent, View view, int kind) {
        this.parent = parent;
        this.view = view;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).addView(view);
        }
    }
}
