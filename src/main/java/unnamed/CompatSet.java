/*
 * Marker interface that extends CompatCollection and adds no members of its own.
 */
package unnamed;

public interface CompatSet extends CompatCollection {
}
