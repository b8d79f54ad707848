/*
 * UTF-8 codec: encoding delegates to Utf8Encoder.writeUtf8, and decoding uses the standard decoder
 * but rejects byte ranges that are not valid UTF-8.
 */
package unnamed;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class Utf8Processor extends Utf8Encoder {

  @Override
  public final int encodeUtf8(String in, byte[] out, int offset, int length) {
    return Utf8Encoder.writeUtf8(in, out, offset, length);
  }

  @Override
  public final String decodeUtf8(byte[] buffer, int offset, int size) {
    String s = new String(buffer, offset, size, StandardCharsets.UTF_8);
    // The standard decoder turns malformed bytes into U+FFFD; re-encoding and comparing with the
    // input tells a genuine U+FFFD apart from a substitution.
    if (s.indexOf('\ufffd') >= 0) {
      // Decoding failed. Check if it was valid.
      if (!Arrays.equals(
          s.getBytes(StandardCharsets.UTF_8), Arrays.copyOfRange(buffer, offset, size + offset))) {
        // null is returned only if ProtocolErrors.fail returns instead of throwing.
        ProtocolErrors.fail("Protocol message had invalid UTF-8.");
        return null;
      }
    }
    return s;
  }
}
