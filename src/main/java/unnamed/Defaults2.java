/*
 * Holds one shared ek1 constant built from tn3.STRING twice and an empty string.
 */
package unnamed;

import dramerex.ek1;
import dramerex.tn3;

public abstract class Defaults2 {
   public static final ek1 stringMapEntry = new ek1(tn3.STRING, tn3.STRING, "");
}
