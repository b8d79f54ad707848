/*
 * Continuation that resumes owner.await: it saves the result, sets the sign bit of label and calls
 * await again with itself.
 */
package unnamed;

public final class SuspendInvokeContinuation extends ContinuationImpl {
    public int label;
    public Object result;
    public final ServicePair owner;

    public SuspendInvokeContinuation(ServicePair owner, ContinuationImpl completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        label |= Integer.MIN_VALUE;
        this.result = result;
        return this.owner.await(this);
    }
}
