/*
 * Final subclass of dramerex.xs0 that only forwards its source to super.
 */
package unnamed;

public final class ClipWrapper extends dramerex.xs0 {
    public ClipWrapper(dramerex.zs0 source) {
        super(source);
    }
}
