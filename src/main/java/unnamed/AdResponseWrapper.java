/*
 * A final subclass that only hands its configuration to the parent constructor.
 */
package unnamed;

public final class AdResponseWrapper extends dramerex.xs0 {
    public AdResponseWrapper(dramerex.zs0 config) {
        super(config);
    }
}
