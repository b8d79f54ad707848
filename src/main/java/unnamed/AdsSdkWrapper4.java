/*
 * Adds nothing to its base class; its only constructor hands the builder straight to it.
 */
package unnamed;

public final class AdsSdkWrapper4 extends dramerex.xs0 {

    public AdsSdkWrapper4(dramerex.zs0 builder) {
        super(builder);
    }
}
