/*
 * Looks up an Invoker for a string key through a single method.
 */
package unnamed;

public interface KeyResolver {
    Invoker resolve(String key);
}
