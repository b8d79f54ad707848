// Stand-in for Firebase Realtime Database's DatabaseReference: writes to the JSON tree file of the database stand-in.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DatabaseReference extends Query {

    public interface CompletionListener {
        void onComplete(DatabaseError error, DatabaseReference ref);
    }

    DatabaseReference(FirebaseDatabase database, List<String> path) {
        super(database, path);
    }

    public static void goOnline() {
        FirebaseDatabase.online = true;
    }

    public static void goOffline() {
        FirebaseDatabase.online = false;
    }

    public FirebaseDatabase getDatabase() {
        return database;
    }

    public String getKey() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    public DatabaseReference getParent() {
        return path.isEmpty() ? null : new DatabaseReference(database, new ArrayList<>(path.subList(0, path.size() - 1)));
    }

    public DatabaseReference getRoot() {
        return new DatabaseReference(database, new ArrayList<>());
    }

    public DatabaseReference child(String pathString) {
        if (pathString == null) throw new NullPointerException("Can't pass null for argument 'pathString' in child()");
        List<String> p = new ArrayList<>(path);
        for (String k : LocalTree.split(pathString)) {
            if (k.matches(".*[.#$\\[\\]].*") && !(p.isEmpty() && k.equals(".info"))) throw new DatabaseException("Invalid Firebase Database path: " + pathString);
            p.add(k);
        }
        return new DatabaseReference(database, p);
    }

    public DatabaseReference push() {
        return child(LocalTree.pushId());
    }

    public Task<Void> setValue(Object value) {
        return write(null, ClassMapper.serialize(value), null);
    }

    public void setValue(Object value, CompletionListener listener) {
        write(null, ClassMapper.serialize(value), listener);
    }

    public Task<Void> removeValue() {
        return write(null, null, null);
    }

    public void removeValue(CompletionListener listener) {
        write(null, null, listener);
    }

    public Task<Void> updateChildren(Map<String, Object> update) {
        return write(update, null, null);
    }

    public void updateChildren(Map<String, Object> update, CompletionListener listener) {
        write(update, null, listener);
    }

    /** A set (update == null) or a multi-path update, applied at once to the tree file. */
    private Task<Void> write(Map<String, Object> update, Object value, CompletionListener listener) {
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        Map<List<String>, Object> writes = new LinkedHashMap<>();
        try {
            if (update == null) {
                writes.put(path, value);
            } else {
                // Overlapping paths are not rejected here, and entries are written in the map's
                // order, unlike Firebase, which throws when one update path is an ancestor of
                // another.
                for (Map.Entry<String, Object> e : update.entrySet()) {
                    List<String> p = new ArrayList<>(path);
                    p.addAll(LocalTree.split(e.getKey()));
                    writes.put(p, ClassMapper.serialize(e.getValue()));
                }
            }
            LocalTree.withTree(database.file, true, root -> {
                for (Map.Entry<List<String>, Object> w : writes.entrySet()) LocalTree.set(root, w.getKey(), w.getValue());
                return null;
            });
        } catch (DatabaseException e) {
            DatabaseError error = DatabaseError.fromException(e);
            source.setException(e);
            if (listener != null) post(() -> listener.onComplete(error, this));
            return source.getTask();
        }
        source.setResult(null);
        for (List<String> p : writes.keySet()) notifyWrite(database, p);
        if (listener != null) post(() -> listener.onComplete(null, this));
        return source.getTask();
    }

    @Override
    public String toString() {
        return database.url + "/" + String.join("/", path);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DatabaseReference && toString().equals(o.toString());
    }

    @Override
    public int hashCode() {
        return toString().hashCode();
    }
}
