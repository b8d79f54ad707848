/*
 * Final subclass that passes its delegate to the superclass constructor and adds nothing.
 */
package unnamed;

public final class SdkWrapper extends dramerex.xs0 {
    public SdkWrapper(dramerex.zs0 sdkWrapperDelegate) {
        super(sdkWrapperDelegate);
    }
}
