/*
 * Declares no members, so it carries only what DefaultCallbacks itself provides.
 */
package unnamed;

public final class NoOpImplementation implements DefaultCallbacks {
}
