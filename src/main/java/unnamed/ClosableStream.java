/*
 * Wraps an input stream with a key and closes it at most once: the closed flag turns later close
 * calls into no-ops, and an IOException from closing is swallowed.
 */
package unnamed;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

public final class ClosableStream implements Closeable {
	public final Object key;
	public final InputStream inputStream;
	public boolean closed;

	public ClosableStream(Object key, InputStream inputStream) {
		this.key = key;
		this.inputStream = inputStream;
		this.closed = false;
	}

	@Override
	public final void close() {
		if (!closed) {
			int logLevel = DebugConfig.logLevel;
			InputStream stream = inputStream;
			// A null stream is still marked closed.
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException ignored) {
				}
			}

			closed = true;
		}
	}
}
