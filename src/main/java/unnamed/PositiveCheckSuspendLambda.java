/*
 * Coroutine-style block that tests whether an integer is positive, returning true for 3 and false
 * for 0 or -2.
 */
package unnamed;

public final class PositiveCheckSuspendLambda extends SuspendBlock implements TwoArgFunction {
    public int value;

    @Override
    public final Continuation2 create(Object obj, Continuation2 continuation) {
        PositiveCheckSuspendLambda positiveCheckSuspendLambda = new PositiveCheckSuspendLambda(2, continuation);
        // The argument is captured into the new instance, so each invocation checks its own
        // number.
        positiveCheckSuspendLambda.value = ((Number) obj).intValue();
        return positiveCheckSuspendLambda;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int intValue = ((Number) obj).intValue();
        Continuation2 continuation = (Continuation2) obj2;
        // A fresh instance is built per call rather than reusing this one, then run directly with
        // the unit value.
        return ((PositiveCheckSuspendLambda) create(Integer.valueOf(intValue), continuation)).invokeSuspend(UnitValue.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // The resume argument is checked before the test, so a failed result is raised instead of
        // producing an answer.
        JsonUtils.throwOnFailure(obj);
        return value > 0;
    }

    public PositiveCheckSuspendLambda(int i, Continuation2 continuation) {
        super(i, continuation);
    }
}
