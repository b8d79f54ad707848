/*
 * Passes the given output straight to the superclass constructor and adds nothing.
 */
package unnamed;

public final class ForwardingOutput extends dramerex.xs0 {
    public ForwardingOutput(dramerex.zs0 output) {
        super(output);
    }
}
