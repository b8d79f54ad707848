/*
 * Adapts a platform android.net.http.QuicException to Cronet's QuicException type: message and
 * cause come from the wrapped exception, error code and retryability are read through the
 * NetworkExceptionWrapper, and close source, detailed QUIC code and internal code are fixed at 0,
 * 0 and -1.
 */
package unnamed;

import org.chromium.net.QuicException;

public final class CronetQuicException extends QuicException {
    public final NetworkExceptionWrapper details;

    @Override
    public final int getConnectionCloseSource() {
        return 0;
    }

    @Override
    public final int getQuicDetailedErrorCode() {
        return 0;
    }

    public CronetQuicException(android.net.http.QuicException quicException) {
        super(quicException.getMessage(), quicException);
        this.details = new NetworkExceptionWrapper(quicException, true);
    }

    @Override
    public final int getErrorCode() {
        return this.details.exception.getErrorCode();
    }

    @Override
    public final int getCronetInternalErrorCode() {
        this.details.getClass();
        return -1;
    }

    @Override
    public final boolean immediatelyRetryable() {
        return this.details.exception.isImmediatelyRetryable();
    }
}
