/*
 * Marker interface that only extends ValueBase2, adding no members.
 */
package unnamed;

public interface ContinuationMarker extends ValueBase2 {
}
