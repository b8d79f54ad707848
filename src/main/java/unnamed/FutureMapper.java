/*
 * Maps an input to a ListenableFuture through the stored delegate. Field 0 casts it to
 * dramerex.i03 and passes a Boolean; any other field casts it to dramerex.vh2 and passes an
 * Integer. A mismatched delegate or input throws ClassCastException.
 */
package unnamed;

import com.google.common.util.concurrent.ListenableFuture;

public final class FutureMapper implements pg {

    public final Object delegate;
    public final int field;

    public FutureMapper(Object delegate, int field) {
        this.field = field;
        this.delegate = delegate;
    }

    @Override
    public final ListenableFuture apply(Object input) {
        int field = this.field;
        Object delegateValue = delegate;
        switch(field) {
            case 0:
                return ((dramerex.i03) delegateValue).a((Boolean) input);
            default:
                return ((dramerex.vh2) delegateValue).a((Integer) input);
        }
    }
}
