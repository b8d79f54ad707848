/*
 * Adapts one dramerex.fh2 source to FutureFunction, choosing which of its methods receives the
 * input by mode: 0 and 1 call a, 2 calls b, and any other value calls c.
 */
package unnamed;

import com.google.common.util.concurrent.ListenableFuture;

public final class SwitchingFunction
        implements FutureFunction {

    public final int mode;
    public final dramerex.fh2 source;

    public SwitchingFunction(dramerex.fh2 source, int mode) {
        this.mode = mode;
        this.source = source;
    }

    @Override
    public final ListenableFuture apply(Object obj) {
        switch (this.mode) {
            case 0:

                // The input is cast to Boolean here and in modes 2 and default, but to
                // dramerex.rh3 in mode 1, so an input of the wrong type throws ClassCastException.
                return (this.source).a((Boolean) obj);
            case 1:

                return (this.source).a((dramerex.rh3) obj);
            case 2:

                return (this.source).b((Boolean) obj);

            default:

                return (this.source).c((Boolean) obj);
        }


    }


}
