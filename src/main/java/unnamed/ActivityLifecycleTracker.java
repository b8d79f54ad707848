/*
 * Forwards activity resume and pause events from the application lifecycle callbacks to a
 * ForegroundTracker, but only while the public enabled flag is true; the remaining callbacks just
 * reject null arguments.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public final class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {
    /**
     * Starts true in the constructor; while it is false, resume and pause events are dropped, not
     * queued.
     */
    public boolean enabled;
    public final ForegroundTracker tracker;

    public ActivityLifecycleTracker(ForegroundTracker tracker) {
        // getClass() throws NullPointerException on a null tracker, so construction fails early.
        tracker.getClass();
        this.tracker = tracker;
        this.enabled = true;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activity.getClass();
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activity.getClass();
    }

    @Override
    public void onActivityPaused(Activity activity) {
        activity.getClass();
        if (this.enabled) {
            this.tracker.onPaused();
        }

    }

    @Override
    public void onActivityResumed(Activity activity) {
        activity.getClass();
        if (this.enabled) {
            this.tracker.onResumed();
        }

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        activity.getClass();
        outState.getClass();
    }

    @Override
    public void onActivityStarted(Activity activity) {
        activity.getClass();
    }

    @Override
    public void onActivityStopped(Activity activity) {
        activity.getClass();
    }
}
