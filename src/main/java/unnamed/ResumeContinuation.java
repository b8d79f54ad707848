/*
 * Continuation that, when resumed, stores the result, sets the sign bit of label and re-enters the
 * owning task's execute with itself.
 */
package unnamed;

public final class ResumeContinuation extends ContinuationBase
{
    public SuspendingTask delegate;
    public int label;
    public Object result;
    public final SuspendingTask owner;

    public ResumeContinuation(final SuspendingTask owner, final ContinuationBase continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(final Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return this.owner.execute(this);
    }
}
