/*
 * Continuation that holds the state and saved locals of a suspended call. On resume it stores the
 * result, sets the top bit of state while keeping the lower 31 bits, and calls JsonUtils.process
 * with itself as the argument.
 */
package unnamed;

public final class SuspendContinuation extends ContinuationBase {
    public int state;
    public Object[] spilledLocals;
    public int index;
    public int suspendCount;

    public Object result;

    public SuspendContinuation(final ContinuationTarget continuation) {
        super(continuation);
    }

    @Override
    public final Object invokeSuspend(final Object result) {
        this.result = result;
        this.state |= Integer.MIN_VALUE;
        return JsonUtils.process(null, this);
    }
}
