/*
 * Handles the response to one queued put of a SyncSession. It logs the response and completes the
 * put's callback only if that same put is still pending under its id. In both cases it then lets
 * the session process its queue.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public final class PutCompleteCallback implements OnCompleteListener {
    public final SyncSession database;
    public final String label;
    public final long putId;
    public final PendingPut pendingPut;
    public final PutCallback completion;

    public PutCompleteCallback(SyncSession syncSession, String str, long j, PendingPut pendingPut, PutCallback putCallback) {
        this.database = syncSession;
        this.label = str;
        this.putId = j;
        this.pendingPut = pendingPut;
        this.completion = putCallback;
    }

    @Override
    public final void onComplete(Map map) {
        SyncSession syncSession = this.database;
        HashMap hashMap = syncSession.pendingPuts;
        StyleAttributes styleAttributes = syncSession.logger;
        if (styleAttributes.isLoggingEnabled()) {
            styleAttributes.log(this.label + " response: " + String.valueOf(map), null);
        }
        long j = this.putId;
        // The identity comparison with the stored entry means a put that was already removed or
        // replaced under this id is only logged and never completed twice.
        if (((PendingPut) hashMap.get(j)) == this.pendingPut) {
            hashMap.remove(Long.valueOf(j));
            // Depending on the string read from the response, the callback receives either two
            // nulls or that string plus a second value from the map.
            String str = (String) map.get("");
            if (str.equals("")) {
                this.completion.complete(null, null);
            } else {
                this.completion.complete(str, (String) map.get(""));
            }
        } else if (styleAttributes.isLoggingEnabled()) {
            styleAttributes.log("Ignoring on complete for put " + j + " because it was removed already.", null);
        }
        syncSession.processQueue();
    }
}
