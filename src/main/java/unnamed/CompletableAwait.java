/*
 * Completable job with no parent, whose result callers await through await or a select clause;
 * completeExceptionally finishes it with a FailureState.
 */
package unnamed;

public final class CompletableAwait extends JobBase implements CompletableResult {
    public CompletableAwait() {
        super(true);
        attachParent(null);
    }

    public final boolean completeExceptionally(Throwable cause) {
        return tryComplete(new FailureState(false, cause));
    }

    @Override
    public final Object await(Continuation2 continuation) {
        return awaitResult(continuation);
    }

    @Override
    public final SelectClauseRef getOnAwait() {
        AwaitRegistrar registrar = AwaitRegistrar.INSTANCE;
        // checkArity(3, ...) checks both singletons before they are wrapped into the
        // ConnectionOwner returned as the onAwait clause.
        SafeParcelWriter.checkArity(3, registrar);
        AwaitProcessor processor = AwaitProcessor.INSTANCE;
        SafeParcelWriter.checkArity(3, processor);
        return new ConnectionOwner(this, registrar, processor, null, 21);
    }
}
