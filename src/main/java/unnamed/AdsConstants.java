/*
 * Shares one static ek1 instance built from two tn3.STRING arguments.
 */
package unnamed;

import dramerex.ek1;
import dramerex.tn3;

public abstract class AdsConstants
{
    public static final ek1 emptyString = new ek1(tn3.STRING, tn3.STRING, "");
}
