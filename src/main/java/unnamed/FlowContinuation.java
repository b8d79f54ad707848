/*
 * Resumption frame for FlowOwner: invokeSuspend stores the result, sets the top bit of label and
 * re-enters continueFlow with this frame.
 */
package unnamed;

public final class FlowContinuation extends SuspendContinuation {
	public final FlowOwner owner;

	public FlowContinuation(FlowOwner owner, SuspendContinuation continuation) {
		super(continuation);
		this.owner = owner;
	}

	@Override
	public final Object invokeSuspend(Object obj) {
		this.result = obj;
		this.label |= Integer.MIN_VALUE;
		return this.owner.continueFlow(this);
	}

	public Object result;
	public int label;

}
