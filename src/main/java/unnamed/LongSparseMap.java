/*
 * Maps long keys to objects in two parallel arrays kept sorted by key and searched by binary
 * search over the first size slots. A removed entry is marked with CategoryUtils.DELETED instead
 * of being shifted out. When needsCompaction is set, keyAt, valueAt and compactedSize first slide
 * the live entries down and shrink size, while put does so only when the arrays are full.
 * Capacities follow a 2^n - 12 byte pattern split into 8-byte slots.
 */
package unnamed;

import java.util.Arrays;

public final class LongSparseMap implements Cloneable {
    public long[] keys;
    public boolean needsCompaction;
    public int size;
    public Object[] values;

    public LongSparseMap() {
        // Smallest size of the form 2^n - 12 bytes holding at least 80 bytes, in 8-byte slots
        int capacity;
        int exponent = 4;
        while (true) {
            if (exponent >= 32) {
                capacity = 80;
                break;
            }
            capacity = (1 << exponent) - 12;
            if (80 <= capacity) {
                break;
            } else {
                exponent++;
            }
        }
        // The loop stops at 2^7 - 12 = 116 bytes, so both arrays start with 116 / 8 = 14 slots.
        int length = capacity / 8;
        this.keys = new long[length];
        this.values = new Object[length];
    }

    public final void clear() {
        // Only the values are nulled, which drops their references; the keys stay in place but
        // fall outside size.
        int count = this.size;
        Object[] valueArray = this.values;
        for (int i = 0; i < count; i++) {
            valueArray[i] = null;
        }
        this.size = 0;
        this.needsCompaction = false;
    }

    public final Object get(long key) {
        // A stored DELETED marker reads as absent, so null is returned for a missing key and for a
        // removed one alike.
        int index = ArrayUtils.binarySearch(this.keys, this.size, key);
        if (index >= 0) {
            Object[] valueArray = this.values;
            if (valueArray[index] != CategoryUtils.DELETED) {
                return valueArray[index];
            }
        }
        return null;
    }

    public final long keyAt(int index) {
        if (index >= 0 && index < this.size) {
            if (this.needsCompaction) {
                int count = this.size;
                long[] keyArray = this.keys;
                Object[] valueArray = this.values;
                int target = 0;
                // Compaction keeps the live entries in key order, moves each to the next free slot
                // and nulls the slot it left. Example: values [a, DELETED, b] become [a, b, null],
                // and size goes from 3 to 2.
                for (int i = 0; i < count; i++) {
                    Object value = valueArray[i];
                    if (value != CategoryUtils.DELETED) {
                        if (i != target) {
                            keyArray[target] = keyArray[i];
                            valueArray[target] = value;
                            valueArray[i] = null;
                        }
                        target++;
                    }
                }
                this.needsCompaction = false;
                this.size = target;
            }
            return this.keys[index];
        }
        // An out-of-range index goes to LogUtils.failIndex with the index in the message; 0 is
        // returned if that call comes back.
        LogUtils.failIndex(StringUtils.concatIntAndString(index, "Expected index to be within 0..size()-1, but was "));
        return 0L;
    }

    @Override
    public final Object clone() throws CloneNotSupportedException {
        LongSparseMap copy = (LongSparseMap) super.clone();
        // The copy gets its own key and value arrays, so later puts on either map leave the other
        // unchanged; the stored values themselves are shared.
        copy.keys = (long[]) this.keys.clone();
        copy.values = (Object[]) this.values.clone();
        return copy;
    }

    public final Object valueAt(int index) {
        if (index >= 0 && index < this.size) {
            if (this.needsCompaction) {
                int count = this.size;
                long[] keyArray = this.keys;
                Object[] valueArray = this.values;
                int target = 0;
                // Same compaction as in keyAt.
                for (int i = 0; i < count; i++) {
                    Object value = valueArray[i];
                    if (value != CategoryUtils.DELETED) {
                        if (i != target) {
                            keyArray[target] = keyArray[i];
                            valueArray[target] = value;
                            valueArray[i] = null;
                        }
                        target++;
                    }
                }
                this.needsCompaction = false;
                this.size = target;
            }
            return this.values[index];
        }
        // An out-of-range index goes to LogUtils.failIndex as in keyAt, and null is returned if
        // that call comes back.
        LogUtils.failIndex(StringUtils.concatIntAndString(index, "Expected index to be within 0..size()-1, but was "));
        return null;
    }

