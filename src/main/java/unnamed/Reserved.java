/*
 * Marker interface with no members of its own, extending MarkerType.
 */
package unnamed;

public interface Reserved extends MarkerType {
}
