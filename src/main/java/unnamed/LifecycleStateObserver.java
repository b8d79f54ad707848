/*
 * Mirrors lifecycle start and stop into the target's e flag: ON_START sets it true, ON_STOP sets
 * it false, and other events leave it unchanged.
 */
package unnamed;

public final class LifecycleStateObserver implements u52 {
    public final lc target;

    public LifecycleStateObserver(lc target) {
        this.target = target;
    }

    @Override
    public final void a(x52 owner, o52 event) {
        lc target = this.target;
        if (event == o52.ON_START) {
            target.e = true;
        } else if (event == o52.ON_STOP) {
            target.e = false;
        }
    }
}
