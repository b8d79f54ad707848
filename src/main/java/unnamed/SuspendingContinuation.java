/*
 * Continuation that, when resumed, stores the resumed value in result and re-enters invoker with
 * itself.
 */
package unnamed;

public final class SuspendingContinuation extends ContinuationImpl {
    public final SuspendInvoker invoker;
    public Object lastValue;
    public Object result;
    public int label;

    public SuspendingContinuation(SuspendInvoker suspendInvoker, ContinuationImpl continuationImpl) {
        super(continuationImpl);
        this.invoker = suspendInvoker;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Sets the sign bit of label before re-entering, leaving the lower bits unchanged.
        this.label |= Integer.MIN_VALUE;
        return this.invoker.invoke(null, this);
    }
}
