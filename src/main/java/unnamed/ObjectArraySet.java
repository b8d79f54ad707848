/*
 * Implements a Set over two parallel arrays, one of element hash codes and one of elements, with
 * count marking how many leading slots are in use. Lookups go through
 * CoroutineContextProvider.indexOf, which gives the slot when found and otherwise the bitwise
 * complement of where the element belongs; add and remove use that slot to shift both arrays
 * together. Capacity grows by half when full and shrinks when fewer than a third of a large array
 * is used. Several operations compare a count snapshot with count and throw
 * ConcurrentModificationException if it changed in between.
 */
package unnamed;

import androidx.annotation.NonNull;

import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.Collection;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.Set;

public final class ObjectArraySet implements Collection, Set, MutableSetMarker {

    /**
     * Number of live elements; slots from count onward are unused.
     */
    public int count;
    /**
     * hashes[i] is the hash of values[i], with 0 for null; every method here keeps both arrays the
     * same length.
     */
    public int[] hashes;
    public Object[] values;

    @Override
    public final Object[] toArray() {
        Object[] array = this.values;
        int length = this.count;

        array.getClass();
        Appender.checkRange(length, array.length);
        // Returns a copy of only the live slots, so changing it does not touch the set.
        Object[] objectArray = Arrays.copyOfRange(array, 0, length);
        objectArray.getClass();
        return objectArray;
    }

    /**
     * A positive i preallocates both arrays; zero or negative uses the shared empty arrays.
     */
    public ObjectArraySet(int i) {
        this.hashes = ArrayUtils.EMPTY_INTS;
        this.values = ArrayUtils.EMPTY_OBJECTS;
        if (i > 0) {
            this.hashes = new int[i];
            this.values = new Object[i];
        }
    }

    @Override
    public final boolean add(Object element) {
        int index1, index2;
        index2 = this.count;
        int hash;
        // null is stored with hash 0.
        if (element == null) {
            hash = 0;
            index1 = CoroutineContextProvider.indexOf(this, null, 0);
        } else {
            hash = element.hashCode();
            index1 = CoroutineContextProvider.indexOf(this, element, hash);
        }
        // A non-negative index means the element is already present, so nothing changes.
        if (index1 >= 0) {
            return false;
        }
        index1 = ~index1;
        int[] hashArray = this.hashes;
        // Growth when full: below 4 elements capacity becomes 4, from 4 to 7 it becomes 8, and
        // from 8 up it grows by half, e.g. 12 becomes 18.
        if (index2 >= hashArray.length) {
            int newcount = 4;
            if (index2 >= 8) {
                newcount = (index2 >> 1) + index2;
            } else if (index2 >= 4) {
                newcount = 8;
            }
            Object[] oldvalues = this.values;
            this.hashes = new int[newcount];
            this.values = new Object[newcount];
            if (index2 != this.count) {
                throw new ConcurrentModificationException();
            }
            if (this.hashes.length != 0) {
                ArrayUtils2.copyInts(0, 0, hashArray.length, hashArray, this.hashes);
                ArrayUtils2.copyObjectsRange(oldvalues, 0, this.values, oldvalues.length, 6);
            }
        }

        // Shifts the tail one slot right in both arrays to open the insertion slot.
        if (index1 < index2) {
            int[] hashArray1 = this.hashes;
            ArrayUtils2.copyInts(index1 + 1, index1, index2, hashArray1, hashArray1);

            Object[] objectArray = this.values;
            ArrayUtils2.copyObjects(objectArray, index1 + 1, objectArray, index1, index2);
        }
        if (index2 == this.count) {
            int[] currentHashes = this.hashes;
            if (index1 < currentHashes.length) {
                currentHashes[index1] = hash;
                this.values[index1] = element;
                this.count++;
                return true;
            }
        }
        throw new ConcurrentModificationException();
    }

    @Override
    public final boolean addAll(Collection collection) {
        collection.getClass();
        // Capacity is raised once to count plus the incoming size, so adding that many items needs
        // no further growth; duplicates just leave spare slots.
        int size = collection.size() + this.count;

        int i = this.count;
        int[] hashArray = this.hashes;
        if (hashArray.length < size) {
            Object[] objArray = this.values;
            this.hashes = new int[size];
            this.values = new Object[size];
            if (i > 0) {
                ArrayUtils2.copyInts(0, 0, i, hashArray, this.hashes);
                ArrayUtils2.copyObjectsRange(objArray, 0, this.values, this.count, 6);
            }
        }

        if (this.count != i) {
            throw new ConcurrentModificationException();
        }

        boolean flag = false;
        Iterator it = collection.iterator();
        while (it.hasNext()) {
            // The non-short-circuit or adds every item, and the result is true if any one changed
            // the set.
            flag = flag | add(it.next());
        }
        return flag;
    }

