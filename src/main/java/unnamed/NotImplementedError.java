/*
 * Error for unimplemented operations; the int constructor always uses a fixed message.
 */
package unnamed;

public final class NotImplementedError extends Error {
    public NotImplementedError(String message) {
        super(message);
    }

    public NotImplementedError(int defaultsMask) {
        super("An operation is not implemented.");
    }

}
