package unnamed;

public final class MapMerger {
    // Puts all entries of the second map into the first, copying the first one if it is not mutable
    public static LiteMap merge(Object object, Object object2) {
        LiteMap target = (LiteMap) object;
        LiteMap source = (LiteMap) object2;
        // An empty source returns the target unchanged, even if it is immutable. Otherwise the
        // result may be a new copy, so callers must use the returned map.
        if (!source.isEmpty()) {
            if (!target.isMutable) {
                target = target.mutableCopy();
            }
            target.ensureMutable();
            if (!source.isEmpty()) {
                target.putAll(source);
            }
        }
        return target;
    }
}
