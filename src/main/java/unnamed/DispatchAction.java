/*
 * Queued task that, when dispatched, forwards its request to the owner's transport queue unless
 * the owner has been cancelled. toString describes the request by its path, a name from
 * BundleUtils and the node's debug text.
 */
package unnamed;

public final class DispatchAction implements QueuedTask {

    public final Listener owner;
    public final TaggedHolder request;
    public DispatchAction(Listener owner, TaggedHolder request) {
        this.owner = owner;
        this.request = request;
    }

    @Override
    public final void dispatch() {
        Listener parent = owner;
        // Cancellation is checked at dispatch time, so a task queued before the cancel is dropped.
        if (parent.cancelled.get()) {
            return;
        }
        Transport transport = parent.queue;
        TaggedHolder request = this.request;
        transport.enqueue(request);
    }

    @Override
    public final String toString() {
        TaggedHolder r = request;
        return (PathSpec) ((Path2) r.secondary).path + ": " + BundleUtils.nameOf(5) + ": " + ((DataNode) r.primary).node.toDebugString(true);
    }
}
