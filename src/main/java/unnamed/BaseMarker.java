/*
 * Marker interface that adds no members to ValueBase.
 */
package unnamed;

public interface BaseMarker extends ValueBase {
}
