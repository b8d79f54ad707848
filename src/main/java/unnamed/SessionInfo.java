/*
 * Holds one session record as seven final fields: ids for the session and first session, an index,
 * an event timestamp, a bf0 data collection status, an installation id and an authentication
 * token. Each field is set once by the constructor and never changed. equals compares all seven,
 * hashCode combines the same seven, and toString prints them all, including the authentication
 * token. Adding a field means updating all three methods together.
 */
package unnamed;

import org.jetbrains.annotations.NotNull;

public final class SessionInfo {

    @NotNull
    public final String sessionId;

    @NotNull
    public final String firstSessionId;
    public final int sessionIndex;
    public final long eventTimestampUs;

    @NotNull
    public final bf0 dataCollectionStatus;

    @NotNull
    public final String firebaseInstallationId;

    @NotNull
    public final String firebaseAuthenticationToken;

    public SessionInfo(@NotNull String sessionId, @NotNull String firstSessionId, int sessionIndex, long eventTimestampUs, @NotNull
    bf0 dataCollectionStatus, @NotNull String firebaseInstallationId, @NotNull String firebaseAuthenticationToken)
    {
        this.sessionId = sessionId;
        this.firstSessionId = firstSessionId;
        this.sessionIndex = sessionIndex;
        this.eventTimestampUs = eventTimestampUs;
        this.dataCollectionStatus = dataCollectionStatus;
        this.firebaseInstallationId = firebaseInstallationId;
        this.firebaseAuthenticationToken = firebaseAuthenticationToken;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof SessionInfo)) {
            return false;
        }

        SessionInfo otherInfo = (SessionInfo) other;
        // Three string fields are compared through hx1.d, and the status and installation id
        // through their own equals. The int and long fields are compared with ==.
        return hx1.d(this.sessionId, otherInfo.sessionId) && hx1.d(this.firstSessionId, otherInfo.firstSessionId) && this.sessionIndex == otherInfo.sessionIndex && this.eventTimestampUs == otherInfo.eventTimestampUs
                && this.dataCollectionStatus.equals(otherInfo.dataCollectionStatus)
                && this.firebaseInstallationId.equals(otherInfo.firebaseInstallationId)
                && hx1.d(this.firebaseAuthenticationToken, otherInfo.firebaseAuthenticationToken);
    }
    
    @Override
    public int hashCode() {
        // Fields are folded in with a running multiplier of 31, in the order sessionId,
        // firstSessionId, sessionIndex, eventTimestampUs, dataCollectionStatus,
        // firebaseInstallationId and token, through the StringUtils helpers.
        int hash = StringUtils.hashString(
                this.sessionId.hashCode() * 31,
                31,
                this.firstSessionId);

        hash = StringUtils.hashLong((Integer.hashCode(this.sessionIndex) + hash) * 31, this.eventTimestampUs, 31);
        hash = StringUtils.hashString(
                (this.dataCollectionStatus.hashCode() + hash) * 31,
                31,
                this.firebaseInstallationId);

        return this.firebaseAuthenticationToken.hashCode() + hash;
    }

    @Override
    public String toString() {
        return "SessionInfo(sessionId=" + this.sessionId
                + ", firstSessionId=" + this.firstSessionId
                + ", sessionIndex=" + this.sessionIndex
                + ", eventTimestampUs=" + this.eventTimestampUs
                + ", dataCollectionStatus=" + this.dataCollectionStatus
                + ", firebaseInstallationId=" + this.firebaseInstallationId
                + ", firebaseAuthenticationToken=" + this.firebaseAuthenticationToken
                + ")";
    }
}
