/*
 * KeyResolver whose resolve returns null for every name.
 */
package unnamed;

public final class NullResolver implements KeyResolver {
    @Override
    public final Invoker resolve(String name) {
        return null;
    }
}
