package unnamed;

import android.view.View;

/**
 * Moves the tutorial hole onto a view: kind 0 centred on it, 1 at its start.
 */
public final class ShowcaseTargetRunnable implements Runnable {
    public final BaseTutorial tutorial;
    public final View target;
    public final int kind;

    public ShowcaseTargetRunnable(BaseTutorial tutorial, View target, int kind) {
        this.tutorial = tutorial;
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void run() {
        if (kind == 0) {
            tutorial.showcase.setCenteredShowcase(target);
        } else {
            tutorial.showcase.setStartShowcase(target);
        }
    }
}
