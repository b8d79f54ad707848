/*
 * Builds a HashSet copy of the types listed in ConstantsProvider once, at class load.
 */
package unnamed;

import java.util.Arrays;
import java.util.HashSet;

public abstract class StaticSetHolder
{
    public static final HashSet knownTypes;

    static {
        knownTypes = new HashSet(Arrays.asList(ConstantsProvider.types.toArray()));
    }
}
