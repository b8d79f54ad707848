// Stand-in for the Firebase Realtime Database server: one JSON tree per database URL, kept in a file on this machine.
package com.google.firebase.database;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** The tree is read from and written to its file on every operation, so several app instances share it. */
final class LocalTree {

    /** Folder of the tree files: system property "firebase.stub.dir", else the temp folder. */
    static File folder() {
        String dir = System.getProperty("firebase.stub.dir");
        File f = dir != null ? new File(dir) : new File(System.getProperty("java.io.tmpdir"), "firebase-stub");
        f.mkdirs();
        return f;
    }

    static File fileFor(String url) {
        String name = url == null ? "default" : url.replaceAll("^[a-z]+://", "").replaceAll("[^A-Za-z0-9.-]", "_");
        return new File(folder(), "rtdb_" + name + ".json");
    }

    /** Firebase key order: keys that are 32-bit integers first, numerically, then the others as strings. */
    static final Comparator<String> KEY_ORDER = (a, b) -> {
        Integer ia = asInt(a), ib = asInt(b);
        if (ia != null && ib != null) return ia.compareTo(ib);
        if (ia != null) return -1;
        if (ib != null) return 1;
        return a.compareTo(b);
    };

    private static Integer asInt(String s) {
        if (!s.matches("-?[0-9]{1,10}")) return null;
        try { return Integer.parseInt(s); } catch (NumberFormatException e) { return null; }
    }

    private static final Object LOCK = new Object();

    interface Change { Object apply(Map<String, Object> root); }

