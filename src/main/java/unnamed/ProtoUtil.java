/*
 * Provides shared protobuf helpers: a UTF-8 charset and a zero-length byte array built once in the
 * static initializer, a long-to-int hash, and a null check that hands failures to
 * NullChecks.reportNull.
 */
package unnamed;

import com.google.protobuf.InvalidProtocolBufferException;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;

public abstract class ProtoUtil {
    public static final Charset utf8Charset;
    public static final byte[] emptyBytes;

    /**
     * The high 32 bits are folded into the low ones, the same scheme Long.hashCode uses. So 1L <<
     * 32 hashes to 1, and -1L hashes to 0.
     */
    public static int hashLong(long j) {
        return (int) (j ^ (j >>> 32));
    }

    public static void checkNotNull(Object obj, String errorMessage) {
        if (obj != null) {
            return;
        }
        // A null value is passed with the message to NullChecks.reportNull, while a non-null value
        // returns at once.
        NullChecks.reportNull(errorMessage);
    }

    static {
        Charset.forName("US-ASCII");
        Charset utf8 = Charset.forName("UTF-8");
        utf8Charset = utf8;
        Charset.forName("ISO-8859-1");
        byte[] bytes = new byte[0];
        emptyBytes = bytes;
        ByteBuffer.wrap(bytes);
        com.google.protobuf.a decoder = new com.google.protobuf.a(bytes, 0, 0, false);
        // A failure from the decoder over the empty array goes to
        // ErrorThrowers.throwIllegalArgumentWrapping while the class is being initialized.
        try {
            decoder.g(0);
        } catch (InvalidProtocolBufferException e) {
            ErrorThrowers.throwIllegalArgumentWrapping(e);
        }
    }
}
