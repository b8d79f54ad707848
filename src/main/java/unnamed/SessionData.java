/*
 * Holds session details with an optional background time and an optional process data map, and
 * gives value equality, hashing and a text form over all three fields. The second constructor
 * fills the fields from a bit mask that marks which values were present. serializers holds a
 * lazily created serializer only in the third position, the one for the map.
 */
package unnamed;

import java.util.Map;

public final class SessionData {
    public static final SessionDataCompanion Companion = new SessionDataCompanion();
    public static final m42[] serializers;
    public final SessionDetails sessionDetails;
    public final BackgroundTime backgroundTime;
    public final Map processDataMap;

    static {
        SerializerProvider provider = new SerializerProvider(5);
        // The lazy value uses publication mode, and the first two positions stay null.
        serializers = new m42[]{null, null, KotlinHelpers.lazy(LazyMode.PUBLICATION, provider)};
    }

    public SessionData(SessionDetails sessionDetails, BackgroundTime backgroundTime, Map map) {
        this.sessionDetails = sessionDetails;
        this.backgroundTime = backgroundTime;
        this.processDataMap = map;
    }

    public SessionData(int i, SessionDetails sessionDetails, BackgroundTime backgroundTime, Map map) {
        // Bit 1 marks sessionDetails as required: without it the missing-field exception is
        // raised, and throw null ends the path if that call returns. Example: i = 5 sets
        // sessionDetails and processDataMap and leaves backgroundTime null.
        if ((i & 1) == 0) {
            KotlinHelpers.throwMissingFieldException(i, 1, SessionSerializer.INSTANCE.getDescriptor());
            throw null;
        }
        this.sessionDetails = sessionDetails;
        if ((i & 2) == 0) {
            this.backgroundTime = null;
        } else {
            this.backgroundTime = backgroundTime;
        }
        if ((i & 4) == 0) {
            this.processDataMap = null;
        } else {
            this.processDataMap = map;
        }
    }

    // Fields whose bit is set in mask are taken from data
    public static SessionData copy(SessionData data, SessionDetails sessionDetails, BackgroundTime backgroundTime, Map map, int mask) {
        // Example: mask 6 keeps the given sessionDetails and takes backgroundTime and
        // processDataMap from data.
        if ((mask & 1) != 0) {
            sessionDetails = data.sessionDetails;
        }
        BackgroundTime time = (mask & 2) != 0 ? data.backgroundTime : backgroundTime;
        Map processData = (mask & 4) != 0 ? data.processDataMap : map;
        return new SessionData(sessionDetails, time, processData);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SessionData)) {
            return false;
        }
        SessionData sessionData = (SessionData) obj;
        return ArrayUtils.equal(this.sessionDetails, sessionData.sessionDetails) && ArrayUtils.equal(this.backgroundTime, sessionData.backgroundTime) && ArrayUtils.equal(this.processDataMap, sessionData.processDataMap);
    }

    @Override
    public final int hashCode() {
        // sessionDetails is hashed without a null check, a null backgroundTime or map adds 0, and
        // the background time is hashed by its value field. Example: details hash h with both
        // others null gives (h * 31 + 0) * 31 + 0 = h * 961.
        int result = this.sessionDetails.hashCode() * 31;
        BackgroundTime backgroundTime = this.backgroundTime;
        int combined = (result + (backgroundTime == null ? 0 : Long.hashCode(backgroundTime.value))) * 31;
        Map map = this.processDataMap;
        return combined + (map != null ? map.hashCode() : 0);
    }

    @Override
    public final String toString() {
        return "SessionData(sessionDetails=" + this.sessionDetails + ", backgroundTime=" + this.backgroundTime + ", processDataMap=" + this.processDataMap + ')';
    }
}
