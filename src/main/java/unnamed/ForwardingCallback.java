/*
 * Forwards each successful response to the dispatcher as a posted runnable, so the handling runs
 * wherever that dispatcher executes its posted work.
 */
package unnamed;

/**
 * Hands responses over to the dispatcher; failures are ignored.
 */
public final class ForwardingCallback implements CallListener {
    public final CallDispatcher dispatcher;

    public ForwardingCallback(CallDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    @Override
    public void onFailure(NetCall call) {}

    @Override
    public void onResponse(NetCall call, NetResponse response, HeaderBlock requestHeaders,
                  HeaderBlock responseHeaders) {
        // Only the call and the response headers travel with the runnable; the response object and
        // the request headers are dropped here.
        CallbackRunnable runnable = new CallbackRunnable(this, call, responseHeaders, 4);
        dispatcher.post(runnable);
    }
}
