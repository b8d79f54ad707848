/*
 * Carries a SyncCoordinator's listen and unlisten requests to its ServerConnection, identifying
 * each query by a ListenKey built from the request's path segments and parameter map. listen
 * records an ActiveListen in the connection's listens map and sends it only while connected.
 * unlisten removes the matching entry and, when one existed and the connection is up, sends an "n"
 * action. Both finish by calling checkIdle.
 */
package unnamed;

import java.util.HashMap;

public final class QueryListenerAdapter implements ListenHandler {
    public final SyncCoordinator owner;

    public QueryListenerAdapter(SyncCoordinator listener) {
        this.owner = listener;
    }

    @Override
    public void unlisten(SessionConfig req) {
        ServerConnection connection = this.owner.connection;
        ListenKey q = new ListenKey(req.path.segments(), req.params.toMap());
        SyncLogger logger = connection.logger;
        if (logger.isDebugEnabled()) {
            logger.debug("unlistening on " + q, null);
        }
        ActiveListen spec = connection.removeListen(q);
        if (spec != null) {
            ListenKey q2 = spec.key;
            if (connection.isConnected()) {
                // The payload always carries the path under "p"; "q" and "t" are added only when
                // the removed listen had a tag.
                HashMap<String, Object> addr = new HashMap<>();
                addr.put("p", SyncUtils.pathToString(q2.path));
                Long tag = spec.tag;
                if (tag != null) {
                    addr.put("q", q2.queryParams);
                    addr.put("t", tag);
                }
                connection.sendAction("n", false, addr, null);
            }
        }
        connection.checkIdle();
    }

    @Override
    public void listen(SessionConfig req, ListenTag tag, SyncLogger q, SyncLogger cb) {
        ServerConnection connection = this.owner.connection;
        Long tt = null;
        // Only a non-null tag supplies an id; otherwise the ActiveListen is built with a null tag.
        if (tag != null) {
            tt = Long.valueOf(tag.id);
        }
        RunnableTask callback = new RunnableTask(18, this, cb, false);
        HashMap map = connection.listens;
        ListenKey q3 = new ListenKey(req.path.segments(), req.params.toMap());
        SyncLogger logger = connection.logger;
        if (logger.isDebugEnabled()) {
            logger.debug("Listening on " + q3, null);
        }
        // The duplicate check comes before map.put, which would otherwise overwrite the existing
        // entry for the same key.
        SyncUtils.check(!map.containsKey(q3), "listen() called twice for same QuerySpec.");
        if (logger.isDebugEnabled()) {
            logger.debug("Adding listen query: " + q3, null);
        }
        ActiveListen ll = new ActiveListen(callback, q3, tt, q);
        map.put(q3, ll);
        if (connection.isConnected()) {
            connection.sendListen(ll);
        }
        connection.checkIdle();
    }
}
