/*
 * Coroutine lambda of arity 1 whose two branches behave the same: invoke builds a fresh instance
 * bound to the given continuation and runs invokeSuspend at once, which only passes the incoming
 * result to JsonUtils.checkResult and returns the unit value.
 */
package unnamed;

public final class BranchedSuspendLambda extends CoroutineLambda implements CachePolicy {
    public final int branch;

    public BranchedSuspendLambda(int i, Continuation2 continuation, int i2) {
        super(i, continuation);
        this.branch = i2;
    }

    @Override
    public final Continuation2 create(Continuation2 continuation) {
        // The copy keeps this instance's branch and always uses arity 1.
        switch (this.branch) {
            case 0:
                return new BranchedSuspendLambda(1, continuation, 0);
            default:
                return new BranchedSuspendLambda(1, continuation, 1);
        }
    }

    @Override
    public final Object invoke(Object obj) {
        VoidResult unit = VoidResult.VALUE;
        switch (this.branch) {
            case 0:
                // The value from invokeSuspend is dropped; the caller always gets unit back.
                new BranchedSuspendLambda(1, (Continuation2) obj, 0).invokeSuspend(unit);
                return unit;
            default:
                new BranchedSuspendLambda(1, (Continuation2) obj, 1).invokeSuspend(unit);
                return unit;
        }
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        switch (this.branch) {
            case 0:
                JsonUtils.checkResult(obj);
                return VoidResult.VALUE;
            default:
                JsonUtils.checkResult(obj);
                return VoidResult.VALUE;
        }
    }
}
