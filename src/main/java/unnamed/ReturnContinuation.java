/*
 * Resumption frame for ReturnOwner: invokeSuspend stores the result, sets the top bit of label and
 * re-enters continueReturn with this frame.
 */
package unnamed;

public final class ReturnContinuation extends SuspendContinuation {
	public final ReturnOwner owner;

	public ReturnContinuation(ReturnOwner owner, SuspendContinuation continuation) {
		super(continuation);
		this.owner = owner;
	}

	@Override
	public final Object invokeSuspend(Object obj) {
		this.result = obj;
		this.label |= Integer.MIN_VALUE;
		return this.owner.continueReturn(this);
	}

	public Object result;
	public int label;

}
