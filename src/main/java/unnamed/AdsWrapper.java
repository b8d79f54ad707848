/*
 * Subclass that passes its constructor parameter unchanged to its superclass constructor.
 */
package unnamed;

public final class AdsWrapper extends dramerex.xs0 {
    public AdsWrapper(dramerex.zs0 params) {
        super(params);
    }
}
