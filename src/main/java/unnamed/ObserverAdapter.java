/*
 * Appends one dramerex.ju0 entry to a list reached through the dramerex.ku0 object held in field
 * b, after calling b().
 */
package unnamed;

public final class ObserverAdapter extends dramerex.xs0 {
    public void addEntry(dramerex.ju0 entry) {
        b();
        dramerex.ku0 message = (dramerex.ku0) this.b;
        message.getClass();
        ModifiableList list = dramerex.ku0.p(message);
        // When the list's a field is false, a NetworkUtils.mutableCopy of it is first passed to
        // ku0.s, and the list is fetched again through p before the add.
        if (!((dramerex.j) list).a) {
            dramerex.ku0.s(message, NetworkUtils.mutableCopy(list));
        }
        dramerex.ku0.p(message).add(entry);
    }

    public ObserverAdapter(dramerex.zs0 builder) {
        super(builder);
    }
}
