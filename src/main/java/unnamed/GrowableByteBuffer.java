/*
 * Collects bytes in an array that grows on demand. getPosition reports the count written, and
 * writeTo sends only that many bytes to a file.
 */
package unnamed;

import java.io.FileOutputStream;
import java.io.IOException;

public final class GrowableByteBuffer implements BufferSink {
    public byte[] buffer;
    public int growthStep;
    public int size;

    static {
        RuntimeSetup.init();
    }

    @Override
    public final void close() {
    }

    @Override
    public final int getPosition() {
        return this.size;
    }

    /**
     * Overwrites bytes in place without changing size.
     */
    @Override
    public final void writeAt(int position, byte[] data) {
        System.arraycopy(data, 0, this.buffer, position, data.length);
    }

    @Override
    public final void writeTo(FileOutputStream fileOutputStream) throws IOException {
        fileOutputStream.write(this.buffer, 0, this.size);
    }

    @Override
    public final void write(byte[] data) {
        // The buffer grows by growthStep per pass until the data fits. For example, with an 8-byte
        // buffer, step 4 and size 6, a 5-byte write needs 11, so one pass grows the buffer to 12
        // and size becomes 11.
        while (true) {
            int position = this.size;
            byte[] current = this.buffer;
            int length = data.length + position;
            if (length <= current.length) {
                System.arraycopy(data, 0, current, position, data.length);
                this.size += data.length;
                return;
            }
            byte[] grown = new byte[current.length + this.growthStep];
            System.arraycopy(current, 0, grown, 0, position);
            this.buffer = grown;
        }
    }
}
