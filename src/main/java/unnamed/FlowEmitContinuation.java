/*
 * Suspension frame for FlowEmitter.emit: invokeSuspend stores the resumed value in result, sets
 * the top bit of label, and calls emit again with itself as the continuation.
 */
package unnamed;

public final class FlowEmitContinuation extends SuspendFrame {
    public Object savedState;
    public FlowSink savedFlow;
    public Object result;
    public int label;

    public final FlowEmitter collector;

    public FlowEmitContinuation(FlowEmitter flow, Continuation2 continuation) {
        super(continuation);
        this.collector = flow;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        result = obj;
        label = label | Integer.MIN_VALUE;
        return collector.emit(null, this);
    }
}
