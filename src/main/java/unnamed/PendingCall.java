/*
 * Holds a request with its key, three listeners, options, a tag and an attempt counter, plus a
 * result whose type decides what cancel does.
 */
package unnamed;

public final class PendingCall {

    public final SuspendFunction request;
    public final Object key;
    public final Listener successListener;
    public final Listener failureListener;
    public final Object tag;
    public final Listener cancelListener;

    public int attempt;
    public final CallOptions options;

    public Object result;

    public PendingCall(SuspendFunction request, Object key, Listener pauseListener, Listener resumeListener, Object deliveryContext, CallOptions options, Listener cancellationListener) {
        this.request = request;
        this.key = key;
        this.successListener = pauseListener;
        this.failureListener = resumeListener;
        this.tag = deliveryContext;
        this.options = options;
        this.cancelListener = cancellationListener;
        // Starts at -1; cancel passes the current value to a Segment result.
        this.attempt = -1;
    }

    public final void cancel() {
        Object result = this.result;
        Executable executable;
        // A Segment result gets the attempt and the request key and nothing is executed; an
        // Executable result is executed; any other result, including null, does nothing.
        if (result instanceof Segment) {
            ((Segment) result).onSlot(this.attempt, this.request.key);
            return;
        } else if (result instanceof Executable) {
            executable = (Executable) result;
        } else {
            executable = null;
        }
        if (executable != null) {
            executable.execute();
        }
    }
}
