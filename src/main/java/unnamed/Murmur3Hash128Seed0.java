/*
 * Stateless marker whose instances are all equal. equals accepts any instance of the class,
 * hashCode uses the class object's hash, and toString reports the fixed seed 0.
 */
package unnamed;

import java.io.Serializable;

public final class Murmur3Hash128Seed0 extends ArrayUtils implements Serializable {
    public static final int SEED;

    static {
        SEED = 0;
        int loadedSeed = HashSeeds.seed;
    }

    @Override
    public boolean equals(Object o) {
        return (o instanceof Murmur3Hash128Seed0);
    }

    @Override
    public int hashCode() {
        return Murmur3Hash128Seed0.class.hashCode();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("Hashing.murmur3_128(").append(SEED).append(")");
        return sb.toString();
    }
}
