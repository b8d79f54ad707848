package unnamed;

import java.util.Set;

public final class PendingSetApplier extends dramerex.xs0 {
    public final void applyPending(Set set) {
        // Reads this.b only after b() has run.
        b();
        dramerex.oa message = (dramerex.oa) this.b;
        ProtoList list = dramerex.oa.o(message);
        // Replace the list with a mutable copy before adding to it
        if (!((dramerex.j) list).a) {
            dramerex.oa.p(message, AppUtils.mutableCopy(list));
        }
        // Re-reads the list from the message so the items go into the mutable copy installed
        // above, not into the old list.
        CollectionFiller.addAllNonNull(set, dramerex.oa.o(message));
    }

    public PendingSetApplier(dramerex.zs0 m) {
		super(m);
	}
}
