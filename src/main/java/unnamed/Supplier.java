/*
 * Single-method interface whose get returns a Unit.
 */
package unnamed;

public interface Supplier
{
    Unit get();
}
