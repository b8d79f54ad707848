/*
 * Declares a single invoke method taking two objects and returning an Object.
 */
package unnamed;

public interface SuspendBlock {
    Object invoke(Object obj, dramerex.uh1 continuation);
}
