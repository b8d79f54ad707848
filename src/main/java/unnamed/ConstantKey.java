/*
 * A stateless key: every instance equals every other, and all share one hash derived from the
 * class.
 */
package unnamed;

import java.util.Arrays;

public final class ConstantKey implements LookupKey
{
    @Override
    public final boolean equals(final Object o) {
        return o instanceof ConstantKey;
    }
    
    @Override
    public final int hashCode() {
        return Arrays.hashCode(new Object[] { ConstantKey.class });
    }
}
