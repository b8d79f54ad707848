/*
 * A dramerex.xs0 subclass that only forwards its parameter object to the superclass constructor.
 */
package unnamed;

public final class AdWrapper extends dramerex.xs0 {
    public AdWrapper(dramerex.zs0 params) {
        super(params);
    }
}
