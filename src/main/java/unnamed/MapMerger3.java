/*
 * Merges the entries of source into target and returns the resulting map.
 */
package unnamed;

import java.util.AbstractMap;

public final class MapMerger3 implements ag4 {
    public static dramerex.hk1 merge(Object target, Object source) {
        dramerex.hk1 mutableMap = (dramerex.hk1) target;
        AbstractMap abstractMap = (dramerex.hk1) source;
        // An empty source returns target untouched. Otherwise, a target whose flag a is false is
        // first replaced by what b() returns, and that map, not target, receives the entries and
        // is returned.
        if (abstractMap.isEmpty()) {
            return mutableMap;
        }
        if (!mutableMap.a) {
            mutableMap = mutableMap.b();
        }
        if (mutableMap.a) {
            if (!abstractMap.isEmpty()) {
                mutableMap.putAll(abstractMap);
            }
            return mutableMap;
        }
        sx3.u();
        return null;
    }
}
