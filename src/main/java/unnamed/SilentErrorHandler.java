/*
 * AbstractJob whose handleError returns false for every error; its constructor passes both
 * arguments straight to the superclass.
 */
package unnamed;

public final class SilentErrorHandler extends AbstractJob {
    @Override
    public final boolean handleError(Throwable error) {
        return false;
    }

    public SilentErrorHandler(Continuation2 continuation2, OwnerRef ownerRef) {
        super(continuation2, ownerRef);
    }
}
