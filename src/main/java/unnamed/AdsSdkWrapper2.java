/*
 * Adds nothing to its base class; the constructor only forwards its argument.
 */
package unnamed;

public final class AdsSdkWrapper2 extends dramerex.xs0 {
    public AdsSdkWrapper2(dramerex.zs0 adLoaderOrCallback) {
        super(adLoaderOrCallback);
    }
}
