/*
 * Exposes FlowEmitter.emit as one shared three-argument function object: the first argument is the
 * emitter, the second is the value to emit and the third is the continuation handed to emit.
 */
package unnamed;

public final class EmitFunctionAdapter extends FunctionReferenceBase implements ThreeArgFunction {

    public static final EmitFunctionAdapter instance = new EmitFunctionAdapter(3, FlowEmitter.class,
            "emit", "emit(Ljava/lang/Object;Lkotlin/coroutines/Continuation;)Ljava/lang/Object;", 0);

    @Override
    public final Object invoke(Object p1, Object p2, Object p3) {
        return ((FlowEmitter) p1).emit(p2, (Continuation2) p3);
    }

    public EmitFunctionAdapter(int arity, Class owner, String name, String signature, int flags) {
        super(arity, owner, name, signature, flags);
    }

}
