/*
 * Implements MarkerInterface without adding any members.
 */
package unnamed;

public final class NoOpMarker implements MarkerInterface {
}
