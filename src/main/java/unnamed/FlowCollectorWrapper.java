/*
 * Adapts a MutableFlow: collect hands the collector and continuation straight to the delegate and
 * returns the suspended marker, and create passes this wrapper to FlowFactory with the given
 * context, capacity and overflow.
 */
package unnamed;

public final class FlowCollectorWrapper implements FlowWrapper, BaseFactory, ComponentFactory2 {
   public final MutableFlow delegate;

   public FlowCollectorWrapper(MutableFlow delegate) {
      this.delegate = delegate;
   }

   @Override
   public final BaseFactory create(OwnerRef context, int capacity, ImageConfig overflow) {
      return FlowFactory.create(this, context, capacity, overflow);
   }

   @Override
   public final Object collect(FlowSink collector, Continuation continuation) {
      this.delegate.collect(collector, continuation);
      return SuspendState.COROUTINE_SUSPENDED;
   }
}
