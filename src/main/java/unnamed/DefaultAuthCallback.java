/*
 * Implements AuthCallback and declares no members of its own.
 */
package unnamed;

public final class DefaultAuthCallback implements AuthCallback {
}
