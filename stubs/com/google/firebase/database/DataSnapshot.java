// Stand-in for Firebase Realtime Database's DataSnapshot: an immutable copy of one node of the JSON tree.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private final DatabaseReference ref;
    private final Object value;
    private final List<String> order;

    DataSnapshot(DatabaseReference ref, Object value, List<String> order) {
        this.ref = ref;
        this.value = value;
        this.order = order;
    }

    public DatabaseReference getRef() {
        return ref;
    }

    public String getKey() {
        return ref.getKey();
    }

    public boolean exists() {
        return value != null;
    }

    public Object getValue() {
        // Maps come back as maps even when their keys are array indexes, unlike Firebase, which
        // returns a List when most keys are consecutive integers.
        return ClassMapper.plain(value);
    }

    public <T> T getValue(Class<T> valueType) {
        return ClassMapper.convert(value, valueType);
    }

    public DataSnapshot child(String path) {
        List<String> parts = LocalTree.split(path);
        Object v = value;
        for (String k : parts) v = v instanceof Map ? ((Map<?, ?>) v).get(k) : null;
        return new DataSnapshot(ref.child(path), v, null);
    }

    public boolean hasChild(String path) {
        return child(path).exists();
    }

    public boolean hasChildren() {
        return value instanceof Map && !((Map<?, ?>) value).isEmpty();
    }

    public long getChildrenCount() {
        return value instanceof Map ? ((Map<?, ?>) value).size() : 0;
    }

    /** Children in key order, or in the query's order for a query result. */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> out = new ArrayList<>();
        if (!(value instanceof Map)) return out;
        Map<?, ?> m = (Map<?, ?>) value;
        List<String> keys = order;
        if (keys == null) {
            keys = new ArrayList<>();
            for (Object k : m.keySet()) keys.add((String) k);
            keys.sort(LocalTree.KEY_ORDER);
        }
        for (String k : keys) out.add(new DataSnapshot(ref.child(k), m.get(k), null));
        return out;
    }

    @Override
    public String toString() {
        return "DataSnapshot { key = " + getKey() + ", value = " + value + " }";
    }
}
