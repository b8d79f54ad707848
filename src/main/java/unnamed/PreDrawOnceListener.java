/*
 * Runs an action once, just before the view's next draw, then removes itself. It also listens for
 * attach state: on attach it refreshes its cached ViewTreeObserver, and on detach it removes both
 * listeners without running the action.
 */
package unnamed;

import android.view.View;
import android.view.ViewTreeObserver;

public final class PreDrawOnceListener implements ViewTreeObserver.OnPreDrawListener, View.OnAttachStateChangeListener {

    public final View view;

    public final Runnable action;

    public ViewTreeObserver observer;

    public PreDrawOnceListener(View view, Runnable action) {
        this.view = view;
        this.observer = view.getViewTreeObserver();
        this.action = action;
    }

    /**
     * Installs the listener on the view.
     */
    public static void install(View view, Runnable action) {
        if (view != null) {
            PreDrawOnceListener listener = new PreDrawOnceListener(view, action);
            view.getViewTreeObserver().addOnPreDrawListener(listener);
            view.addOnAttachStateChangeListener(listener);
        } else {
            // A null view fails the check and nothing is installed.
            Checks.fail("view == null");
        }
    }

    @Override
    public final boolean onPreDraw() {
        // A cached observer may no longer be alive, and removing a listener from a dead
        // ViewTreeObserver throws, so the view's current observer is used instead.
        if (observer.isAlive()) {
            observer.removeOnPreDrawListener(this);
        } else {
            view.getViewTreeObserver().removeOnPreDrawListener(this);
        }
        view.removeOnAttachStateChangeListener(this);
        // The action runs only after both listeners are gone, so it fires at most once even if it
        // triggers another draw.
        action.run();
        // Returning true lets the current draw go ahead.
        return true;
    }

    @Override
    public final void onViewAttachedToWindow(View v) {
        observer = v.getViewTreeObserver();
    }

    @Override
    public final void onViewDetachedFromWindow(View v) {
        if (observer.isAlive()) {
            observer.removeOnPreDrawListener(this);
        } else {
            view.getViewTreeObserver().removeOnPreDrawListener(this);
        }
        view.removeOnAttachStateChangeListener(this);
    }
}
