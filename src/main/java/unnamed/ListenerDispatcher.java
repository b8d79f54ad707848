package unnamed;

import android.os.Looper;

// Holds a listener and posts notifications for it on the given looper.
public final class ListenerDispatcher {
    public final xq1 handler;
    /**
     * Marked volatile, so a replaced registration is visible to other threads without locking.
     */
    public volatile h82 registration;

    public ListenerDispatcher(Looper looper, Object listener, String eventType) {
        handler = new xq1(looper);
        kc0.o(listener, "Listener must not be null");
        kc0.k(eventType);
        registration = new h82(listener, eventType);
    }

    public final void post(i82 notifyCallback) {
        handler.execute(new ss4(0, this, notifyCallback));
    }
}
