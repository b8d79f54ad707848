/*
 * Declares a single-method interface whose get takes no argument and returns a plain Object, so a
 * caller needing a specific type must cast the result.
 */
package unnamed;

public interface ValueSupplier2 {
    Object get();
}
