/*
 * Component implementation with no members of its own.
 */
package unnamed;

public final class EmptyComponent implements Component {
}
