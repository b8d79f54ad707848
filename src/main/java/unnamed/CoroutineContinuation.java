package unnamed;

/**
 * Holds the suspend state of owner.run; savedTask, savedInt and label survive between resumptions.
 */
public final class CoroutineContinuation extends m80 {
    public SuspendingTask savedTask;
    public int savedInt;
    public Object result;
    public int label;
    public final SuspendingTask owner;

    public CoroutineContinuation(SuspendingTask owner, m80 completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // Stored so run can read the resume value after re-entry.
        this.result = result;
        // Flag the label so the re-entered call resumes instead of starting over
        this.label |= Integer.MIN_VALUE;
        return this.owner.run(this);
    }
}
