/*
 * Writes JSON pretty-print line breaks. writeIndented emits the newline string, then two spaces
 * per level from a prefilled 32-char buffer. NEWLINE uses the system line separator, falling back
 * to "\n" if reading it throws.
 */
package unnamed;

import java.io.Serializable;

public final class Indentation implements Serializable
{
    public static final Indentation NEWLINE;

    public final String newline;

    public final char[] spaces;

    public final int indentWidth;

    static {
        String tmp = "\n";
        try {
            tmp = System.getProperty("line.separator");
        } catch (Throwable t) { }
        NEWLINE = new Indentation(tmp);
    }

    public Indentation(String nl)
    {
        indentWidth = 2;
        spaces = new char[32]; // 2 x 16
        int offset = 0;
        for (int i = 0; i < 16; ++i) {
            String INDENT = "  ";
            INDENT.getChars(0, 2, spaces, offset);
            offset += 2;
        }
        newline = nl;
    }

    public final void writeIndented(JsonGeneratorBase jgen, int level) {
        jgen.writeRawValue(newline);
        if (level > 0) {
            int max = spaces.length;
            int n = level * indentWidth;
            // Levels above 16 write the buffer in full chunks: level 20 needs 40 spaces, written
            // as 32 and then 8.
            while (n > max) {
                jgen.writeRaw(spaces, max);
                n -= max;
            }
            jgen.writeRaw(spaces, n);
        }
    }
}
