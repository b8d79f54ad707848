/*
 * Adapts one of two methods on a delegate to a single future-returning function, chosen by mode
 * when the object is built.
 */
package unnamed;

import com.google.common.util.concurrent.ListenableFuture;

public final class ChainedFutureFunction implements AsyncFunction {
    public final int mode;
    public final dramerex.m03 delegate;

    public ChainedFutureFunction(dramerex.m03 delegate, int mode) {
        this.mode = mode;
        this.delegate = delegate;
    }

    @Override
    public final ListenableFuture apply(Object input) {
        int mode = this.mode;
        dramerex.m03 delegate = this.delegate;
        // Mode 0 casts the input to a result and calls a; any other mode treats the input as a
        // Throwable and calls b.
        switch (mode) {
            case 0:
                dramerex.ci2 result = (dramerex.ci2) input;
                return delegate.a(result);
            default:
                Throwable throwable = (Throwable) input;
                return delegate.b(throwable);
        }
    }
}
