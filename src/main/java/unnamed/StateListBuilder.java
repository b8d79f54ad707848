/*
 * Collects state specs paired with rc3 values in two parallel arrays, which start at 10 slots and
 * grow by 10. build returns null when nothing was added, and otherwise a bi3 made from this
 * builder.
 */
package unnamed;

import android.util.StateSet;

public final class StateListBuilder {
   /**
    * The four zh3 override fields are never set in this class.
    */
   public zh3 primaryOverride;
   public int size;
   public zh3 tertiaryOverride;
   public zh3 secondaryOverride;
   public int[][] stateSpecs;
   public rc3 defaultDrawable;
   public rc3[] stateDrawables;
   public zh3 quaternaryOverride;

   /**
    * StateSet.WILD_CARD is an empty array, so the given value also becomes defaultDrawable.
    */
   public StateListBuilder(rc3 defaultValue) {
      this.initialize();
      this.addState(StateSet.WILD_CARD, defaultValue);
   }

   /**
    * Leaves the arrays null, so initialize must run before addState.
    */
   public StateListBuilder() {
   }

   public final void addState(int[] stateSpec, rc3 value) {
      // The first entry, or any entry with an empty spec, becomes the default value.
      if (this.size == 0 || stateSpec.length == 0) {
         this.defaultDrawable = value;
      }

      if (this.size >= this.stateSpecs.length) {
         // For example, adding an eleventh entry at size 10 copies both arrays into new ones of
         // length 20.
         int newCapacity = this.size + 10;
         int[][] newSpecs = new int[newCapacity][];
         System.arraycopy(this.stateSpecs, 0, newSpecs, 0, this.size);
         this.stateSpecs = newSpecs;
         rc3[] newValues = new rc3[newCapacity];
         System.arraycopy(this.stateDrawables, 0, newValues, 0, this.size);
         this.stateDrawables = newValues;
      }

      this.stateSpecs[this.size] = stateSpec;
      this.stateDrawables[this.size] = value;
      ++this.size;
   }

   public final bi3 build() {
      return this.size == 0 ? null : new bi3(this);
   }

   public final void initialize() {
      this.defaultDrawable = new rc3();
      this.stateSpecs = new int[10][];
      this.stateDrawables = new rc3[10];
   }
}
