/*
 * Cancellation callback that always reports itself as not cancellable and forwards any
 * cancellation throwable to the CachePolicy it was built with.
 */
package unnamed;

public final class CancellableCallback extends CancellableCallback2 {
   public final CachePolicy handler;

   public CancellableCallback(CachePolicy handler) {
      this.handler = handler;
   }

   @Override
   public final boolean isCancellable() {
      return false;
   }

   @Override
   public final void onCancellation(Throwable throwable) {
      this.handler.invoke(throwable);
   }
}
