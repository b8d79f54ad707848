/*
 * Activity callbacks that count down the started and resumed totals in an AppLifecycleTracker.
 * Before each activity is created, they attach a PostLifecycleCallbacks, which counts them back
 * up. The tracker's state is shared between the two classes.
 */
package unnamed;

import android.app.Activity;
import android.app.Fragment;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;

public final class DispatcherActivityCallbacks extends ActivityCallbacksAdapter {
   final AppLifecycleTracker owner;

   public DispatcherActivityCallbacks(AppLifecycleTracker owner) {
      super();
      this.owner = owner;
   }

   @Override
   public void onActivityPreCreated(Activity activity, Bundle savedInstanceState) {
      activity.getClass();
      ActivityCallbacksCompat.register(activity, new PostLifecycleCallbacks(this.owner));
   }

   @Override
   public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
      activity.getClass();
      // Below API 29, the report fragment found under this tag receives the tracker's
      // initListener. If the fragment is missing, fragment.getClass() throws.
      if (Build.VERSION.SDK_INT < 29) {
         int marker = LifecycleReportFragment.initMarker;
         Fragment fragment = activity.getFragmentManager().findFragmentByTag("androidx.lifecycle.LifecycleDispatcher.report_fragment_tag");
         fragment.getClass();
         ((LifecycleReportFragment)fragment).processListener = this.owner.initListener;
      }
   }

   @Override
   public void onActivityStopped(Activity activity) {
      activity.getClass();
      AppLifecycleTracker tracker = this.owner;
      // ON_STOP is sent only when the last started activity stops after pauseSent is set. stopSent
      // then lets the next first start send ON_START.
      if (--tracker.startedCount == 0 && tracker.pauseSent) {
         tracker.registry.handleEvent(LifecycleEvent.ON_STOP);
         tracker.stopSent = true;
      }
   }

   @Override
   public void onActivityPaused(Activity activity) {
      activity.getClass();
      AppLifecycleTracker tracker = this.owner;
      if (--tracker.resumedCount == 0) {
         Handler handler = tracker.handler;
         handler.getClass();
         Runnable delayedPause = tracker.delayedPauseRunnable;
         // The pause is not reported at once. delayedPauseRunnable runs 700 ms later on the
         // tracker's handler.
         handler.postDelayed(delayedPause, 700L);
      }
   }
}
