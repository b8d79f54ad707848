/*
 * Resumes a suspended resolveDependencies call: invokeSuspend stores the resumed value, marks
 * label, and re-enters function.resolveDependencies passing this same object.
 */
package unnamed;

// Continuation state for MultiStateHolder.resolveDependencies.
public final class SuspendCallContinuation  extends m80 {
    public MultiStateHolder delegate;
    public Object result;
    public int label;

    public final MultiStateHolder function;

    public SuspendCallContinuation(MultiStateHolder functionSuspendCopy, m80 implementation) {
        super(implementation);
        this.function = functionSuspendCopy;
    }

    @Override
    public final Object invokeSuspend(Object p1) {
        this.result = p1;
        // Setting the sign bit with OR keeps the lower bits of label intact.
        this.label |= Integer.MIN_VALUE;
        return function.resolveDependencies(this);
    }
}
