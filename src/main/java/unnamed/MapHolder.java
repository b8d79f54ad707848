/*
 * Wraps a Map and delegates equals, hashCode and toString to it, so two holders are equal exactly
 * when their maps are equal. EMPTY wraps an unmodifiable empty HashMap.
 */
package unnamed;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Wrapper around a map, compared by its contents.
 */
public final class MapHolder {
    public final Map entries;
    public static final MapHolder EMPTY = new MapHolder(
            Collections.unmodifiableMap(new HashMap<>()));

    public MapHolder(final Map entries) {
        this.entries = entries;
    }

    @Override
    public final boolean equals(final Object obj) {
        if (!(obj instanceof MapHolder)) {
            return false;
        }
        MapHolder other = (MapHolder) obj;
        // entries must be non-null, since equals, hashCode and toString all dereference it.
        return this.entries.equals(other.entries);
    }

    @Override
    public final int hashCode() {
        return entries.hashCode();
    }

    @Override
    public final String toString() {
        return this.entries.toString();
    }
}
