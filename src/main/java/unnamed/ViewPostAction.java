package unnamed;

import android.view.View;

/**
 * Posted to a view: kind 1 shows it (the details' options button, just before its enter
 * animation starts).
 */
public final class ViewPostAction implements Runnable {
    public final View view;
    public final int kind;

    public ViewPostAction(View view, int kind) {
        this.view = view;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 1) {
            view.setVisibility(View.VISIBLE);
        }
    }
}
