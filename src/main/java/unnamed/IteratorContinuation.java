/*
 * Continuation that stores the resumed result and re-enters JsonUtils.iterate with itself, keeping
 * an iterator and a label as its saved state.
 */
package unnamed;

import java.util.Iterator;

public final class IteratorContinuation extends SuspendContinuation {
    public Object result;
    public Iterator iterator;
    public int label;

    public IteratorContinuation(Continuation2 continuation2) {
        super(continuation2);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Sets the sign bit of label before re-entry; the lower bits are left unchanged.
        this.label |= Integer.MIN_VALUE;
        return JsonUtils.iterate(null, this);
    }
}
