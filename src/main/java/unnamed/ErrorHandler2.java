/*
 * Passes every throwable given to handleThrowable, with the inherited context, to
 * BudgetAppUtils.handleCoroutineException and returns true to mark it handled.
 */
package unnamed;

public class ErrorHandler2 extends BaseCoroutine {

    @Override
    public final boolean handleThrowable(Throwable throwable) {
        BudgetAppUtils.handleCoroutineException(this.context, throwable);
        return true;
    }

    public ErrorHandler2(OwnerRef ownerRef, boolean extraFlag) {
        super(ownerRef, extraFlag);
    }
}
