/*
 * Slot guard backed by an AtomicReference. a stores RequestStatus.NONE and returns true only when
 * the slot was empty; otherwise it returns false and changes nothing. b empties the slot and
 * returns AppHelpers.EMPTY_ARRAY.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReference;

public final class SingleUseGuard extends d1 {
    public final AtomicReference holder;

    public SingleUseGuard() {
        this.holder = new AtomicReference(null);
    }

    @Override
    public final boolean a(c1 abstractStateContext) {
        wh3 stateContext = (wh3)abstractStateContext;
        if(this.holder.get() != null) {
            return false;
        }
        this.holder.set(RequestStatus.NONE);
        return true;
    }

    @Override
    public final Continuation2[] b(c1 abstractStateContext) {
        this.holder.set(null);
        return AppHelpers.EMPTY_ARRAY;
    }
}
