/*
 * A byte output stream whose backing arrays come from a ResourceHolder pool and go back to it.
 * Each write first calls ensureCapacity, which swaps in a larger pooled array before
 * ByteArrayOutputStream would grow its own. Close or finalization hands the current array back to
 * the pool.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public final class PooledByteArrayOutputStream extends ByteArrayOutputStream {
    public final ResourceHolder pool;

    @Override
    public final synchronized void write(byte[] bArr, int i, int i2) {
        this.ensureCapacity(i2);
        super.write(bArr, i, i2);
    }

    public PooledByteArrayOutputStream(ResourceHolder resourceHolder, int i) {
        this.pool = resourceHolder;
        // Requests at least 256 bytes: a size hint of 100 asks for 256, and a hint of 1000 asks
        // for 1000.
        this.buf = resourceHolder.evict(Math.max(i, 256));
    }

    @Override
    public final void close() throws IOException {
        this.pool.addToCache(this.buf);
        // buf is set to null after it goes back to the pool, so this stream no longer holds the
        // pooled array.
        this.buf = null;
        super.close();
    }

    public final void ensureCapacity(int i) {
        int i2 = this.count;
        if (i2 + i > this.buf.length) {
            ResourceHolder resourceHolder = this.pool;
            // Example: with count 200, writing 100 bytes into a 256-byte buffer asks the pool for
            // 600 bytes, copies the 200 written bytes over and returns the old array to the pool.
            byte[] evict = resourceHolder.evict((i2 + i) * 2);
            System.arraycopy(this.buf, 0, evict, 0, this.count);
            resourceHolder.addToCache(this.buf);
            this.buf = evict;
        }
    }

    @Override
    public final void finalize() {
        this.pool.addToCache(this.buf);
    }

    @Override
    public final synchronized void write(int i) {
        this.ensureCapacity(1);
        super.write(i);
    }
}
