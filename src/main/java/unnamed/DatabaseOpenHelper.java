/*
 * Closeable contract that exposes a database name, a write-ahead logging switch and an lm1
 * delegate.
 */
package unnamed;

import java.io.Closeable;

public interface DatabaseOpenHelper extends Closeable {
    String getDatabaseName();
    void setWriteAheadLoggingEnabled(boolean enabled);
    lm1 getDelegate();
}
