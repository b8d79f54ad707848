/*
 * Encodes one main string and a list of extra strings into a byte array as UTF-16LE. appendText
 * must run first, because it sets the text, the header flag and totalSize, which sizes the output.
 * toBytes writes an optional two-byte length header and a flag byte of 1 before the text. Then,
 * for each string in strings, it writes the matching offset from offsets, a flag byte and the
 * string's characters. Strings longer than one record can hold are cut, and appendText reports how
 * many characters were left out.
 */
package unnamed;

import java.util.ArrayList;

public final class StringChunkEncoder extends BaseRequest {
    public String text;
    public boolean withHeader;
    public int textLength;
    public byte[] buffer;
    public int totalSize;
    public final ArrayList strings;
    public final ArrayList offsets;

    public StringChunkEncoder() {
        super(NetworkConfig.defaultConfig);
        this.totalSize = 0;
        this.strings = new ArrayList(50);
        this.offsets = new ArrayList(50);
    }

    @Override
    public final byte[] toBytes() {
        byte[] result;
        // The buffer is exactly totalSize bytes, so every entry in strings must already be counted
        // in totalSize or the writes run past the end.
        result = new byte[this.totalSize];
        this.buffer = result;

        int offset;
        int textLen;
        int stringIndex;

        // With the header, bytes 0 and 1 hold the text length, byte 2 is the flag and the text
        // starts at 3; without it the flag is byte 0 and the text starts at 1.
        if (this.withHeader) {
            FragmentBase.writeInt(this.buffer, this.textLength, 0);
            offset = 2;
            this.buffer[offset] = 1;
            offset = 3;
        } else {
            offset = 1;
            this.buffer[0] = (byte) 1;
        }

        Utf16LeWriter.writeUtf16Le(offset, this.text, this.buffer);

        stringIndex = 0;
        // Each character takes two bytes, so a five-character text with the header ends at 3 + 10
        // = 13.
        textLen = offset + this.text.length() * 2;

        for (Object item : this.strings) {
            String entry = (String) item;
            int entryOffset = (Integer) this.offsets.get(stringIndex);
            // Each entry takes 2 bytes for its offset, 1 flag byte and 2 bytes per character, so
            // the cursor moves by 2 times the length plus 3.
            FragmentBase.writeInt(this.buffer, entryOffset, textLen);
            this.buffer[textLen + 2] = (byte) 1;
            Utf16LeWriter.writeUtf16Le(textLen + 3, entry, this.buffer);
            textLen += entry.length() * 2 + 3;
            ++stringIndex;
        }

        return this.buffer;
    }

    /**
     * Computes the record size for the text. If it fits in 8224 bytes, it keeps the whole text,
     * adds the size to totalSize and returns 0.
     */
    public final int appendText(String text, boolean withHeader) {
        int maxSize;
        int cut;

        this.withHeader = withHeader;
        this.textLength = text.length();

        if (!this.withHeader) {
            maxSize = 1 + 2 * text.length();
        } else {
            maxSize = 3 + 2 * text.length();
        }

        if (maxSize <= 8224) {
            this.text = text;
            this.totalSize += maxSize;
            return 0;
        } else {
            // Cut points make the record exactly 8223 bytes: 3 + 2 * 4110 with the header or 1 + 2
            // * 4111 without. totalSize is replaced rather than added to, and a 5000-character
            // text with the header returns 890.
            cut = this.withHeader ? 4110 : 4111;
            this.text = text.substring(0, cut);
            this.totalSize = 8223;
            // number of characters that did not fit
            return text.length() - cut;
        }
    }
}