    public final void put(Object value, long key) {
        Object[] valueArray;
        Object deleted = CategoryUtils.DELETED;
        // On a hit the value is replaced, whether or not the slot held DELETED.
        int found = ArrayUtils.binarySearch(this.keys, this.size, key);
        if (found >= 0) {
            this.values[found] = value;
            return;
        }
        // ~found is the insertion point. Example: keys [10, 30] and key 20 give insertion point 1.
        int index = ~found;
        int count = this.size;
        // A slot holding DELETED at the insertion point can take the new key without shifting,
        // because the key sorts between its neighbours there.
        if (index < count && (valueArray = this.values)[index] == deleted) {
            this.keys[index] = key;
            valueArray[index] = value;
            return;
        }
        // Compacting only when full may free room so the arrays need not grow; the insertion point
        // is searched again because the entries have moved.
        if (this.needsCompaction && this.size >= this.keys.length) {
            int oldCount = this.size;
            long[] keyArray = this.keys;
            Object[] oldValues = this.values;
            int target = 0;
            for (int i = 0; i < oldCount; i++) {
                Object current = oldValues[i];
                if (current != deleted) {
                    if (i != target) {
                        keyArray[target] = keyArray[i];
                        oldValues[target] = current;
                        oldValues[i] = null;
                    }
                    target++;
                }
            }
            this.needsCompaction = false;
            this.size = target;
            index = ~ArrayUtils.binarySearch(this.keys, target, key);
        }
        int currentSize = this.size;
        if (currentSize >= this.keys.length) {
            // Grow to the next 2^n - 12 byte size, in 8-byte slots
            int capacity = (currentSize + 1) * 8;
            for (int exponent = 4; exponent < 32; exponent++) {
                int candidate = (1 << exponent) - 12;
                if (capacity <= candidate) {
                    capacity = candidate;
                    break;
                }
            }
            int newLength = capacity / 8;
            this.keys = Arrays.copyOf(this.keys, newLength);
            this.values = Arrays.copyOf(this.values, newLength);
        }
        // The keys from index onward move one slot right, and the values move through
        // ArrayUtils2.copyObjects, which opens slot index. Example: keys [10, 30] with insertion
        // point 1 become [10, 20, 30].
        int moved = this.size - index;
        if (moved != 0) {
            long[] keyArray = this.keys;
            int next = index + 1;
            System.arraycopy(keyArray, index, keyArray, next, moved);
            Object[] newValues = this.values;
            ArrayUtils2.copyObjects(newValues, next, newValues, index, this.size);
        }
        this.keys[index] = key;
        this.values[index] = value;
        this.size++;
    }

    /**
     * Returns the number of live entries, compacting first when needed.
     */
    public final int compactedSize() {
        if (this.needsCompaction) {
            int count = this.size;
            long[] keyArray = this.keys;
            Object[] valueArray = this.values;
            Object deleted = CategoryUtils.DELETED;
            int target = 0;
            for (int i = 0; i < count; i++) {
                Object value = valueArray[i];
                if (value != deleted) {
                    if (i != target) {
                        keyArray[target] = keyArray[i];
                        valueArray[target] = value;
                        valueArray[i] = null;
                    }
                    target++;
                }
            }
            this.needsCompaction = false;
            this.size = target;
        }
        return this.size;
    }

    @Override
    public final String toString() {
        // Compacting first lets the loop use size directly, so keyAt and valueAt do no further
        // compaction.
        if (compactedSize() > 0) {
            StringBuilder sb = new StringBuilder(this.size * 28);
            sb.append('{');
            int count = this.size;
            for (int i = 0; i < count; i++) {
                if (i > 0) {
                    sb.append(", ");
                }
                sb.append(keyAt(i));
                sb.append('=');
                Object value = valueAt(i);
                // A map stored inside itself is written as "(this Map)" instead of being printed
                // again.
                if (value != this) {
                    sb.append(value);
                } else {
                    sb.append("(this Map)");
                }
            }
            sb.append('}');
            return sb.toString();
        }
        return "{}";
    }
}
