/*
 * Maps int keys to objects, keeping the keys ascending in parallel keys and values arrays whose
 * first size slots are live. put binary-searches and then overwrites an existing key, reuses a
 * DELETED slot at the insertion point, or grows the arrays and shifts the tail right. append skips
 * the search when the key exceeds the last one.
 */
package unnamed;

import android.content.res.ColorStateList;

import java.util.Arrays;

public final class SparseArrayCompat implements Cloneable {
  public int[] keys;
  public Object[] values;
  public int size;

  /**
   * Creates a new SparseArray containing no mappings.
   */
  public SparseArrayCompat() {
    // capacity is the first (2^n - 12) byte size of at least 40, counted in 4-byte slots
    int initialCapacity = 40;
    // For 40 the candidates are 4, 20, then 52, so 52 / 4 = 13 slots are allocated.
    for (int shift = 4; shift < 32; shift++) {
      int candidate = (1 << shift) - 12;
      if (40 <= candidate) {
        initialCapacity = candidate;
        break;
      }
    }
    initialCapacity = initialCapacity / 4;

    keys = new int[initialCapacity];
    values = new Object[initialCapacity];
  }

  /**
   * Puts a key/value pair into the array, optimizing for the case where
   * the key is greater than all existing keys in the array.
   */
  public final void append(int key, ColorStateList value) {
    int location = this.size;

    // A key equal to or below the last one goes through put, so duplicates replace and order is
    // kept.
    if (location == 0 || key > keys[location - 1]) {
      if (location >= keys.length) {
        final int n = location + 1;

        // Same rounding as the constructor: a full array of 13 gives n = 14, 56 rounds up to 116,
        // so it grows to 29 slots.
        int initialCapacity = n * 4;
        for (int shift = 4; shift < 32; shift++) {
          int candidate = (1 << shift) - 12;
          if (initialCapacity <= candidate) {
            initialCapacity = candidate;
            break;
          }
        }
        initialCapacity = initialCapacity / 4;

        keys = Arrays.copyOf(keys, initialCapacity);
        values = Arrays.copyOf(values, initialCapacity);
      }

      keys[location] = key;
      values[location] = value;
      this.size = location + 1;
    } else {
      this.put(key, value);
    }
  }

  /**
   * Adds a mapping from the specified key to the specified value,
   * replacing the previous mapping from the specified key if there
   * was one.
   */
  public final void put(int key, Object value) {
    final int[] k = this.keys;

    // A negative result is the complement of the insertion point, e.g. keys [2, 5, 9] and key 6
    // give -3, so index is 2.
    final int i = ArrayUtils.binarySearch(this.size, key, k);

    if (i >= 0) {
      this.values[i] = value;
    } else {
      int index = ~i;
      // The slot at the insertion point holds a larger key, so writing the new key there keeps the
      // order without shifting.
      if (index < this.size && this.values[index] == Sentinels.DELETED) {
        this.keys[index] = key;
        this.values[index] = value;

      } else {
        if (this.size >= this.keys.length) {
          int n = this.size + 1;

          int initialCapacity = n * 4;
          for (int shift = 4; shift < 32; shift++) {
            int candidate = (1 << shift) - 12;
            if (initialCapacity <= candidate) {
              initialCapacity = candidate;
              break;
            }
          }
          initialCapacity = initialCapacity / 4;

          this.keys = Arrays.copyOf(this.keys, initialCapacity);
          this.values = Arrays.copyOf(this.values, initialCapacity);
        }

        int length = this.size;

        // Moves entries index to size-1 one slot right to open a gap; skipped when inserting at
        // the end.
        if (length - index != 0) {
          final int[] keys = this.keys;
          ArrayUtils2.copyInts(index + 1, index, length, keys, keys);

          final Object[] values = this.values;
          ArrayUtils2.copyObjects(values, index + 1, values, index, this.size);
        }

        this.keys[index] = key;
        this.values[index] = value;

        this.size++;
      }
    }
  }

  @Override
  public final Object clone() throws CloneNotSupportedException {
    SparseArrayCompat clone = null;

    {
      clone = (SparseArrayCompat) super.clone();

      clone.keys = (int[]) this.keys.clone();

      // The arrays are cloned so later puts on either copy don't affect the other; the value
      // objects themselves are shared.
      clone.values = this.values.clone();
    }

    return (SparseArrayCompat) clone;
  }

  @Override
  public final String toString() {
    int size = this.size;
    if (size <= 0) {
      return "{}";
    }

    int n = size;
    int n2 = 28;

    StringBuilder stringBuilder = new StringBuilder(n * n2);

    stringBuilder.append('{');

    int n3 = 0;
    int n4 = this.size;

    for (int i = n3; i < n4; i++) {
      if (i > 0) {
        stringBuilder.append(", ");
      }

      stringBuilder.append(this.keys[i]);

      stringBuilder.append('=');

      Object objectValue = this.values[i];

      // A self-reference prints as (this Map) instead of recursing forever.
      if (objectValue == this) {
        stringBuilder.append("(this Map)");
        continue;
      }

      stringBuilder.append(objectValue);
    }

    stringBuilder.append('}');

    return (String) stringBuilder.toString();
  }
}
