/*
 * A Tag that carries one int value, fixed when it is constructed.
 */
package unnamed;

public final class IntegerTag extends Tag {
   public final int tag;

   public IntegerTag(int tag) {
      this.tag = tag;
   }
}
