/*
 * Static array helpers for membership tests, element-wise deep comparison, range copies, null
 * filtering, string joining, concatenation, sorting and conversion into lists and sets. No state
 * is shared, so every method works only on its arguments. The copy helpers all end in
 * System.arraycopy, and copyObjectsRange routes through copyObjects, so the argument order of
 * copyObjects decides which array is read. Both join methods share one flag convention, where bit
 * 0x2 drops the opening bracket and bit 0x4 drops the closing one. The list and set conversions
 * choose a shared empty instance, a single-element factory or a freshly filled collection by input
 * length.
 */
package unnamed;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Holds only static methods and no fields, so nothing here depends on an instance.
 */
public abstract class ArrayUtils2 extends Appender
{
    public static boolean contains(final Object element, final Object[] array) {
        // getClass() is called only to throw NullPointerException at once when array is null, and
        // its result is discarded; the same idiom recurs below.
        array.getClass();

        int v = -1;
        // A null element is matched by comparing slots to null, because calling equals on it would
        // fail; otherwise element.equals decides. The scan stops at the first hit, so
        // contains(null, {"a", null}) stops at index 1 and returns true.
        if (element == null) {
            int length = array.length;
            int i = 0;

            while (i < length) {
                if (array[i] == null) {
                    v = i;
                    break;
                }

                ++i;
            }
        } else {
            int length = array.length;
            int i = 0;

            while (i < length) {
                if (element.equals(array[i])) {
                    v = i;
                    break;
                }

                ++i;
            }
        }

        return v >= 0;
    }

    /**
     * Plain linear scan with ==; an empty array leaves the index at -1 and yields false.
     */
    public static boolean containsInt(final int[] array, final int element) {
        int v = -1;
        final int length = array.length;
        int v2 = 0;
        while (v2 < length) {
            if (element == array[v2]) {
                v = v2;
                break;
            }

            v2++;
        }

        return v >= 0;
    }

    /**
     * The same reference gives true at once, a length mismatch gives false without reading any
     * element, and otherwise every position must match.
     */
    public static boolean deepEquals(final Object[] array1, final Object[] array2) {
        if (array1 == array2) {
            return true;
        }

        if (array1.length == array2.length) {
            final int length = array1.length;

            int v = 0;
            while (v < length) {
                final int v2 = v + 1;
                final Object o = array1[v];
                final Object o2 = array2[v];

                // Identical references, including two nulls, pass and a single null fails.
                // Same-typed primitive arrays go to Arrays.equals, nested Object[] recurse,
                // same-typed wrappers compare their toArray contents, and everything else,
                // including arrays of differing types, falls back to o.equals(o2).
                if (o != o2 && (o == null || o2 == null || (o instanceof Object[] && o2 instanceof Object[] ? !ArrayUtils2.deepEquals((Object[]) o, (Object[]) o2) : o instanceof byte[] && o2 instanceof byte[] ? !java.util.Arrays.equals((byte[]) o, (byte[]) o2) : o instanceof short[] && o2 instanceof short[] ? !java.util.Arrays.equals((short[]) o, (short[]) o2) : o instanceof int[] && o2 instanceof int[] ? !java.util.Arrays.equals((int[]) o, (int[]) o2) : o instanceof long[] && o2 instanceof long[] ? !java.util.Arrays.equals((long[]) o, (long[]) o2) : o instanceof float[] && o2 instanceof float[] ? !java.util.Arrays.equals((float[]) o, (float[]) o2) : o instanceof double[] && o2 instanceof double[] ? !java.util.Arrays.equals((double[]) o, (double[]) o2) : o instanceof char[] && o2 instanceof char[] ? !java.util.Arrays.equals((char[]) o, (char[]) o2) : o instanceof boolean[] && o2 instanceof boolean[] ? !java.util.Arrays.equals((boolean[]) o, (boolean[]) o2) : o instanceof SimpleCollection && o2 instanceof SimpleCollection ? !java.util.Arrays.equals(((SimpleCollection) o).toArray(), ((SimpleCollection) o2).toArray()) : o instanceof ShortArrayWrapper && o2 instanceof ShortArrayWrapper ? !java.util.Arrays.equals(((java.util.Collection) o).toArray(), ((java.util.Collection) o2).toArray()) : o instanceof IntArrayWrapper && o2 instanceof IntArrayWrapper ? !java.util.Arrays.equals(((java.util.Collection) o).toArray(), ((java.util.Collection) o2).toArray()) : o instanceof LongArrayWrapper && o2 instanceof LongArrayWrapper ? !java.util.Arrays.equals(((java.util.Collection) o).toArray(), ((java.util.Collection) o2).toArray()) : !o.equals(o2)))) {
                    return false;
                }

                v = v2;
            }

            return true;
        }

        return false;
    }

