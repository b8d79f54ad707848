/*
 * Runs one of two deferred steps for an effect operation of an OperationsController: mode 0
 * applies the operation's final state to its fragment view while the operation is still pending,
 * and any other mode drops it from both the pending and running lists.
 */
package unnamed;

public final class DeferredRunnable implements Runnable {

    public final int mode;
    public final OperationsController owner;
    public final EffectOperation item;

    public DeferredRunnable(OperationsController owner, EffectOperation item, int n) {
        this.mode = n;
        this.owner = owner;
        this.item = item;
    }

    @Override
    public final void run() {
        int mode = this.mode;
        EffectOperation item = this.item;
        OperationsController owner = this.owner;
        switch (mode) {
            case 0:
                if (owner.pendingOperations.contains(item)) {
                    int index = item.finalState;
                    StringUtils.applyState(item.fragment.fragmentView, index);
                }
                break;
            default:
                owner.pendingOperations.remove(item);
                owner.runningOperations.remove(item);
        }
    }
}
