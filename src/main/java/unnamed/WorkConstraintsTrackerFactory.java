/*
 * Holds the log tag and starts a coroutine in the scope's context that runs constraint tracking
 * for the controller with the given trackers and listener.
 */
package unnamed;

public abstract class WorkConstraintsTrackerFactory {
   public static final String TAG = Logger3.createTag("WorkConstraintsTracker");

   public static final ErrorHandler2 startConstraintsTracking(ConstraintsController $this$startConstraintsTracking, WorkState trackers, EventScope scope, EventListener listener) {
      // Each getClass call throws NullPointerException on a null argument.
      $this$startConstraintsTracking.getClass();
      scope.getClass();
      listener.getClass();
      return BudgetAppUtils.startCoroutineWithDefaults(CoroutineContextProvider.provideContext(scope), null, null, new InputEventCoroutine($this$startConstraintsTracking, trackers, listener, null, 9), 3);
   }
}
