/*
 * Converts between Java strings and UTF-8 byte arrays. encodeUtf8 writes into a caller's array
 * range and returns the offset just past the last byte written. If it meets a surrogate it cannot
 * pair, it hands the whole string to Utf8Encoder.writeUtf8 from the start of the range. decodeUtf8
 * checks the range, then builds chars from one- to four-byte sequences and fails through
 * Preconditions on any malformed input.
 */
package unnamed;

public final class Utf8Coder extends Utf8Encoder {

  @Override
  public final int encodeUtf8(String in, byte[] bytes, int offset, int length) {
    int utf16Length = in.length();
    int start = offset;
    // end is exclusive. Each branch checks that its full sequence fits before writing any byte.
    int end = offset + length;
    int i = 0;

    // Copy the leading ASCII run directly. This stops at the first non-ASCII character or when
    // the output buffer is full.
    while (i < utf16Length && i + offset < end) {
      char c = in.charAt(i);
      if (c >= 0x80) {
        break;
      }
      bytes[i + offset] = (byte) c;
      i++;
    }
    // Early exit: all written.
    if (i == utf16Length) {
      // An all-ASCII string returns offset plus its length; for example, "abc" at offset 5 returns
      // 8.
      return offset + utf16Length;
    }
    offset += i;

    for (; i < utf16Length; i++) {
      char c = in.charAt(i);
      if (c < 0x80 && offset < end) {
        bytes[offset++] = (byte) c;
      } else if (c < 0x0800 && offset <= end - 2) { // 11 bits, two UTF-8 bytes
        // 0xF << 6 is 0x3C0, whose low byte 0xC0 is the two-byte lead. For 'é' (0xE9) the bytes
        // are 0xC3 0xA9.
        bytes[offset++] = (byte) ((0xF << 6) | (c >>> 6));
        bytes[offset++] = (byte) (0x80 | (0x3F & c));
      } else if ((c < Character.MIN_SURROGATE || Character.MAX_SURROGATE < c)
          && offset <= end - 3) {
        // Non-surrogate char of up to 16 bits, three UTF-8 bytes
        bytes[offset++] = (byte) ((0xF << 5) | (c >>> 12));
        // With the 0xE0 lead written above, '€' (0x20AC) becomes 0xE2 0x82 0xAC.
        bytes[offset++] = (byte) (0x80 | (0x3F & (c >>> 6)));
        bytes[offset++] = (byte) (0x80 | (0x3F & c));
      } else if (offset <= end - 4) {
        // Surrogate pair, four UTF-8 bytes
        final char low;
        // A high surrogate at the end of the string, or one not followed by its low half, goes to
        // the general encoder, which restarts from the start of the range. The pre-increment
        // consumes the low half, so the loop skips it.
        if (i + 1 == in.length() || !Character.isSurrogatePair(c, (low = in.charAt(++i)))) {
          return Utf8Encoder.writeUtf8(in, bytes, start, length);
        }
        int codePoint = Character.toCodePoint(c, low);
        // For U+1F600 the four bytes are 0xF0 0x9F 0x98 0x80.
        bytes[offset++] = (byte) ((0xF << 4) | (codePoint >>> 18));
        bytes[offset++] = (byte) (0x80 | (0x3F & (codePoint >>> 12)));
        bytes[offset++] = (byte) (0x80 | (0x3F & (codePoint >>> 6)));
        bytes[offset++] = (byte) (0x80 | (0x3F & codePoint));
      } else if (Character.MIN_SURROGATE <= c && c <= Character.MAX_SURROGATE
          && (i + 1 == in.length() || !Character.isSurrogatePair(c, in.charAt(i + 1)))) {
        // Unpaired surrogate: hand over to the general encoder.
        return Utf8Encoder.writeUtf8(in, bytes, start, length);
      } else {
        // Reached when a valid character's bytes do not fit in what is left of the range.
        throw new ArrayIndexOutOfBoundsException(
            "Not enough space in output buffer to encode UTF-8 string");
      }
    }
    return offset;
  }

