/*
 * Reads an app key from the current JSON token and accepts it only when AppInfoChecks reports no
 * format error for it.
 */
package unnamed;

import com.dropbox.core.json.JsonReadException;
import com.fasterxml.jackson.core.JsonParseException;

public final class AppKeyJsonReader extends com.dropbox.core.json.a {

    @Override
    public final Object d(JsonInput parser) throws JsonReadException {
        try {
            String key = parser.getText();
            String error = AppInfoChecks.getKeyFormatError(key);
            if (error == null) {
                // The parser advances past the key only on success, so a returned key leaves the
                // parser on the following token.
                parser.nextToken();
                return key;
            }
            throw new JsonReadException("bad format for app key: ".concat(error), parser.getLocation());
        } catch (JsonParseException e) {
            // Low-level parse errors are rethrown wrapped as JsonReadException, so callers handle
            // a single exception type.
            throw JsonReadException.b(e);
        }
    }
}
