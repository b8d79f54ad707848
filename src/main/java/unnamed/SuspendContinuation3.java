/*
 * A continuation for SuspendingTask.execute. Resuming stores the incoming value in result, sets
 * the sign bit of label and calls execute again with this same object.
 */
package unnamed;

public final class SuspendContinuation3 extends m80 {
    public FlowHandle currentFlow;
    public SuspendingTask currentStep;
    public int label;
    public final SuspendingTask owner;
    public Object result;

    public SuspendContinuation3(SuspendingTask suspendingTask, m80 continuation) {
        super(continuation);
        this.owner = suspendingTask;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The low bits of label are kept, so for example label 1 becomes 0x80000001 and the value
        // turns negative.
        this.label |= Integer.MIN_VALUE;
        return this.owner.execute(this);
    }
}
