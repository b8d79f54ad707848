/*
 * Value type for a session's id, first session id, index and start time in microseconds, with
 * field-wise equals, hashCode and toString. The four-argument constructor takes id, start time,
 * first id, index in that order; the constructor with a leading bitmask checks field presence
 * first and names SessionDetailsSerializer's descriptor in the error.
 */
package unnamed;

public final class SessionDetails {
    public final String sessionId;
    public final String firstSessionId;
    public final int sessionIndex;
    public final long sessionStartTimestampUs;
    public static final SessionDetailsCompanion Companion = new SessionDetailsCompanion();

    public SessionDetails(String str, long j, String str2, int i) {
        this.sessionId = str;
        this.firstSessionId = str2;
        this.sessionIndex = i;
        this.sessionStartTimestampUs = j;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SessionDetails)) {
            return false;
        }
        SessionDetails sessionDetails = (SessionDetails) obj;
        // Fields are compared in declaration order and the first mismatch returns false;
        // ArrayUtils.isEqual compares the two strings.
        if (!ArrayUtils.isEqual(this.sessionId, sessionDetails.sessionId)) {
            return false;
        }
        if (!ArrayUtils.isEqual(this.firstSessionId, sessionDetails.firstSessionId)) {
            return false;
        }
        if (this.sessionIndex != sessionDetails.sessionIndex) {
            return false;
        }
        return this.sessionStartTimestampUs == sessionDetails.sessionStartTimestampUs;
    }

    @Override
    public final int hashCode() {
        // Uses the 31-multiplier combine: hashWith folds firstSessionId into sessionId's hash,
        // then index and start time are added with scaling by 31; a null sessionId throws
        // NullPointerException here.
        int hash = StringUtils.hashWith(this.sessionId.hashCode() * 31, 31, this.firstSessionId);
        int hash2 = (Integer.hashCode(this.sessionIndex) + hash) * 31;
        return Long.hashCode(this.sessionStartTimestampUs) + hash2;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("SessionDetails(sessionId=");
        sb.append(this.sessionId);
        sb.append(", firstSessionId=");
        sb.append(this.firstSessionId);
        sb.append(", sessionIndex=");
        sb.append(this.sessionIndex);
        sb.append(", sessionStartTimestampUs=");
        sb.append(this.sessionStartTimestampUs);
        sb.append(')');
        return sb.toString();
    }

    public SessionDetails(int i, String str, String str2, int i2, long j) {
        // All four fields must be present in the serialized form
        if (15 != (i & 15)) {
            AppHelpers.throwMissingFields(i, 15, SessionDetailsSerializer.instance.descriptor());
            // throw null raises NullPointerException if throwMissingFields returns normally.
            throw null;
        }
        this.sessionId = str;
        this.firstSessionId = str2;
        this.sessionIndex = i2;
        this.sessionStartTimestampUs = j;
    }
}
