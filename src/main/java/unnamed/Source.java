package unnamed;

import java.io.Closeable;

/**
 * Closeable contract: read takes a sink and a byte count, and timeout returns an op3.
 */
public interface Source extends Closeable {
   long read(ot sink, long byteCount);

   op3 timeout();
}
