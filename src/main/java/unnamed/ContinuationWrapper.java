/*
 * Stores the state a ResumableOperation needs across suspension; when resumed it records the
 * result, sets the top bit of label, and calls the owner's execute again with itself as the
 * continuation.
 */
package unnamed;

public final class ContinuationWrapper extends ContinuationImpl {

  public OperationArgument argument;
  public Object result;
  public int label;
  public final ResumableOperation owner;

  public ContinuationWrapper(
    ResumableOperation owner,
    ContinuationImpl completion
  ) {
    super(completion);
    this.owner = owner;
  }

  @Override
  public final Object invokeSuspend(Object result2) {
    this.result = result2;
    this.label |= 0x80000000;
    Object outcome = owner.execute(
            (OperationArgument) null,
            false,
            (ContinuationImpl) this
    );
    return outcome;
  }

}
