/*
 * Wraps a qw delegate and ties token handling to a ui2 owner; most calls forward straight to the
 * delegate. b hands the token to the delegate's E with a pw listener built from owner and this. It
 * clears the shared ui2.i slot for the owner only when E returns non-null. g clears that slot
 * first, then passes the token, the delegate's own c and a release listener to B. isActive reports
 * whether the delegate's s() is a zl2.
 */
package unnamed;

public final class ContinuationWrapper2 implements ow, v14 {

    public final qw delegate;
    public final ui2 owner;

    public ContinuationWrapper2(final ui2 owner, final qw delegate) {
        this.owner = owner;
        this.delegate = delegate;
    }

    @Override public final void a(final n93 segment, final int numWaiters) {
        this.delegate.a(segment, numWaiters);
    }

    @Override
    public final b7 b(final Object token,
                      final ln1 idempotentResume) {
        final dv3 value = (dv3) token;
        final ui2 owner = this.owner;
        final pw onUniqueResumeListener = new pw(owner, this);
        final b7 result = this.delegate.E(value, onUniqueResumeListener);
        // On a null result the owner's slot keeps its current value.
        if (result != null) {
            ui2.i.set(owner, null);
        }
        return result;
    }

    @Override public final void g(final Object token,
                                  final ln1 actualException) {
        final dv3 value = (dv3) token;
        ui2.i.set(this.owner, null);
        final l releaseListener = new l(this.owner, this);
        this.delegate.B(value, this.delegate.c, new pw(releaseListener, 0));
    }

    @Override
    public final a90 getContext() {
        return this.delegate.e;
    }

    @Override public final boolean isActive() {
        return this.delegate.s() instanceof zl2;
    }

    @Override public final void j(final Object result) {
        this.delegate.j(result);
    }

    @Override public final void resumeWith(final Object obj) {
        this.delegate.resumeWith(obj);
    }
}
