/*
 * Reads a JSON object of Dropbox credential fields into a DbxCredential, keeping access_token,
 * expires_at, refresh_token, app_key and app_secret. It skips any other field, and it fails when
 * access_token is absent.
 */
package unnamed;

import com.dropbox.core.json.JsonReadException;
import com.dropbox.core.json.a;

public final class OAuthTokenDeserializer extends a {
    @Override
    public final Object d(JsonParser parser) throws JsonReadException {
        JsonLocation location = a.b(parser);
        String accessToken = null;
        Long expiresAt = null;
        String refreshToken = null;
        String appKey = null;
        String appSecret = null;
        // The loop runs while the current token is a field name; the field name is read, and then
        // n() moves the parser onto its value.
        while (((BaseJsonParser) parser).currentToken == JsonToken.FIELD_NAME) {
            String fieldName = parser.g();
            parser.n();
            try {
                if (fieldName.equals("access_token")) {
                    a stringReader = a.c;
                    // The field's current value is passed to the reader along with its name, so
                    // the reader sees any value already read for the same field.
                    accessToken = (String) stringReader.e(parser, accessToken, fieldName);
                } else if (fieldName.equals("expires_at")) {
                    a longReader = a.a_3;
                    expiresAt = (Long) longReader.e(parser, expiresAt, fieldName);
                } else if (fieldName.equals("refresh_token")) {
                    a stringReader = a.c;
                    refreshToken = (String) stringReader.e(parser, refreshToken, fieldName);
                } else if (fieldName.equals("app_key")) {
                    a stringReader = a.c;
                    appKey = (String) stringReader.e(parser, appKey, fieldName);
                } else if (fieldName.equals("app_secret")) {
                    a stringReader = a.c;
                    appSecret = (String) stringReader.e(parser, appSecret, fieldName);
                } else {
                    // Unknown fields are skipped so that extra keys in the JSON do not cause an
                    // error.
                    a.g(parser);
                }
            } catch (JsonReadException e) {
                // The field name is attached to the error before it is rethrown, so the message
                // shows which field failed.
                e.a(fieldName);
                throw e;
            }
        }
        a.a(parser);
        // Only access_token is required; expires_at, refresh_token, app_key and app_secret reach
        // the credential as null when absent.
        if (accessToken == null) {
            throw new JsonReadException("missing field \"access_token\"", location);
        }
        return new DbxCredential(accessToken, expiresAt, refreshToken, appKey, appSecret);
    }
}
