package unnamed;

public final class MapUtils {

    /**
     * Puts the entries of the second map into the first one, copying the first one if it is not mutable.
     */
    public static ImmutableHashMap mergeMaps(Object original, Object toAppend) {
        ImmutableHashMap originalMap = (ImmutableHashMap) original;
        ImmutableHashMap mapToAppend = (ImmutableHashMap) toAppend;
        ImmutableHashMap mutableMap = originalMap;

        // With nothing to append, the original is returned as is, even when immutable. Otherwise
        // an immutable original is copied, so callers must use the returned map.
        if (!mapToAppend.isEmpty()) {
            if (!originalMap.mutable) {
                mutableMap = originalMap.mutableCopy();
            }

            mutableMap.checkMutable();
            if (!mapToAppend.isEmpty()) {
                mutableMap.putAll(mapToAppend);
            }
        }

        return mutableMap;
    }

}
