/*
 * Marker interface that only extends ScopeBase, adding no members.
 */
package unnamed;

public interface ScopedMarker extends ScopeBase {
}
