/*
 * A mutable holder for one boolean flag, which Java starts as false.
 */
package unnamed;

public final class BooleanHolder {
    public boolean enabled;
}
