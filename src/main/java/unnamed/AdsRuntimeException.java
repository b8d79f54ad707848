/*
 * Subtype of dramerex.rk that adds no members of its own.
 */
package unnamed;

public final class AdsRuntimeException extends dramerex.rk {
}