  @Override
  public final String decodeUtf8(byte[] array, int offheapExpiry, int size) {
    // ORing the index, the size and the remaining length gives a negative result if any of them is
    // negative, so one test catches a bad range. For example, index 8 and size 4 on a 10-byte
    // array gives -2.
    if ((offheapExpiry | size | array.length - offheapExpiry - size) < 0) {
      Preconditions.failFormat(
          "buffer length=%d, index=%d, size=%d", new Object[] {array.length, offheapExpiry, size});
      return null;
    }

    int offset = offheapExpiry;
    final int limit = offheapExpiry + size;

    // The result never has more chars than there are input bytes; the unused tail is cut off at
    // the end.
    char[] resultArr = new char[size];
    int resultPos = 0;

    // Leading ASCII run.
    while (offset < limit) {
      byte b = array[offset];
      if (b < 0) {
        break;
      }
      offset++;
      resultArr[resultPos++] = (char) b;
    }

    while (offset < limit) {
      // After the first non-ASCII byte, each pass decodes one sequence, chosen by the signed value
      // of its lead byte.
      byte byte1 = array[offset++];
      if (byte1 >= 0) {
        resultArr[resultPos++] = (char) byte1;
        // Copy any following ASCII run in one go.
        while (offset < limit) {
          byte b = array[offset];
          if (b < 0) {
            break;
          }
          offset++;
          resultArr[resultPos++] = (char) b;
        }
      } else if (byte1 < (byte) 0xE0) {
        // two-byte form
        if (offset >= limit) {
          // A two-byte lead that is the last byte of the range has no trailing byte, so it fails.
          Preconditions.fail("Protocol message had invalid UTF-8.");
          return null;
        }
        // Leads 0xC0 and 0xC1 would be overlong forms of ASCII, so they are rejected.
        if (byte1 < (byte) 0xC2 || Analytics.isNotTrailingByte(array[offset++])) {
          Preconditions.fail("Protocol message had invalid UTF-8.");
          return null;
        }
        resultArr[resultPos++] =
            (char) (((byte1 & 0x1F) << 6) | (array[offset - 1] & 0x3F));
      } else if (byte1 < (byte) 0xF0) {
        // three-byte form
        if (offset >= limit - 1) {
          Preconditions.fail("Protocol message had invalid UTF-8.");
          return null;
        }
        byte byte2 = array[offset++];
        byte byte3 = array[offset++];
        if (Analytics.isNotTrailingByte(byte2)
            // overlong? 5 most significant bits must not all be zero
            || (byte1 == (byte) 0xE0 && byte2 < (byte) 0xA0)
            // check for illegal surrogate codepoints
            || (byte1 == (byte) 0xED && byte2 >= (byte) 0xA0)
            || Analytics.isNotTrailingByte(byte3)) {
          Preconditions.fail("Protocol message had invalid UTF-8.");
          return null;
        }
        resultArr[resultPos++] =
            (char)
                (((byte1 & 0x0F) << 12)
                    | ((byte2 & 0x3F) << 6)
                    | (byte3 & 0x3F));
      } else {
        // four-byte form
        if (offset >= limit - 2) {
          Preconditions.fail("Protocol message had invalid UTF-8.");
          return null;
        }
        byte byte2 = array[offset++];
        byte byte3 = array[offset++];
        byte byte4 = array[offset++];
        // The code point must lie between 0x10000 and 0x10FFFF.
        if (Analytics.isNotTrailingByte(byte2)
            || (((((byte1 << 28) + (byte2 + 0x70)) >> 30) != 0)
                || Analytics.isNotTrailingByte(byte3)
                || Analytics.isNotTrailingByte(byte4))) {
          Preconditions.fail("Protocol message had invalid UTF-8.");
          return null;
        }
        int codepoint =
            ((byte1 & 0x07) << 18)
                | ((byte2 & 0x3F) << 12)
                | ((byte3 & 0x3F) << 6)
                | (byte4 & 0x3F);
        // Splits the code point into a high and a low surrogate; for example, U+1F600 gives 0xD83D
        // and 0xDE00.
        resultArr[resultPos++] = (char) ((codepoint >>> 10) + (Character.MIN_HIGH_SURROGATE - (Character.MIN_SUPPLEMENTARY_CODE_POINT >>> 10)));
        resultArr[resultPos++] = (char) ((codepoint & 0x03FF) + Character.MIN_LOW_SURROGATE);
      }
    }

    return new String(resultArr, 0, resultPos);
  }

}
