/*
 * Empty final implementation of ComponentMarker, declaring no members of its own.
 */
package unnamed;

public final class NoOpImpl implements ComponentMarker {
}
