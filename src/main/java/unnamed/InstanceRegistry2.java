/*
 * Holds a single static, insertion-ordered set of instances that is shared across the process.
 */
package unnamed;

import java.util.LinkedHashSet;

public abstract class InstanceRegistry2 {

   public static final LinkedHashSet instances = new LinkedHashSet();

}
