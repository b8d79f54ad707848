/*
 * Constraint controller tied to a METERED network requirement. b selects work states whose
 * requirement is METERED, and d returns true when the el2 state's a or c flag is false or its e
 * flag is true.
 */
package unnamed;

public final class MeteredNetworkController extends so {
    static {
        Logger3.i("NetworkMeteredCtrlr");
    }

    public MeteredNetworkController(m70 constraintTrackers) {
        super(constraintTrackers);
    }

    @Override
    public final boolean b(WorkState state) {
        return state.j.a == hl2.METERED;
    }

    @Override
    public final int c() {
        return 7;
    }

    @Override
    public final boolean d(Object object) {
        el2 networkState = (el2)object;
        if(!networkState.a || !networkState.c || networkState.e) {
            return true;
        }
        return false;
    }
}
