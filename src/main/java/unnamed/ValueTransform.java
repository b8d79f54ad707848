/*
 * Declares transform, taking a Continuation2 and a value, and unwrap.
 */
package unnamed;

public interface ValueTransform {
    Object transform(Continuation2 continuation2, Object obj);

    Object unwrap(Object obj);
}
