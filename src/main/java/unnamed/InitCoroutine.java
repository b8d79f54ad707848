/*
 * Coroutine lambda of arity 1 that, when run, checks the incoming result and then calls the sdk's
 * a method with a dramerex.gd1 wrapping the listener and false. create and invoke each build a
 * fresh instance holding the same sdk and listener, so each run gets its own instance.
 */
package unnamed;

public final class InitCoroutine extends CoroutineLambda implements CachePolicy {
    public final dramerex.gk2 sdk;
    public final CompletionCallback listener;

    public InitCoroutine(dramerex.gk2 sdk, CompletionCallback listener, Continuation2 continuation) {
        super(1, continuation);
        this.sdk = sdk;
        this.listener = listener;
    }

    @Override
    public final Continuation2 create(Continuation2 continuation) {
        return new InitCoroutine(this.sdk, this.listener, continuation);
    }

    @Override
    public final Object invoke(Object obj) {
        return new InitCoroutine(this.sdk, this.listener, (Continuation2) obj).invokeSuspend(VoidResult.VALUE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        JsonUtils.checkResult(obj);
        this.sdk.a(new dramerex.gd1(this.listener), false);
        return VoidResult.VALUE;
    }
}
