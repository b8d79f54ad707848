package unnamed;

public final class ObserverList extends dramerex.xs0 {
    public ObserverList(dramerex.zs0 zs0) {
        super(zs0);
    }

    public final void addObserver(dramerex.oq observer) {
        b();
        dramerex.ee message = (dramerex.ee) this.b;
        // These getClass calls throw NullPointerException if message or observer is null.
        message.getClass();
        observer.getClass();
        ItemList list = dramerex.ee.p(message);
        // Replace the list with a mutable copy when it can no longer be modified
        if (!((dramerex.j) list).a) {
            dramerex.ee.r(message, NetworkUtils.mutableCopy(list));
        }
        // The list is re-read so the add reaches the mutable copy if one was just installed.
        dramerex.ee.p(message).add(observer);
    }
}
