/*
 * Abstract UTF-8 codec: subclasses supply encodeUtf8 and decodeUtf8. utf8Length counts encoded
 * bytes, and writeUtf8 copies a string's UTF-8 bytes into a buffer at an offset.
 */
package unnamed;

import dramerex.oi3;
import dramerex.pi3;

import java.nio.charset.StandardCharsets;

public abstract class Utf8Encoder {

  public abstract int encodeUtf8(
      String input, byte[] output, int offset, int length);

  public abstract String decodeUtf8(byte[] bytes, int offset, int length);

  public int utf8Length(String sequence) {
    int utf16Length = sequence.length();
    int result = utf16Length;

    // This loop optimizes for pure ASCII.
    int i = 0;
    while (i < utf16Length && sequence.charAt(i) < 0x80) {
      i++;
    }

    // This loop optimizes for chars less than 0x800.
    for (; i < utf16Length; i++) {
      char c = sequence.charAt(i);
      if (c < 0x800) {
        // (0x7f - c) is negative for c above 0x7f, so the shift yields 1: 'é' (0xE9) adds one byte
        // to its char, giving two.
        result += ((0x7f - c) >>> 31); // branch free!
      } else {
        try {
          // From the first char at or above 0x800, the rest of the string is handed to pi3.a and
          // its result added; oi3 falls back to a full getBytes count.
          result += pi3.a(sequence, i);
        } catch (oi3 e) {
          return sequence.getBytes(StandardCharsets.UTF_8).length;
        }
        break;
      }
    }

    // Check if the length overflowed.
    if (result < utf16Length) {
      LogUtils.logError(
          HashUtils.appendLong(result + (1L << 32), "UTF-8 length does not fit in int: "));
      return 0;
    }
    return result;
  }

  public static int writeUtf8(String src, byte[] dst, int offset, int byteCount) {
    byte[] bytes = src.getBytes(StandardCharsets.UTF_8);
    int length = bytes.length;
    // Throws when the encoded length exceeds byteCount. Otherwise returns the end offset, so 6
    // bytes written at offset 10 return 16.
    if (length > byteCount) {
      throw new ArrayIndexOutOfBoundsException("Not enough space in output buffer to encode UTF-8 string");
    }
    System.arraycopy(bytes, 0, dst, offset, length);
    return offset + bytes.length;
  }
}
