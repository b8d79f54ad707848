/*
 * An interface that adds no members to MarkerInterface, so it serves only as a type tag.
 */
package unnamed;

public interface BaseCallbackMarker extends MarkerInterface {
}
