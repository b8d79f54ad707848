/*
 * Subclass of dramerex.xs0 that only passes its source to the superclass constructor.
 */
package unnamed;

public final class WrappedContinuation extends dramerex.xs0 {
    public WrappedContinuation(dramerex.zs0 source) {
        super(source);
    }
}
