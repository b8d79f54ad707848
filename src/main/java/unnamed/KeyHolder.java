/*
 * Wraps a single KeyValue so holders compare and hash by that key. equals accepts only an object
 * of exactly this class with an equal key, and toString goes through the shared ObjectFormatter.
 */
package unnamed;

import java.util.Arrays;

public final class KeyHolder {
    public final KeyValue key;

    public KeyHolder(KeyValue key) {
        this.key = key;
    }

    public final int classHash() {
        return KeyHolder.class.toString().hashCode();
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj == null || !obj.getClass().equals(KeyHolder.class)) {
            return false;
        }
        KeyValue otherKey = ((KeyHolder) obj).key;
        KeyValue ownKey = this.key;
        return ownKey == otherKey || ownKey.equals(otherKey);
    }

    @Override
    public final int hashCode() {
        // The class-name hash is constant, and equal keys give equal Arrays.hashCode values, so
        // equal holders hash equally.
        return (classHash() * 31) + Arrays.hashCode(new Object[]{this.key});
    }

    @Override
    public final String toString() {
        return ObjectFormatter.instance.format(this, false);
    }
}
