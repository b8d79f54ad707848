/*
 * Writes a token as keyed fields between generator.F() and generator.h(). access_token is always
 * written; expires_at is written as a number, and refresh_token, app_key and app_secret are
 * written only when they are non-null.
 */
package unnamed;

import java.util.TimeZone;

public final class TokenJsonWriter {
    static {
        TimeZone.getTimeZone("UTC");
    }

    public void write(Object obj, z02 generator) {
        yh0 token = (yh0) obj;
        generator.F();
        generator.H("access_token", token.a_3);
        Long expiresAt = token.b;
        // A missing expiry leaves out the key entirely rather than writing an empty value.
        if (expiresAt != null) {
            long longValue = expiresAt.longValue();
            generator.j("expires_at");
            generator.n(longValue);
        }
        String str = token.c;
        if (str != null) {
            generator.H("refresh_token", str);
        }
        str = token.d;
        if (str != null) {
            generator.H("app_key", str);
        }
        str = token.e;
        if (str != null) {
            generator.H("app_secret", str);
        }
        generator.h();
    }
}
