/*
 * A single-method factory interface whose create() returns an object.
 */
package unnamed;

public interface ValueProvider {
	Object create();
}
