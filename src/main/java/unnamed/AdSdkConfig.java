/*
 * Exposes one static ek1, created once at class load from tn3.STRING, tn3.MESSAGE and em1.p().
 */
package unnamed;

import dramerex.ek1;
import dramerex.em1;
import dramerex.tn3;

public abstract class AdSdkConfig {

    public static final ek1 config =
        new ek1(
            tn3.STRING,
            tn3.MESSAGE,
            em1.p());
}
