// Stand-in for Firebase Realtime Database's Query: ordered, bounded and limited reads of the local JSON tree.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class Query {
    static final int BY_KEY = 0, BY_CHILD = 1, BY_VALUE = 2;

    final FirebaseDatabase database;
    final List<String> path;
    int orderBy = BY_KEY;
    List<String> orderPath;
    boolean ordered, hasStart, hasEnd;
    Object startValue, endValue;
    String startKey, endKey;
    int limitFirst, limitLast;

    Query(FirebaseDatabase database, List<String> path) {
        this.database = database;
        this.path = path;
    }

    private Query copy() {
        Query q = new Query(database, path);
        q.orderBy = orderBy;
        q.orderPath = orderPath;
        q.ordered = ordered;
        q.hasStart = hasStart;
        q.hasEnd = hasEnd;
        q.startValue = startValue;
        q.endValue = endValue;
        q.startKey = startKey;
        q.endKey = endKey;
        q.limitFirst = limitFirst;
        q.limitLast = limitLast;
        return q;
    }

    public DatabaseReference getRef() {
        return new DatabaseReference(database, path);
    }

    /**
     * Each orderBy call here replaces any earlier ordering, unlike the real client, which throws
     * IllegalArgumentException when a second orderBy is combined on one query.
     */
    public Query orderByChild(String childPath) {
        Query q = copy();
        q.ordered = true;
        q.orderBy = BY_CHILD;
        q.orderPath = LocalTree.split(childPath);
        return q;
    }

    public Query orderByKey() {
        Query q = copy();
        q.ordered = true;
        q.orderBy = BY_KEY;
        return q;
    }

    public Query orderByValue() {
        Query q = copy();
        q.ordered = true;
        q.orderBy = BY_VALUE;
        return q;
    }

    public Query startAt(double value) { return start(value, null); }
    public Query startAt(String value) { return start(value, null); }
    public Query startAt(boolean value) { return start(value, null); }
    public Query startAt(double value, String key) { return start(value, key); }
    public Query startAt(String value, String key) { return start(value, key); }
    public Query endAt(double value) { return end(value, null); }
    public Query endAt(String value) { return end(value, null); }
    public Query endAt(boolean value) { return end(value, null); }
    public Query endAt(double value, String key) { return end(value, key); }
    public Query endAt(String value, String key) { return end(value, key); }
    public Query equalTo(double value) { return start(value, null).end(value, null); }
    public Query equalTo(String value) { return start(value, null).end(value, null); }
    public Query equalTo(boolean value) { return start(value, null).end(value, null); }

    /**
     * A repeated start or equalTo here overwrites the earlier bound, unlike the real client, which
     * throws once a start is set; with orderByKey, any bound is compared as String.valueOf(bound)
     * and its key is ignored, whereas the real client accepts only a string bound without a key
     * there.
     */
    private Query start(Object value, String key) {
        Query q = copy();
        q.hasStart = true;
        q.startValue = value;
        q.startKey = key;
        return q;
    }

    private Query end(Object value, String key) {
        Query q = copy();
        q.hasEnd = true;
        q.endValue = value;
        q.endKey = key;
        return q;
    }

    /**
     * A limit of zero or below means no limit here, and both limits can be set, first then last;
     * the real client throws on a non-positive limit or a second limit.
     */
    public Query limitToFirst(int limit) {
        Query q = copy();
        q.limitFirst = limit;
        return q;
    }

    public Query limitToLast(int limit) {
        Query q = copy();
        q.limitLast = limit;
        return q;
    }

    // Reading -----------------------------------------------------------------------------

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        DataSnapshot snap;
        try {
            snap = read();
        } catch (DatabaseException e) {
            post(() -> listener.onCancelled(DatabaseError.fromException(e)));
            return;
        }
        post(() -> listener.onDataChange(snap));
    }

    /**
     * Later deliveries come only from notifyWrite, so only writes made in this process to an
     * overlapping path trigger them; the real client also delivers changes made by other clients.
     */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        LISTENERS.add(new Registration(this, listener));
        addListenerForSingleValueEvent(listener);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        for (Registration r : LISTENERS) if (r.listener == listener) LISTENERS.remove(r);
    }

    /**
     * The task is already complete when it is returned, read from the local tree; the real client
     * completes it asynchronously.
     */
    public Task<DataSnapshot> get() {
        TaskCompletionSource<DataSnapshot> source = new TaskCompletionSource<>();
        try {
            source.setResult(read());
        } catch (DatabaseException e) {
            source.setException(e);
        }
        return source.getTask();
    }

    DataSnapshot read() {
        // The server's clock is this machine's: its offset is 0.
        if (path.equals(List.of(".info", "serverTimeOffset"))) return new DataSnapshot(getRef(), 0L, null);
        Object raw = LocalTree.withTree(database.file, false, root -> LocalTree.get(root, path));
        if (!ordered && !hasStart && !hasEnd && limitFirst == 0 && limitLast == 0) {
            return new DataSnapshot(getRef(), raw, null);
        }
        if (!(raw instanceof Map)) return new DataSnapshot(getRef(), null, null);
        @SuppressWarnings("unchecked") Map<String, Object> m = (Map<String, Object>) raw;
        List<String> keys = new ArrayList<>(m.keySet());
        keys.sort((a, b) -> {
            int c = orderBy == BY_KEY ? 0 : compareValues(sortValue(m.get(a)), sortValue(m.get(b)));
            return c != 0 ? c : LocalTree.KEY_ORDER.compare(a, b);
        });
        List<String> kept = new ArrayList<>();
        for (String k : keys) {
            Object sv = orderBy == BY_KEY ? k : sortValue(m.get(k));
            if (hasStart && compareBound(sv, k, startValue, startKey) < 0) continue;
            if (hasEnd && compareBound(sv, k, endValue, endKey) > 0) continue;
            kept.add(k);
        }
        if (limitFirst > 0 && kept.size() > limitFirst) kept = new ArrayList<>(kept.subList(0, limitFirst));
        if (limitLast > 0 && kept.size() > limitLast) kept = new ArrayList<>(kept.subList(kept.size() - limitLast, kept.size()));
        Map<String, Object> result = new TreeMap<>(LocalTree.KEY_ORDER);
        for (String k : kept) result.put(k, m.get(k));
        return new DataSnapshot(getRef(), result.isEmpty() ? null : result, kept);
    }

    private Object sortValue(Object node) {
        if (orderBy == BY_VALUE) return node;
        Object v = node;
        for (String k : orderPath) v = v instanceof Map ? ((Map<?, ?>) v).get(k) : null;
        return v;
    }

    private int compareBound(Object value, String key, Object bound, String boundKey) {
        int c = orderBy == BY_KEY ? LocalTree.KEY_ORDER.compare(key, String.valueOf(bound)) : compareValues(value, bound);
        if (c == 0 && boundKey != null && orderBy != BY_KEY) c = LocalTree.KEY_ORDER.compare(key, boundKey);
        return c;
    }

    /** Firebase value order: null, false, true, numbers, strings, objects. */
    static int compareValues(Object a, Object b) {
        int ra = rank(a), rb = rank(b);
        if (ra != rb) return Integer.compare(ra, rb);
        if (ra == 3) return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        if (ra == 4) return ((String) a).compareTo((String) b);
        return 0;
    }

    private static int rank(Object o) {
        if (o == null) return 0;
        if (o instanceof Boolean) return (Boolean) o ? 2 : 1;
        if (o instanceof Number) return 3;
        if (o instanceof String) return 4;
        return 5;
    }

    // Delivery ----------------------------------------------------------------------------

    /** Callbacks run on the main thread, as the real client delivers them. */
    static void post(Runnable r) {
        Looper main = Looper.getMainLooper();
        if (main == null) r.run(); else new Handler(main).post(r);
    }

    private static final class Registration {
        final Query query;
        final ValueEventListener listener;

        Registration(Query query, ValueEventListener listener) {
            this.query = query;
            this.listener = listener;
        }
    }

    private static final List<Registration> LISTENERS = new CopyOnWriteArrayList<>();

    /** Re-delivers persistent listeners of this process whose node overlaps a written path. */
    static void notifyWrite(FirebaseDatabase db, List<String> written) {
        for (Registration r : LISTENERS) {
            if (!r.query.database.file.equals(db.file)) continue;
            List<String> p = r.query.path;
            int n = Math.min(p.size(), written.size());
            if (p.subList(0, n).equals(written.subList(0, n))) r.query.addListenerForSingleValueEvent(r.listener);
        }
    }
}
