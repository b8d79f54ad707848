/*
 * Linked node recording a waiting thread, whose no-argument constructor stores the current thread
 * through FirebaseHub.atomicHelper.
 */
package unnamed;

public final class WaiterNode {
    public static final WaiterNode SENTINEL = new WaiterNode(0);
    public volatile WaiterNode next;
    public volatile Thread thread;

    public WaiterNode() {
        FirebaseHub.atomicHelper.putThread(this, Thread.currentThread());
    }

    /**
     * Leaves thread null; this is the form SENTINEL is built with.
     */
    public WaiterNode(int x) {
    }
}
