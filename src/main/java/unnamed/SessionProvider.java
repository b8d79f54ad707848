/*
 * Supplies a session key and session information on request.
 */
package unnamed;

public interface SessionProvider {
    SessionKey getSessionKey();

    SessionInfo getSessionInfo();
}
