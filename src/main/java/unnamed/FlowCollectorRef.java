/*
 * Stores each emitted value, cast to EmittedValue, into a shared AtomicReference and returns
 * Unit.INSTANCE, so the reference holds the latest emission. Two instances are equal when
 * SetterReference wrappers of their targets are equal, and the hash mixes the target's hash with
 * fixed constants.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReference;

public final class FlowCollectorRef implements FlowCollector {
   public final AtomicReference target;
    
   public FlowCollectorRef(AtomicReference target) {
      this.target = target;
   }

   @Override
   public final Object emit(Object value, Continuation2 completion) {
      // A value of any other type fails this cast with a ClassCastException.
      EmittedValue emitted = (EmittedValue) value;
      this.target.set(emitted);
      return Unit.INSTANCE;
   }

   @Override
   public final boolean equals(Object other) {
      if (other instanceof FlowCollector && other instanceof FlowCollectorRef) {
         return (new SetterReference(this.target)).equals(new SetterReference(((FlowCollectorRef)other).target));
      } else {
         return false;
      }
   }

   @Override
   public final int hashCode() {
      AtomicReference target = this.target;
      // A null target contributes 0 before the multiply by 31.
      int hash = (target != null ? target.hashCode() : 0) * 31;
      // Combines the target with fixed hashes of the referenced method
      return (((((AtomicReference.class.hashCode() + hash) * 31 + 113762) * 31 - 869290769) * 31 + 1237) * 31 + 2) * 31
              + 2;
   }
}
