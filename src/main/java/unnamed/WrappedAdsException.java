/*
 * Subclass of dramerex.xs0 that hands its dramerex.zs0 source to the superclass.
 */
package unnamed;

public final class WrappedAdsException extends dramerex.xs0 {
    public WrappedAdsException(dramerex.zs0 source) {
        super(source);
    }
}
