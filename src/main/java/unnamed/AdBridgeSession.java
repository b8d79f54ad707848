/*
 * Final subclass that only passes its parent to the superclass constructor.
 */
package unnamed;

public final class AdBridgeSession extends dramerex.xs0 {
    public AdBridgeSession(dramerex.zs0 parent) {
        super(parent);
    }
}