    /**
     * Copies endIndex - startIndex ints from source, starting at startIndex, into destination at
     * destinationOffset; for example, start 2 and end 5 copy three values.
     */
    public static void copyInts(final int destinationOffset, final int startIndex, final int endIndex, final int[] source, final int[] destination) {
        source.getClass();
        destination.getClass();

        System.arraycopy(source, startIndex, destination, destinationOffset, endIndex - startIndex);
    }

    public static void copyBytes(final byte[] copyInto, final int copyOffset, final byte[] copyFrom, final int startIndex, final int endIndex) {
        copyInto.getClass();
        copyFrom.getClass();

        // Data moves from the first argument into the third: arraycopy reads copyInto from
        // startIndex and writes into copyFrom at copyOffset.
        System.arraycopy(copyInto, startIndex, copyFrom, copyOffset, endIndex - startIndex);
    }

    public static void copyObjects(final Object[] copyInto, final int copyOffset, final Object[] copyFrom, final int startIndex, final int endIndex) {
        copyInto.getClass();
        copyFrom.getClass();

        // Same argument flow as copyBytes; System.arraycopy throws ArrayStoreException if an
        // element does not fit the target's component type.
        System.arraycopy(copyInto, startIndex, copyFrom, copyOffset, endIndex - startIndex);
    }

    // Bits 4 and 8 of the mask select the default start (0) and end (array length)
    public static void copyObjectsRange(final Object[] source, final int startIndex, final Object[] destination, final int endIndex, final int defaultsMask) {
        int v1 = startIndex;
        if ((defaultsMask & 4) != 0) {
            v1 = 0;
        }

        int v2 = endIndex;
        if ((defaultsMask & 8) != 0) {
            v2 = source.length;
        }

        // copyObjects reads its first array and writes its third, so this copies source[v1, v2)
        // into destination starting at index 0. For example, mask 12 on a five-element source
        // copies all five elements to destination[0..4].
        ArrayUtils2.copyObjects(source, 0, destination, v1, v2);
    }

    public static ArrayList filterNotNull(final Object[] filterTo) {
        filterTo.getClass();

        // Non-null elements keep their original order; an empty or all-null input gives an empty
        // list.
        final ArrayList list = new ArrayList();
        for (final Object array : filterTo) {
            if (array != null) {
                list.add(array);
            }
        }

        return list;
    }

    /**
     * Bits of v2: 0x2 drops "[", 0x4 drops "]", and 0x20 ignores transform so each byte prints in
     * decimal. With separator ", ", v2 = 0 and a null transform, {1, -2} gives "[1, -2]" and an
     * empty array gives "[]".
     */
    public static String joinBytes(final byte[] array, final String separator, final dramerex.y92 transform, final int v2) throws IOException {
        String s;
        if ((v2 & 0x2) != 0x0) {
            s = "";
        } else {
            s = "[";
        }

        String s2;
        if ((v2 & 0x4) != 0x0) {
            s2 = "";
        } else {
            s2 = "]";
        }

        dramerex.y92 transform2;
        if ((v2 & 0x20) != 0x0) {
            transform2 = null;
        } else {
            transform2 = transform;
        }

        final StringBuilder sb = new StringBuilder();
        sb.append(s);

        int count = 0;

        for (final byte sourceByte : array) {
            ++count;

            // count puts the separator before every element except the first, so none trails the
            // last one.
            if (count > 1) {
                sb.append(separator);
            }

            if (transform2 != null) {
                // The transform's result is cast to CharSequence, so any other type throws
                // ClassCastException here.
                sb.append((CharSequence) transform2.invoke(sourceByte));
            } else {
                sb.append((Object) String.valueOf(sourceByte));
            }
        }

        sb.append(s2);

        return sb.toString();
    }

