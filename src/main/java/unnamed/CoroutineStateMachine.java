/*
 * Continuation frame used by MutableFlow.collectInto: the fields keep the call's locals across
 * suspensions, and on resume the frame records the incoming value and re-enters collectInto with
 * itself.
 */
package unnamed;

public final class CoroutineStateMachine extends ContinuationFrame {
    public ValueCollector collector;
    public ValueFlow flow;
    public Object lastInput;
    public final MutableFlow host;
    public FlowResult result;
    public MutableFlow stateHolder;
    /**
     * Resume point of the call; the sign bit set below marks a resumed frame.
     */
    public int label;

    public CoroutineStateMachine(MutableFlow mutableFlow, Continuation2 continuation2) {
        super(continuation2);
        this.host = mutableFlow;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.lastInput = obj;
        // Flag the frame as resumed so the call continues from its saved state
        this.label |= Integer.MIN_VALUE;
        MutableFlow.collectInto(this.host, null, this);
        return SuspendMarker.COROUTINE_SUSPENDED;
    }
}
