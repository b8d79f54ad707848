/*
 * Wraps a Continuation2 with an OwnerRef context: resumeWith forwards each result to the delegate,
 * getContext returns the stored context, and getCallerFrame returns the delegate only when it is
 * itself a CallerFrame, else null.
 */
package unnamed;

public final class ContinuationDelegate implements Continuation2, CallerFrame
{
    public final Continuation2 delegate;
    public final OwnerRef context;

    public ContinuationDelegate(Continuation2 onResult, OwnerRef context)
    {
        this.delegate = onResult;
        this.context = context;
    }

    @Override
    public final CallerFrame getCallerFrame()
    {
        return this.delegate instanceof CallerFrame ? (CallerFrame)this.delegate : null;
    }

    @Override
    public final OwnerRef getContext()
    {
        return this.context;
    }

    @Override
    public final void resumeWith(Object arg)
    {
        this.delegate.resumeWith(arg);
    }
}
