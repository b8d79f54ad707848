/*
 * Subclass that only forwards its config object to the parent constructor.
 */
package unnamed;

public final class AdsSdkWrapper3 extends dramerex.xs0 {
    public AdsSdkWrapper3(dramerex.zs0 internalConfig) {
        super(internalConfig);
    }
}
