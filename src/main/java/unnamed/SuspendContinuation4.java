/*
 * Holds the locals and resume label of one suspended loadSuspend call; invokeSuspend stores the
 * result, sets the label's sign bit and re-enters loadSuspend with this object.
 */
package unnamed;

public final class SuspendContinuation4 extends m80 {
   public Object L$0;
   public Object L$1;
   public Object L$2;
   public Object savedResult;
   public int label;
   public final SuspendRepository this$0;

   public SuspendContinuation4(SuspendRepository repository, m80 completion) {
      super(completion);
      this.this$0 = repository;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.savedResult = result;
      this.label |= -2147483648;
      return this.this$0.loadSuspend(null, this);
   }
}
