/*
 * Concrete IntBaseType that passes its int value straight to the superclass.
 */
package unnamed;

public final class IntBaseTypeImpl extends IntBaseType {
   public IntBaseTypeImpl(int value) {
      super(value);
   }
}