    /** Runs the change on the tree under a file lock and saves it; returns what the change returns. */
    static Object withTree(File file, boolean write, Change change) {
        synchronized (LOCK) {
            File lockFile = new File(file.getPath() + ".lock");
            try (RandomAccessFile raf = new RandomAccessFile(lockFile, "rw"); FileLock ignored = raf.getChannel().lock()) {
                Map<String, Object> root = load(file);
                Object result = change.apply(root);
                if (write) save(file, root);
                return result;
            } catch (java.io.IOException e) {
                throw new DatabaseException("Cannot use the database file " + file + ": " + e.getMessage());
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> load(File file) throws java.io.IOException {
        if (!file.exists() || file.length() == 0) return new TreeMap<>(KEY_ORDER);
        JsonElement el = JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        Object o = fromJson(el);
        return o instanceof Map ? (Map<String, Object>) o : new TreeMap<>(KEY_ORDER);
    }

    private static void save(File file, Map<String, Object> root) throws java.io.IOException {
        File tmp = new File(file.getPath() + ".tmp");
        Gson gson = new GsonBuilder().serializeNulls().create();
        try (OutputStreamWriter w = new OutputStreamWriter(new FileOutputStream(tmp), StandardCharsets.UTF_8)) {
            w.write(gson.toJson(root));
        }
        if (!tmp.renameTo(file)) {
            Files.copy(tmp.toPath(), file.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            tmp.delete();
        }
    }

    private static Object fromJson(JsonElement el) {
        if (el == null || el.isJsonNull()) return null;
        if (el.isJsonObject()) {
            Map<String, Object> m = new TreeMap<>(KEY_ORDER);
            for (Map.Entry<String, JsonElement> e : ((JsonObject) el).entrySet()) {
                Object v = fromJson(e.getValue());
                if (v != null) m.put(e.getKey(), v);
            }
            return m;
        }
        if (el.isJsonArray()) {
            Map<String, Object> m = new TreeMap<>(KEY_ORDER);
            JsonArray a = (JsonArray) el;
            for (int i = 0; i < a.size(); i++) {
                Object v = fromJson(a.get(i));
                if (v != null) m.put(String.valueOf(i), v);
            }
            return m;
        }
        JsonPrimitive p = (JsonPrimitive) el;
        if (p.isBoolean()) return p.getAsBoolean();
        if (p.isString()) return p.getAsString();
        double d = p.getAsDouble();
        if (d == Math.rint(d) && Math.abs(d) < 9.0e15) return (long) d;
        return d;
    }

    /** The value at the path (a Map, String, Long, Double or Boolean), or null. */
    @SuppressWarnings("unchecked")
    static Object get(Map<String, Object> root, List<String> path) {
        Object node = root;
        for (String k : path) {
            if (!(node instanceof Map)) return null;
            node = ((Map<String, Object>) node).get(k);
            if (node == null) return null;
        }
        return node;
    }

    /** Sets the value at the path (null deletes), resolving server values and dropping emptied parents. */
    @SuppressWarnings("unchecked")
    static void set(Map<String, Object> root, List<String> path, Object value) {
        Object resolved = resolve(value, get(root, path));
        if (path.isEmpty()) {
            root.clear();
            // A value that is not a map leaves the root empty in this stub, where the service can
            // store a single primitive at the root.
            if (resolved instanceof Map) root.putAll((Map<String, Object>) resolved);
            return;
        }
        List<Map<String, Object>> chain = new ArrayList<>();
        Map<String, Object> node = root;
        for (int i = 0; i < path.size() - 1; i++) {
            chain.add(node);
            Object next = node.get(path.get(i));
            if (!(next instanceof Map)) {
                if (resolved == null) return;
                next = new TreeMap<String, Object>(KEY_ORDER);
                node.put(path.get(i), next);
            }
            node = (Map<String, Object>) next;
        }
        String last = path.get(path.size() - 1);
        if (resolved == null) node.remove(last); else node.put(last, resolved);
        for (int i = path.size() - 2; i >= 0 && node.isEmpty(); i--) {
            Map<String, Object> parent = chain.get(i);
            parent.remove(path.get(i));
            node = parent;
        }
    }

    /** Turns a value written by the app (already mapped to maps/primitives) into a stored value. */
    @SuppressWarnings("unchecked")
    static Object resolve(Object value, Object existing) {
        if (value == null) return null;
        if (value instanceof Map) {
            Map<String, Object> m = (Map<String, Object>) value;
            Object sv = m.get(".sv");
            if (sv != null) {
                // The time comes from this machine's clock, where the service fills in its own
                // server time.
                if ("timestamp".equals(sv)) return System.currentTimeMillis();
                if (sv instanceof Map && ((Map<String, Object>) sv).get("increment") instanceof Number) {
                    Number inc = (Number) ((Map<String, Object>) sv).get("increment");
                    if (!(existing instanceof Number)) return normalize(inc);
                    if (inc instanceof Double || existing instanceof Double) {
                        return normalize(((Number) existing).doubleValue() + inc.doubleValue());
                    }
                    return ((Number) existing).longValue() + inc.longValue();
                }
            }
            Map<String, Object> out = new TreeMap<>(KEY_ORDER);
            Map<String, Object> old = existing instanceof Map ? (Map<String, Object>) existing : null;
            for (Map.Entry<String, Object> e : m.entrySet()) {
                Object v = resolve(e.getValue(), old == null ? null : old.get(e.getKey()));
                if (v != null) out.put(e.getKey(), v);
            }
            return out.isEmpty() ? null : out;
        }
        if (value instanceof Collection) {
            Map<String, Object> out = new TreeMap<>(KEY_ORDER);
            int i = 0;
            for (Object o : (Collection<Object>) value) {
                Object v = resolve(o, null);
                if (v != null) out.put(String.valueOf(i), v);
                i++;
            }
            return out.isEmpty() ? null : out;
        }
        if (value instanceof Number) return normalize((Number) value);
        if (value instanceof Boolean || value instanceof String) return value;
        return value.toString();
    }

    static Object normalize(Number n) {
        if (n instanceof Double || n instanceof Float) {
            double d = n.doubleValue();
            if (d == Math.rint(d) && Math.abs(d) < 9.0e15) return (long) d;
            return d;
        }
        return n.longValue();
    }

    static List<String> split(String path) {
        List<String> out = new ArrayList<>();
        if (path == null) return out;
        for (String s : path.split("/")) if (!s.isEmpty()) out.add(s);
        return out;
    }

    // Push ids: 8 characters of time, then 12 random characters, so that later ids sort after earlier ones.
    private static final String PUSH_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
    private static long lastPushTime;
    private static final int[] lastRandom = new int[12];
    private static final java.util.Random RANDOM = new java.security.SecureRandom();

    static synchronized String pushId() {
        long now = System.currentTimeMillis();
        boolean same = now == lastPushTime;
        lastPushTime = now;
        char[] time = new char[8];
        for (int i = 7; i >= 0; i--) {
            time[i] = PUSH_CHARS.charAt((int) (now % 64));
            now /= 64;
        }
        if (!same) {
            for (int i = 0; i < 12; i++) lastRandom[i] = RANDOM.nextInt(64);
        } else {
            int i = 11;
            while (i >= 0 && lastRandom[i] == 63) { lastRandom[i] = 0; i--; }
            if (i >= 0) lastRandom[i]++;
        }
        StringBuilder sb = new StringBuilder(new String(time));
        for (int i = 0; i < 12; i++) sb.append(PUSH_CHARS.charAt(lastRandom[i]));
        return sb.toString();
    }
}
