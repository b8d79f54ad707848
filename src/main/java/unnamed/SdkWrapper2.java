/*
 * Forwards its parameters unchanged to the dramerex.xs0 constructor and adds nothing.
 */
package unnamed;

public final class SdkWrapper2 extends dramerex.xs0 {
    public SdkWrapper2(dramerex.zs0 sdkParams) { super(sdkParams); }
}
