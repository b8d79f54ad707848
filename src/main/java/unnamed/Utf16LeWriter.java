/*
 * Writes a string into a byte array as UTF-16 little-endian, using Java's UnicodeLittle charset
 * and dropping the byte order mark it prepends.
 */
package unnamed;

import java.io.UnsupportedEncodingException;

public abstract class Utf16LeWriter {
    public static final String CHARSET_NAME;

    static {
        LoggerFactory.ensureInitialized();
        CHARSET_NAME = "UnicodeLittle";
    }

    public static void writeUtf16Le(int i, String string, byte[] bArr) {
        byte[] bytes;
        try {
            bytes = string.getBytes(CHARSET_NAME);
            // Strip the two-byte order mark the encoder may prepend
            if (bytes.length == string.length() * 2 + 2) {
                // E.g. "ab" encodes to 6 bytes, matching 2 × 2 + 2, so the 4 bytes after the mark
                // are kept.
                byte[] bArr2 = new byte[bytes.length - 2];
                System.arraycopy(bytes, 2, bArr2, 0, bArr2.length);
                bytes = bArr2;
            }
        } catch (UnsupportedEncodingException unused) {
            bytes = null;
        }
        // The destination needs 2 × length bytes from offset i: "ab" at i = 4 fills bytes 4 to 7,
        // and an array that is too small makes arraycopy throw.
        System.arraycopy(bytes, 0, bArr, i, bytes.length);
    }
}
