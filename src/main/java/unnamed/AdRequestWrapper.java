/*
 * A final subclass that only hands its configuration to the parent constructor.
 */
package unnamed;

public final class AdRequestWrapper extends dramerex.xs0 {
    public AdRequestWrapper(dramerex.zs0 config) {
        super(config);
    }
}
