/*
 * Post-resume and post-start callbacks, attached per activity by DispatcherActivityCallbacks. They
 * count up the shared AppLifecycleTracker.
 */
package unnamed;

import android.app.Activity;

public final class PostLifecycleCallbacks extends ActivityCallbacksAdapter {
   final AppLifecycleTracker owner;

   public PostLifecycleCallbacks(AppLifecycleTracker owner) {
      super();
      this.owner = owner;
   }

   @Override
   public void onActivityPostResumed(Activity activity) {
      activity.getClass();
      this.owner.activityResumed();
   }

   @Override
   public void onActivityPostStarted(Activity activity) {
      activity.getClass();
      AppLifecycleTracker tracker = this.owner;
      // ON_START is sent only when startedCount goes from 0 to 1 after an earlier ON_STOP.
      // Clearing stopSent keeps a second start from sending it again.
      if (++tracker.startedCount == 1 && tracker.stopSent) {
         tracker.registry.handleEvent(LifecycleEvent.ON_START);
         tracker.stopSent = false;
      }
   }
}
