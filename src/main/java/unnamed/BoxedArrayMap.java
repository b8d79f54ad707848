/*
 * Copies a map with String keys into an insertion-ordered map whose values are kept in a small set
 * of allowed forms. Null values, the listed boxed types, String and arrays of those are stored
 * unchanged. Primitive arrays are converted element by element into arrays of their boxed type.
 * Any other type is logged and left out, and the remaining entries are still copied.
 */
package unnamed;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public final class BoxedArrayMap {
    public final LinkedHashMap values = new LinkedHashMap();

    /**
     * Entries are visited in the source HashMap's iteration order. A key already in values is
     * overwritten, and it keeps its original insertion position.
     */
    public final void copyFrom(HashMap map) {
        for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
            String key = (String) entry.getKey();
            Object value = entry.getValue();
            // Calling getClass on a null key throws a NullPointerException, so a map containing a
            // null key fails part way and keeps the entries copied so far.
            key.getClass();
            if (value != null) {
                ClassRef type = ClassUtils.of(value.getClass());
                // Values whose type is in this list skip all conversion and reach the put below as
                // they are.
                if (!type.equals(ClassUtils.of(Boolean.TYPE)) && !type.equals(ClassUtils.of(Byte.TYPE)) && !type.equals(ClassUtils.of(Integer.TYPE)) && !type.equals(ClassUtils.of(Long.TYPE)) && !type.equals(ClassUtils.of(Float.TYPE)) && !type.equals(ClassUtils.of(Double.TYPE)) && !type.equals(ClassUtils.of(String.class)) && !type.equals(ClassUtils.of(Boolean[].class)) && !type.equals(ClassUtils.of(Byte[].class)) && !type.equals(ClassUtils.of(Integer[].class)) && !type.equals(ClassUtils.of(Long[].class)) && !type.equals(ClassUtils.of(Float[].class)) && !type.equals(ClassUtils.of(Double[].class)) && !type.equals(ClassUtils.of(String[].class))) {
                    // primitive arrays are stored as arrays of their boxed type
                    int i = 0;
                    Object[] boxed;
                    // Each branch allocates a boxed array of the same length and fills it index by
                    // index, so boolean[]{true, false} becomes Boolean[]{TRUE, FALSE}, and an
                    // empty array becomes an empty boxed array.
                    if (type.equals(ClassUtils.of(boolean[].class))) {
                        boolean[] booleans = (boolean[]) value;
                        String tag = LogTags.logTag;
                        Boolean[] boolArr = new Boolean[booleans.length];
                        boxed = boolArr;
                        int length = booleans.length;
                        while (i < length) {
                            boolArr[i] = Boolean.valueOf(booleans[i]);
                            i++;
                        }
                    } else if (type.equals(ClassUtils.of(byte[].class))) {
                        byte[] bytes = (byte[]) value;
                        String tag = LogTags.logTag;
                        boxed = new Byte[bytes.length];
                        int length2 = bytes.length;
                        while (i < length2) {
                            boxed[i] = Byte.valueOf(bytes[i]);
                            i++;
                        }
                    } else if (type.equals(ClassUtils.of(int[].class))) {
                        int[] ints = (int[]) value;
                        String tag = LogTags.logTag;
                        boxed = new Integer[ints.length];
                        int length3 = ints.length;
                        while (i < length3) {
                            boxed[i] = Integer.valueOf(ints[i]);
                            i++;
                        }
                    } else if (type.equals(ClassUtils.of(long[].class))) {
                        long[] longs = (long[]) value;
                        String tag = LogTags.logTag;
                        boxed = new Long[longs.length];
                        int length4 = longs.length;
                        while (i < length4) {
                            boxed[i] = Long.valueOf(longs[i]);
                            i++;
                        }
                    } else if (type.equals(ClassUtils.of(float[].class))) {
                        float[] floats = (float[]) value;
                        String tag = LogTags.logTag;
                        boxed = new Float[floats.length];
                        int length5 = floats.length;
                        while (i < length5) {
                            boxed[i] = Float.valueOf(floats[i]);
                            i++;
                        }
                    } else if (type.equals(ClassUtils.of(double[].class))) {
                        double[] doubles = (double[]) value;
                        String tag = LogTags.logTag;
                        boxed = new Double[doubles.length];
                        int length6 = doubles.length;
                        while (i < length6) {
                            boxed[i] = Double.valueOf(doubles[i]);
                            i++;
                        }
                    } else {
                        // Any other type, such as short[] or char[], logs an error and is skipped.
                        // The remaining entries are still copied.
                        LogUtils.reportError("Key ", key, " has invalid type ", type);
                        continue;
                    }
                    // The converted array replaces the original value, so the map never holds a
                    // primitive array.
                    value = boxed;
                }
            }
            // A null value skips every type check and is stored as null.
            this.values.put(key, value);
        }
    }
}
