/*
 * Holds one static, insertion-ordered set shared by the whole process.
 */
package unnamed;

import java.util.LinkedHashSet;

public abstract class ActiveRegistry {
    public static final LinkedHashSet registry = new LinkedHashSet();
}
