/*
 * Holds one shared AuthState2 built at class load, plus a static flag.
 */
package unnamed;

public abstract class DefaultSettings {

    public static AuthState2 defaults;
    public static boolean enabled;

    static {
        defaults = new AuthState2(null, null, null, null, null, null, 0, null, null, 0, 8191);
    }
}
