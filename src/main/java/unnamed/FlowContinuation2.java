/*
 * Continuation that, when resumed, keeps the resumed value and re-enters the collector's emit with
 * itself.
 */
package unnamed;

public final class FlowContinuation2 extends m80 {
    public final FlowEmitter collector;
    public FlowFrame frame;
    public Object result;
    public int label;

    public FlowContinuation2(FlowEmitter flowEmitter, Continuation2 continuation2) {
        super(continuation2);
        this.collector = flowEmitter;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Sets the sign bit on label before emit reads this object back.
        this.label |= Integer.MIN_VALUE;
        return this.collector.emit(null, this);
    }
}