    /**
     * Each element is rendered by Appender.appendElement, and any Throwable from the body goes
     * through rethrow unchanged, so checked exceptions from appending need no throws clause.
     */
    public static String joinObjects(final Object[] a, final String separator, final int v2) {
        try {
            String s;
            if ((v2 & 0x2) != 0x0) {
                s = "";
            } else {
                s = "[";
            }

            String s2;
            if ((v2 & 0x4) != 0x0) {
                s2 = "";
            } else {
                s2 = "]";
            }

            a.getClass();

            final StringBuilder sb = new StringBuilder();
            sb.append(s);

            int count = 0;

            for (final Object src : a) {
                ++count;

                if (count > 1) {
                    sb.append(separator);
                }

                Appender.appendElement(sb, src, null);
            }

            sb.append(s2);

            return sb.toString();
        } catch (final Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public static byte[] concatBytes(final byte[] a, final byte[] array) {
        final int length = a.length;
        final int length2 = array.length;

        // copyOf sizes the result for both arrays and pads it with zeros, which the arraycopy then
        // overwrites with array; {1, 2} and {3} give {1, 2, 3}.
        final byte[] copy = java.util.Arrays.copyOf(a, length + length2);
        System.arraycopy(array, 0, copy, length, length2);

        return copy;
    }

    /**
     * Sorts in place by natural order, so the elements must be mutually Comparable; arrays of zero
     * or one element are left untouched.
     */
    public static final void sortArray(final Object[] array) {
        array.getClass();

        if (array.length > 1) {
            java.util.Arrays.sort(array);
        }
    }

    public static List asLongList(final long[] array) {
        array.getClass();

        // Empty input returns the shared EmptyItemList instance and one value goes through
        // MiscUtils.listOf, so callers cannot count on a fresh ArrayList; two or more values are
        // boxed in order into a new ArrayList.
        switch (array.length) {
            case 0 -> {
                return (List) EmptyItemList.INSTANCE;
            }

            case 1 -> {
                return MiscUtils.listOf(array[0]);
            }

            default -> {
                final ArrayList<Long> list = new ArrayList<Long>(array.length);
                for (final long n : array) {
                    list.add((Long) n);
                }

                return (List) list;
            }
        }
    }

    public static List asList(final Object[] array) {
        array.getClass();

        switch (array.length) {
            case 0 -> {
                return (List) EmptyItemList.INSTANCE;
            }

            case 1 -> {
                return MiscUtils.listOf(array[0]);
            }

            default -> {
                // The array is copied before wrapping, so later writes to the caller's array do
                // not show through, and Arrays.asList yields a fixed-size list.
                final List list = java.util.Arrays.asList(java.util.Arrays.copyOf(array, array.length));
                list.getClass();

                return list;
            }
        }
    }

    public static Set asSet(final Object[] array) {
        switch (array.length) {
            case 0 -> {
                return EmptyItemSet.INSTANCE;
            }

            case 1 -> {
                return SetFactory.setOf(array[0]);
            }

            default -> {
                // The LinkedHashSet, presized through MapSizing.mapCapacity, drops duplicates and
                // keeps first-seen order; {"a", "b", "a"} gives "a", "b".
                final LinkedHashSet set = new LinkedHashSet(MapSizing.mapCapacity(array.length));
                for (final Object o : array) {
                    set.add(o);
                }

                return (Set) set;
            }
        }
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site and the erased cast leaves the
        // throwable as it is, so the original exception propagates; the return type lets callers
        // write throw rethrow(x).
        throw (T) thrown;
    }
}
