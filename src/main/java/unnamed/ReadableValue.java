/*
 * Adds no members to ValueBase2 and serves only as a distinct type.
 */
package unnamed;

public interface ReadableValue extends ValueBase2 {
}
