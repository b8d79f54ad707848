/*
 * Extends ValueBase2 with a no-argument invoke that returns an untyped Object.
 */
package unnamed;

public interface ValueSupplier extends ValueBase2 {
  Object invoke();
}
