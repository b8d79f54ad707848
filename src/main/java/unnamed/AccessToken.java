/*
 * Holds an access token string with its lifetime and the wall-clock time, in epoch milliseconds,
 * at which this object was built.
 */
package unnamed;

public final class AccessToken {
    public static final AccessTokenFactory FACTORY = new AccessTokenFactory();

    public final String token;

    public final long expiresIn;

    /** The actual date when this token has been created. */
    public final long createdAt;

    public AccessToken(String accessToken, long expiresIn) {
        if (accessToken == null) {
            LogUtils.fail("access token can't be null.");
            // Throwing null raises a NullPointerException, so construction stops even if
            // LogUtils.fail returns normally.
            throw null;
        }
        this.token = accessToken;
        this.expiresIn = expiresIn;

        this.createdAt = System.currentTimeMillis();
    }
}
