/*
 * Input stream that first serves bytes from a pooled buffer, from the start position up to limit,
 * and then reads from the underlying source. When the buffered bytes are used up, skipped or the
 * stream is closed, the buffer goes back to pool.a exactly once and buffer becomes null. From then
 * on every call is passed to source. mark and reset act only once the buffer is gone.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

public final class PooledInputStream extends InputStream {
   public final ft1 pool;
   public final int limit;
   public final InputStream source;
   public byte[] buffer;
   public int position;

   public PooledInputStream(ft1 pool, InputStream source, byte[] buffer, int start, int limit) {
      this.pool = pool;
      this.source = source;
      this.buffer = buffer;
      this.position = start;
      this.limit = limit;
   }

   public int read(byte[] bytes) throws IOException {
      return this.read(bytes, 0, bytes.length);
   }

   public int available() throws IOException {
      // While buffered, only the bytes left in the buffer are counted, not what source could add.
      return this.buffer != null ? this.limit - this.position : this.source.available();
   }

   public void close() throws IOException {
      this.releaseBuffer();
      this.source.close();
   }

   // Hands the buffered bytes back to the pool once they are used up.
   public final void releaseBuffer() {
      if (this.buffer != null) {
         byte[] released = this.buffer;
         this.buffer = null;
         this.pool.a(released);
      }
   }

   public synchronized void mark(int readLimit) {
      if (this.buffer == null) {
         this.source.mark(readLimit);
      }
   }

   public boolean markSupported() {
      return this.buffer == null && this.source.markSupported();
   }

   public int read() throws IOException {
      if (this.buffer != null) {
         // This assumes position is below limit whenever buffer is non-null, which holds because
         // the buffer is released on reaching limit.
         byte value = this.buffer[this.position++];
         if (this.position >= this.limit) {
            this.releaseBuffer();
         }

         // Masking turns the signed byte into 0..255, so a stored -1 is returned as 255 rather
         // than as end of stream.
         return value & 255;
      } else {
         return this.source.read();
      }
   }

   public int read(byte[] bytes, int offset, int length) throws IOException {
      if (this.buffer != null) {
         int remaining = this.limit - this.position;
         // A request is cut to the buffered remainder rather than continued into source. With 3
         // bytes left and 10 asked, 3 are returned, and the next call reads from source.
         if (length > remaining) {
            length = remaining;
         }

         System.arraycopy(this.buffer, this.position, bytes, offset, length);
         this.position += length;
         if (this.position >= this.limit) {
            this.releaseBuffer();
         }

         return length;
      } else {
         return this.source.read(bytes, offset, length);
      }
   }

   public synchronized void reset() throws IOException {
      if (this.buffer == null) {
         this.source.reset();
      }

   }

   public long skip(long count) throws IOException {
      long skipped = 0L;
      if (this.buffer != null) {
         skipped = (long)(this.limit - this.position);
         // With 5 bytes buffered, skipping 3 just moves position. Skipping 8 releases the buffer,
         // skips 3 from source, and returns 5 plus whatever source skipped.
         if (skipped > count) {
            this.position += (int)count;
            return count;
         }

         this.releaseBuffer();
         count -= skipped;
      }

      if (count > 0L) {
         skipped += this.source.skip(count);
      }

      return skipped;
   }
}