    public final Object removeAt(int index) {
        int hashes;
        hashes = this.count;
        Object[] values = this.values;
        Object obj = values[index];
        // Removing the only element goes to clear, which also drops the arrays.
        if (hashes > 1) {
            int i = hashes - 1;
            int[] hashArray = this.hashes;
            int newcount = 0;
            // Shrinks only when capacity exceeds 8 and the count before removal is under a third
            // of it; e.g. capacity 30 with 9 elements gives new arrays of 9 + 4 = 13.
            if (hashArray.length <= 8 || hashes >= hashArray.length / 3) {
                if (index < i) {
                    int[] hashArray1 = this.hashes;
                    ArrayUtils2.copyInts(index, index + 1, hashes, hashArray1, hashArray1);
                    Object[] objectArray = this.values;
                    ArrayUtils2.copyObjects(objectArray, index, objectArray, index + 1, hashes);
                }
                // Clears the vacated last slot so the removed object is not held.
                this.values[i] = null;
            } else {
                if (hashes > 8) {
                    newcount = hashes + (hashes >> 1);
                } else {
                    newcount = 8;
                }
                this.hashes = new int[newcount];
                this.values = new Object[newcount];
                // Copies the part before index, then the part after it shifted one left, from the
                // old arrays into the new ones.
                if (index > 0) {
                    ArrayUtils2.copyInts(0, 0, index, hashArray, this.hashes);
                    ArrayUtils2.copyObjectsRange(values, 0, this.values, index, 6);
                }
                if (index < i) {
                    int[] hashArray1 = this.hashes;
                    ArrayUtils2.copyInts(index, index + 1, hashes, hashArray, hashArray1);
                    Object[] objectArray = this.values;
                    ArrayUtils2.copyObjects(values, index, objectArray, index + 1, hashes);
                }
            }
            if (hashes != this.count) {
                throw new ConcurrentModificationException();
            }
            this.count = i;
            return obj;
        }
        clear();
        return obj;
    }

    @Override
    public final void clear() {
        int i = this.count;
        // Swaps in the shared empty arrays, so capacity returns to zero.
        if (i != 0) {
            hashes = ArrayUtils.EMPTY_INTS;
            values = ArrayUtils.EMPTY_OBJECTS;
            i = 0;
            this.count = 0;
        }
        if (i != 0) {
            throw new ConcurrentModificationException();
        }
    }

    @Override
    public final boolean contains(Object element) {
        int index;
        if (element == null) {
            index = CoroutineContextProvider.indexOf(this, null, 0);
        } else {
            index = CoroutineContextProvider.indexOf(this, element, element.hashCode());
        }
        return index >= 0;
    }

    @Override
    public final boolean containsAll(Collection collection) {
        collection.getClass();
        Iterator it = collection.iterator();
        while (it.hasNext()) {
            if (!this.contains(it.next())) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        // Equal to any Set of the same size holding every element here, as the Set contract asks;
        // if that set's contains throws NullPointerException or ClassCastException the answer is
        // false.
        if (object instanceof Set) {
            if (this.count != ((Set) object).size()) {
                return false;
            }

            try {
                int i = this.count;
                for (int o = 0; o < i; ++o) {
                    Object obj = this.values[o];
                    if (!((Set) object).contains(obj)) {
                        return false;
                    }
                }
            } catch (NullPointerException | ClassCastException ignored) {
                return false;
            }

            return true;
        }

        return false;
    }

    @Override
    public final int hashCode() {
        // Sums the stored hashes, null adding 0, which is the Set contract's sum of element hash
        // codes and agrees with equals.
        int[] hashArray = this.hashes;
        int i = this.count;

        int totalHash = 0;
        for (int index = 0; index < i; index++) {
            totalHash += hashArray[index];
        }

        return totalHash;
    }

    @Override
    public final boolean isEmpty() {
        return this.count <= 0;
    }

    @NonNull
    @Override
    public final Iterator iterator() {
        return new ArraySetIterator(this);
    }

    @Override
    public final boolean remove(Object element) {
        int index;
        if (element == null) {
            index = CoroutineContextProvider.indexOf(this, null, 0);
        } else {
            index = CoroutineContextProvider.indexOf(this, element, element.hashCode());
        }

        if (index >= 0) {
            this.removeAt(index);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public final boolean removeAll(Collection collection) {
        collection.getClass();
        boolean flag = false;
        Iterator it = collection.iterator();
        while (it.hasNext()) {
            flag = flag | remove(it.next());
        }
        return flag;
    }

    @Override
    public final boolean retainAll(Collection collection) {
        collection.getClass();
        boolean flag = false;
        int length = this.count;
        // Walks from the end so removeAt's left shift never moves an unvisited element into a
        // visited slot.
        for (int o = length - 1; -1 < o; o--) {
            if (!CollectionUtils.contains(collection, this.values[o])) {
                removeAt(o);
                flag = true;
            }
        }
        return flag;
    }

    @Override
    public final int size() {
        return count;
    }

    @Override
    public final Object[] toArray(Object[] arr) {
        arr.getClass();
        Object[] newArr;
        // Too small an array is replaced by a new one of the same component type; a larger one
        // gets null right after the last element, as the Collection contract asks.
        if (arr.length < this.count) {
            Class type = arr.getClass().getComponentType();
            newArr = (Object[]) Array.newInstance(type, this.count);
        } else {
            newArr = arr;
            if (arr.length > this.count) {
                newArr[count] = null;
            }
        }
        ArrayUtils2.copyObjects(this.values, 0, newArr, 0, this.count);
        return newArr;
    }

    @Override
    @NonNull
    public final String toString() {
        if (this.isEmpty()) {
            return "{}";
        } else {
            // Fourteen characters per element is only an initial capacity estimate.
            StringBuilder arrayStringBuilder = new StringBuilder(this.count * 14);
            arrayStringBuilder.append('{');
            int count = this.count;
            for (int o = 0; o < count; o++) {
                if (o > 0) {
                    arrayStringBuilder.append(", ");
                }

                Object obj = this.values[o];
                // A set that contains itself prints "(this Set)", which avoids endless recursion.
                if (obj != this) {
                    arrayStringBuilder.append(obj);
                } else {
                    arrayStringBuilder.append("(this Set)");
                }
            }
            arrayStringBuilder.append('}');
            return arrayStringBuilder.toString();
        }
    }
}
