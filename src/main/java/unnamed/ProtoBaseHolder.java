/*
 * Abstract HolderBase subtype with no members of its own.
 */
package unnamed;

public abstract class ProtoBaseHolder extends HolderBase {
}
