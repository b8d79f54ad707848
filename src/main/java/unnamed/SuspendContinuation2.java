/*
 * Continuation state for SuspendingTask.execute: invokeSuspend stores the resumed result, sets bit
 * 0x80000000 in resultState and re-enters execute with this object, which keeps the saved fields
 * between calls.
 */
package unnamed;

public final class SuspendContinuation2 extends m80 {

    public Object result;
    public int resultState;
    public StoredRecord savedRecord;
    public Object savedFirst;
    public PendingRequest savedRequest;
    public Object savedSecond;
    public Object savedThird;
    public final SuspendingTask owner;

    public SuspendContinuation2(SuspendingTask owner, m80 completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.resultState |= 0x80000000;
        return this.owner.execute(null, this);
    }
}
