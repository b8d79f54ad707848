/*
 * Picks, once during class initialization, the value stored in MAIN_DISPATCHER. Unless the system
 * property kotlinx.coroutines.main.delay parses as true, xi0.k is used; otherwise cb2.a is used,
 * with xi0.k as the fallback when that is null. A SecurityException while reading the property
 * counts as unset.
 */
package unnamed;

public abstract class MainDispatchers {
    public static final ok0 MAIN_DISPATCHER;

    static {
        String oo = null;
        int i = wm3.a; // forces class initialization
        try {
            oo = System.getProperty("kotlinx.coroutines.main.delay");
        }
        catch (SecurityException securityException) {
        }
        ok0 delay;
        if (oo == null || !Boolean.parseBoolean(oo)) {
            delay = xi0.k;
        } else {
            DefaultDispatcher defaultDispatcher = dn0.a; // forces class initialization
            vq1 main = cb2.a;
            delay = main;
            vq1 immediate = main.e;
            if (delay == null) {
                delay = xi0.k;
            }
        }
        MAIN_DISPATCHER = delay;
    }
}
