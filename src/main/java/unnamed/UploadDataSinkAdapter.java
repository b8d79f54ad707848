/*
 * Lets an android.net.http upload sink be used where Cronet's org.chromium.net.UploadDataSink is
 * expected. Each of the four callbacks is forwarded unchanged to the wrapped delegate, and the
 * adapter keeps no state of its own.
 */
package unnamed;

import org.chromium.net.UploadDataSink;

public final class UploadDataSinkAdapter extends UploadDataSink {
    public final android.net.http.UploadDataSink delegate;

    public UploadDataSinkAdapter(final android.net.http.UploadDataSink delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onRewindError(final Exception error) {
        delegate.onRewindError(error);
    }

    @Override
    public void onRewindSucceeded() {
        delegate.onRewindSucceeded();
    }

    @Override
    public void onReadError(final Exception error) {
        delegate.onReadError(error);
    }

    @Override
    public void onReadSucceeded(final boolean finalChunk) {
        delegate.onReadSucceeded(finalChunk);
    }
}
