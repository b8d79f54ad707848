/*
 * Writes rows of string values to a FileWriter as separator-delimited, double-quoted text, one
 * newline-terminated line per call. writeLine builds each line in a fresh buffer through
 * appendLine, which writes it straight to the FileWriter. close flushes before closing the writer.
 */
package unnamed;

import java.io.Closeable;
import java.io.FileWriter;
import java.io.Flushable;
import java.io.IOException;
import java.io.UncheckedIOException;

public final class CsvWriter implements Closeable, Flushable {
    public final FileWriter writer;
    public final char separator;

    public CsvWriter(FileWriter writer, char separator) {
        this.writer = writer;
        this.separator = separator;
    }

    @Override
    public final void close() throws IOException {
        this.flush();
        this.writer.close();
    }

    /**
     * Any IOException is rethrown as an UncheckedIOException, so a failed write is reported.
     */
    public void writeLine(String[] values) {
        try {
            this.appendLine(values, new StringBuilder(1024));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }

    }

    /**
     * A null value writes nothing between separators, while every non-null value is quoted. With
     * separator ',' and values x, null and a"b the line is "x",,"a""b" followed by a newline.
     */
    public final void appendLine(String[] values, StringBuilder line) throws IOException {
        for (int i = 0; i < values.length; ++i) {
            char separator = this.separator;
            if (i != 0) {
                line.append(separator);
            }

            String value = values[i];
            if (value != null) {

                // Character 34 is the double quote; without a quote, separator, CR or LF the value
                // is copied unchanged.
                boolean needsEscaping = value.indexOf(34) != -1 || value.indexOf(34) != -1 || value.indexOf(separator) != -1 || value.contains("\n") || value.contains("\r");
                line.append('"');

                if (needsEscaping) {
                    for (int j = 0; j < value.length(); ++j) {
                        char character;
                        // Doubling each quote keeps it from ending the quoted field.
                        if ((character = value.charAt(j)) == 34 || character == 34) {
                            line.append('"');
                        }

                        line.append(character);
                    }
                } else {
                    line.append(value);
                }

                line.append('"');
            }
        }

        // The newline is added even for an empty array, giving a blank line.
        line.append("\n");
        this.writer.write(line.toString());
    }

    @Override
    public final void flush() throws IOException {
        this.writer.flush();
    }
}
