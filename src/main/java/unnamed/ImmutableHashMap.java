/*
 * A LinkedHashMap that can be frozen: clear, put, putAll and remove each check the mutable flag
 * first. The no-argument constructor gives a writable map, the copying constructor a frozen one,
 * and mutableCopy a writable copy. Writes refuse null keys and values. equals compares byte array
 * values by content, and hashCode hashes byte array keys and values by content rather than by
 * identity.
 */
package unnamed;

import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public final class ImmutableHashMap extends LinkedHashMap {
    /**
     * Set true by the no-argument constructor and by mutableCopy; stays false for EMPTY and for
     * maps built with the copying constructor.
     */
    public boolean mutable;
    public static final ImmutableHashMap EMPTY;

    public void checkMutable() {
        if (!this.mutable) {
            Preconditions.throwUnsupportedOperation();
        }

    }

    /**
     * An empty source yields a fresh writable map instead of a copy; either way the result can be
     * written even when this map is frozen.
     */
    public ImmutableHashMap mutableCopy() {
        if (this.isEmpty()) {
            return new ImmutableHashMap();
        } else {
            ImmutableHashMap copy = new ImmutableHashMap((Map) this);
            copy.mutable = true;
            return copy;
        }
    }

    @Override
    public void clear() {
        this.checkMutable();
        super.clear();
    }

    @Override
    public Set entrySet() {
        // An empty map returns the shared Collections.EMPTY_SET rather than its own entry view.
        return this.isEmpty() ? Collections.EMPTY_SET : super.entrySet();
    }

    @Override
    public boolean equals(Object o) {
        // Accepts any Map, not only this class, so a plain map holding the same entries can
        // compare equal.
        if (!(o instanceof Map)) {
            return false;
        } else {
            Map other = (Map) o;
            if (this == other) {
                return true;
            } else if (this.size() != other.size()) {
                return false;
            } else {
                Iterator iterator = this.entrySet().iterator();

                Object value;
                Object otherValue;
                do {
                    if (!iterator.hasNext()) {
                        return true;
                    }

                    Map.Entry entry = (Map.Entry) iterator.next();
                    if (!other.containsKey(entry.getKey())) {
                        return false;
                    }

                    value = entry.getValue();
                    otherValue = other.get(entry.getKey());
                } while ((value instanceof byte[]) && (otherValue instanceof byte[]) ? Arrays.equals((byte[]) value, (byte[]) otherValue) : value.equals(otherValue));

                return false;
            }
        }
    }

    @Override
    public int hashCode() {
        int result = 0;

        for (Map.Entry entry : (Set<Map.Entry>) this.entrySet()) {
            Object key = entry.getKey();
            int keyHash;
            // A byte array key hashes as its length seeded into 31·h + b over its bytes, so {1, 2}
            // gives (2·31 + 1)·31 + 2 = 1955; a result of 0, as for an empty array, becomes 1.
            if (key instanceof byte[]) {
                byte[] keyBytes = (byte[]) key;
                int length = keyBytes.length;
                Charset utf8 = ProtoUtil.utf8Charset;
                keyHash = length;

                for (int i = 0; i < length; ++i) {
                    keyHash = keyHash * 31 + keyBytes[i];
                }

                if (keyHash == 0) {
                    keyHash = 1;
                }
            } else {
                keyHash = key.hashCode();
            }

            Object value = entry.getValue();
            int valueHash = 1;
            if (value instanceof byte[]) {
                byte[] valueBytes = (byte[]) value;
                int length = valueBytes.length;
                Charset utf8 = ProtoUtil.utf8Charset;
                int hash = length;

                for (int j = 0; j < length; ++j) {
                    hash = hash * 31 + valueBytes[j];
                }

                // Byte array values use the same formula, and a 0 result leaves valueHash at 1.
                if (hash != 0) {
                    valueHash = hash;
                }
            } else {
                valueHash = value.hashCode();
            }

            // Summing per-entry XORs makes the result independent of iteration order.
            result += keyHash ^ valueHash;
        }

        return result;
    }

    @Override
    public Object put(Object key, Object value) {
        this.checkMutable();
        Charset utf8 = ProtoUtil.utf8Charset;
        // A null key or value fails here with NullPointerException before anything is stored.
        Objects.requireNonNull(key);
        Objects.requireNonNull(value);
        return super.put(key, value);
    }

    @Override
    public void putAll(Map m) {
        this.checkMutable();
        // All keys and values are checked before super.putAll, so one null anywhere rejects the
        // whole batch with nothing inserted.
        Iterator iterator = m.keySet().iterator();

        while (iterator.hasNext()) {
            Object key = iterator.next();
            Charset utf8 = ProtoUtil.utf8Charset;
            Objects.requireNonNull(key);
            Objects.requireNonNull(m.get(key));
        }

        super.putAll(m);
    }

    @Override
    public Object remove(Object key) {
        // Fails on a frozen map even when the key is absent.
        this.checkMutable();
        return super.remove(key);
    }

    static {
        // EMPTY is the shared frozen empty instance, so any write to it takes checkMutable's
        // failure path.
        ImmutableHashMap empty = new ImmutableHashMap();
        empty.mutable = false;
        EMPTY = empty;
    }

    public ImmutableHashMap() {
        this.mutable = true;
    }

    public ImmutableHashMap(Map map) {
        super(map);
    }

}
