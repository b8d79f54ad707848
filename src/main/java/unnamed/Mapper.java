/*
 * Single-method interface mapping an AppUtils input to a result object.
 */
package unnamed;

public interface Mapper {
   Object apply(AppUtils input);
}
