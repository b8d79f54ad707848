/*
 * Passes all five constructor arguments, in the same order, straight to the dramerex.ei1
 * constructor, and adds nothing else.
 */
package unnamed;

public final class AdSessionBridge extends dramerex.ei1 {
    public AdSessionBridge(dramerex.wt2 provider, dramerex.gd3 scheduler, dramerex.kv0 store, AdComponent component, dramerex.hq0 listener) {
        super(provider, scheduler, store, component, listener);
    }
}
