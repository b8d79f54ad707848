/*
 * Pairs a Throwable with an OwnerRef and sends every OwnerRef operation straight to the wrapped
 * context, so it acts like that context while carrying the exception.
 */
package unnamed;

public final class ExceptionContext implements OwnerRef {
    public final OwnerRef context;
    public final Throwable exception;

    public ExceptionContext(OwnerRef context, Throwable exception) {
        this.context = context;
        this.exception = exception;
    }

    @Override
    public final Object fold(Object initial, FoldOperation operation) {
        return context.fold(initial, operation);
    }

    @Override
    public final ContextElement get(ContextKey key) {
        return context.get(key);
    }

    @Override
    public final OwnerRef minusKey(ContextKey key) {
        // Returns the inner context's result, so the exception is not part of what minusKey and
        // plus return.
        return context.minusKey(key);
    }

    @Override
    public final OwnerRef plus(OwnerRef other) {
        return this.context.plus(other);
    }
}
