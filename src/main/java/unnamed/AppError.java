/*
 * Unchecked Error with a message and optional cause; catch (Exception) blocks do not catch it.
 */
package unnamed;

public final class AppError extends Error {
    public AppError(String s) {
        super(s);
    }

    public AppError(String s, Throwable e) {
        super(s, e);
    }
}
