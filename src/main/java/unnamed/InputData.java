/*
 * A string-keyed value bag. Each constructor copies its source map into a new HashMap. Typed
 * getters return a value only when it has the requested type, and otherwise fall back to a default
 * or null. equals and hashCode treat Object-array values by content. EMPTY is a shared instance
 * with no keys.
 */
package unnamed;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public final class InputData {
    public static final InputData EMPTY;
    public final HashMap values;

    public InputData(LinkedHashMap linkedHashMap) {
        this.values = new HashMap(linkedHashMap);
    }

    /**
     * getClass() throws on a null argument before the copy.
     */
    public InputData(InputData inputData) {
        inputData.getClass();
        this.values = new HashMap(inputData.values);
    }

    static {
        InputData inputData = new InputData(new LinkedHashMap());
        NetworkUtils.seal(inputData);
        EMPTY = inputData;
    }

    public final boolean getBoolean(String str, boolean z) {
        Object obj = this.values.get(str);
        if (obj instanceof Boolean) {
            z = ((Boolean) obj).booleanValue();
        }
        return z;
    }

    /**
     * The default comes first and the key second. A stored Integer is not a Long, so it yields the
     * default.
     */
    public final long getLong(long j, String str) {
        Object obj = this.values.get(str);
        if (obj instanceof Long) {
            j = ((Long) obj).longValue();
        }
        return j;
    }

    public final String getString(String str) {
        Object obj = this.values.get(str);
        if (obj instanceof String) {
            return (String) obj;
        }
        return null;
    }

    public final boolean isString(String str) {
        Object obj = this.values.get(str);
        return obj != null && String.class.isAssignableFrom(obj.getClass());
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // equals requires the exact class, then identical key sets, then compares each pair. Nulls
        // match only nulls. Object-array pairs go to a separate helper, because equals on arrays
        // compares identity. Other values use equals.
        if (obj == null || InputData.class != obj.getClass()) {
            return false;
        }
        HashMap otherValues = ((InputData) obj).values;
        HashMap ownValues = this.values;
        Set keySet = ownValues.keySet();
        if (!ArrayUtils.sameKeys(keySet, otherValues.keySet())) {
            return false;
        }
        Iterator it = keySet.iterator();
        while (true) {
            boolean same = true;
            if (!it.hasNext()) {
                return true;
            }
            String str = (String) it.next();
            Object ownValue = ownValues.get(str);
            Object otherValue = otherValues.get(str);
            if (ownValue == null || otherValue == null) {
                if (ownValue != otherValue) {
                    same = false;
                }
            } else {
                same = ((ownValue instanceof Object[]) && (otherValue instanceof Object[])) ? mg.k0((Object[]) ownValue, (Object[]) otherValue) : ownValue.equals(otherValue);
            }
            if (!same) {
                return false;
            }
        }
    }

    public final int hashCode() {
        int i = 0;
        for (Map.Entry entry : (Set<Map.Entry>) this.values.entrySet()) {
            Object value = entry.getValue();
            // An array value hashes as the key hash XOR Arrays.deepHashCode, which has the same
            // shape as Map.Entry's hash but uses content, so it agrees with equals. Summing keeps
            // the total independent of iteration order before the final multiply by 31.
            i += value instanceof Object[] ? Objects.hashCode(entry.getKey()) ^ Arrays.deepHashCode((Object[]) value) : entry.hashCode();
        }
        return i * 31;
    }

    public final String toString() {
        StringBuilder sb = new StringBuilder("Data {");
        return StringUtils.appendTo(o20.z0((Iterable) this.values.entrySet(), null, null, null, 0, new EntryTransform(1), 31), "}", sb);
    }
}
