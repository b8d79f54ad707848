/*
 * Sink contract whose redeclared close and flush throw no checked IOException, so callers need not
 * catch one.
 */
package unnamed;

import java.io.Closeable;
import java.io.Flushable;

public interface DataSink extends Closeable, Flushable {
    @Override
    void close();

    @Override
    void flush();

    SinkTimeout timeout();

    void write2(DataBuffer buffer, long byteCount);
}
