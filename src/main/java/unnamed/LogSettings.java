/*
 * Holds one shared dramerex.ek1 built when the class loads from two dramerex.tn3 constants and
 * dramerex.x8.p().
 */
package unnamed;

public abstract class LogSettings {
    public static final dramerex.ek1 defaultLogger = new dramerex.ek1(dramerex.tn3.STRING, dramerex.tn3.MESSAGE, dramerex.x8.p());
}
