/*
 * Packs 4-byte integers into a 512-byte buffer that is written to the file stream each time it
 * fills; writeSegment emits a run of consecutive numbers closed by -2.
 */
package unnamed;

import java.io.FileOutputStream;
import java.io.IOException;

public final class BufferedFileWriter extends BlockStore {
    public static final Logger2 LOG = LoggerFactory.getLogger();
    public byte[] buffer;
    public int bufferPos;
    public BufferSink encoder;
    public FileOutputStream output;
    public int total;

    public final void flushBuffer() throws IOException {
        if (this.bufferPos >= 512) {
            this.output.write(this.buffer);
            this.buffer = new byte[512];
            this.bufferPos = 0;
        }
    }

    /**
     * Writes start+1 through start+length-1 and then -2, filling only the buffer's free room per
     * pass: start=10, length=3 writes 11, 12, -2; length 0 or 1 writes only -2.
     */
    public final void writeSegment(int start, int length) throws IOException {
        int left = length - 1;
        int pos = start + 1;
        while (left > 0) {
            int numberToChange = Math.min(left, (512 - this.bufferPos) / 4);
            for (int i = 0; i < numberToChange; i++) {
                FragmentBase.writeIntLE(this.buffer, pos, this.bufferPos);
                this.bufferPos += 4;
                pos++;
            }
            left -= numberToChange;
            flushBuffer();
        }
        FragmentBase.writeIntLE(this.buffer, -2, this.bufferPos);
        this.bufferPos += 4;
        flushBuffer();
    }
}
