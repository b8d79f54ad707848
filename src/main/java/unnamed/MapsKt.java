/*
 * Helpers that build or copy maps from lp2 pairs, iterables and other maps, keeping insertion
 * order through LinkedHashMap. mapOf returns xs0.a for no pairs and a presized LinkedHashMap
 * otherwise. toMap and copyToMap choose by final size: xs0.a for none, Collections.singletonMap
 * for one, and a LinkedHashMap for more. getValueOrThrow looks up a key and throws
 * NoSuchElementException when it is absent.
 */
package unnamed;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

public abstract class MapsKt extends gq4 {
    // Hash map capacity that holds expectedSize entries at a load factor of 0.75
    public static int mapCapacity(int expectedSize) {
        // Negative sizes pass through unchanged, sizes below 3 get one extra slot, larger sizes
        // are divided by 0.75 plus 1, and sizes from 2^30 up give Integer.MAX_VALUE. Example: 10 /
        // 0.75 = 13.33, plus 1 is 14.33, truncated to 14.
        return expectedSize < 0 ? expectedSize : expectedSize < 3 ? expectedSize + 1 : expectedSize < 1073741824 ? (int) ((expectedSize / 0.75f) + 1.0f) : Integer.MAX_VALUE;
    }

    public static Map mapOf(lp2... pairs) {
        if (pairs.length <= 0) {
            return xs0.a;
        }
        Map linkedHashMap = new LinkedHashMap(mapCapacity(pairs.length));

        for (lp2 pair : pairs) {
            // A repeated key keeps its first position but takes the later value.
            linkedHashMap.put(pair.a, pair.b);
        }

        return linkedHashMap;
    }

    public static Map toMap(Iterable iterable) {
        if (iterable instanceof Collection) {
            Collection collection = (Collection) iterable;
            int size = collection.size();
            if (size != 0) {
                if (size != 1) {
                    Map linkedHashMap = new LinkedHashMap(mapCapacity(collection.size()));

                    for (lp2 pair : (Iterable<lp2>) iterable) {
                        linkedHashMap.put(pair.a, pair.b);
                    }

                    return linkedHashMap;
                }

                // A List is read by index; other collections use their iterator.
                lp2 pair = (lp2) (iterable instanceof List ? ((List) iterable).get(0) : collection.iterator().next());
                pair.getClass();
                Map singletonMap = Collections.singletonMap(pair.a, pair.b);
                singletonMap.getClass();
                return singletonMap;
            }

        } else {
            // Without a known size, the pairs are collected first and the result is then narrowed
            // by its final size, so duplicates that merge into one key give a singleton.
            LinkedHashMap result = new LinkedHashMap();

            for (lp2 pair : (Iterable<lp2>) iterable) {
                result.put(pair.a, pair.b);
            }

            int size = result.size();
            if (size != 0) {
                if (size != 1) {
                    return result;
                }

                Map.Entry entry = (Map.Entry) result.entrySet().iterator().next();
                Object key = entry.getKey();
                Object value = entry.getValue();

                Map singletonMap = Collections.singletonMap(key, value);
                singletonMap.getClass();

                return singletonMap;
            }

        }

        return xs0.a;
    }

    public static Map copyToMap(Map map) {
        map.getClass();

        int size = map.size();

        if (size != 0) {
            if (size != 1) {
                return new LinkedHashMap(map);
            }

            Map.Entry next = (Map.Entry) map.entrySet().iterator().next();
            Object key = next.getKey();
            Object value = next.getValue();
            Map singletonMap = Collections.singletonMap(key, value);
            singletonMap.getClass();

            return singletonMap;
        }

        return xs0.a;
    }

    public static Object getValueOrThrow(Object key, Map map) {
        map.getClass();

        // An xb2 map answers through its own i() method, and key is not consulted.
        if (map instanceof xb2) {
            return ((xb2) map).i();
        }

        Object value = map.get(key);
        // containsKey separates a key mapped to null, which returns null, from a missing key,
        // which throws.
        if (value != null || map.containsKey(key)) {
            return value;
        }

        StringBuilder sb = new StringBuilder();
        sb.append("Key ");
        sb.append(key);
        sb.append(" is missing in the map.");

        throw new NoSuchElementException(sb.toString());
    }
}
