/*
 * Converts between JSON and Boolean values. Reading accepts a null token, a string token or a
 * boolean token, and writing always emits a JSON boolean.
 */
package unnamed;

import java.io.IOException;

public class BooleanTypeAdapter extends JsonValueAdapter {
    @Override
    public final Object read(JsonInput reader) {
        int token = reader.peekToken();
        // When peekToken gives 9, the value is consumed with skipNull and null is returned,
        // without reading a boolean.
        if (token == 9) {
            reader.skipNull();
            return null;
        }

        // A token of 6 is read as text and passed to Boolean.parseBoolean, so "TRUE" gives true
        // and any other text, such as "yes", gives false.
        if (token == 6) {
            String jsonTokenType = reader.readString();
            return Boolean.parseBoolean(jsonTokenType);
        }
        else {
            return reader.readBoolean();
        }
    }

    @Override
    public final void write(JsonOutput writer, Object value)
            throws IOException {
        // The cast throws ClassCastException for a non-Boolean value, while a null value passes
        // the cast unchanged.
        Boolean currentValue = (Boolean) value;
        writer.writeBoolean(currentValue);
    }
}
