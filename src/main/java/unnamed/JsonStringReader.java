/*
 * Reads the current JSON token's text as a string. When the validator returns a message, it is
 * thrown as a read error at the reader's location; otherwise the reader advances past the token.
 * Parse failures are rethrown as read errors.
 */
package unnamed;

import com.dropbox.core.json.JsonReadException;
import com.fasterxml.jackson.core.JsonParseException;

public final class JsonStringReader extends com.dropbox.core.json.a
{
    @Override
    public final Object d(final JsonTokenReader reader) throws JsonReadException {
        try {
            // Keeps the checked exception reachable for the catch below
            if (false) {
                throw (JsonParseException) null;
            }
            final String text = reader.getText();
            final String error = StringValidator.validate(text);
            if (error != null) {
                throw new JsonReadException(error, reader.getLocation());
            }
            reader.nextToken();
            return text;
        }
        catch (JsonParseException e) {
            throw JsonReadException.b(e);
        }
    }
}
