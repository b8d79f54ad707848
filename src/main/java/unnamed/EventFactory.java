/*
 * Builds the details of the next session from an optional previous one. The id comes from a random
 * UUID with its dashes removed and lowercased. The first session id and the index carry forward
 * from the previous session, and the timestamp is the current time in microseconds.
 */
package unnamed;

import java.util.Locale;
import java.util.UUID;

/**
 * Helper for session details creation.
 */
public final class EventFactory {

    public final TimeProvider timeSource;
    public final UuidGenerator idGenerator;

    public EventFactory(TimeProvider timeSource, UuidGenerator idGenerator) {
        this.timeSource = timeSource;
        this.idGenerator = idGenerator;
    }

    /**
     * Creates session details following the given previous session.
     *
     * @param previousSession previous session, might be {@code null}
     * @return new session details
     */
    public final SessionDetails buildEvent(SessionDetails previousSession) {
        UuidGenerator idGen = idGenerator;
        idGen.getClass();

        UUID uuid = UUID.randomUUID();

        uuid.getClass();
        String uuidStr = uuid.toString();

        uuidStr.getClass();
        // A 36-character UUID string becomes 32 hex characters.
        uuidStr = StringUtils.replace(uuidStr, "-", "");

        String sessionId = uuidStr.toLowerCase(Locale.ROOT);

        sessionId.getClass();

        String firstSessionId;
        // Falls back to the new id when there is no previous session or it has no first session
        // id, so a first session points to itself.
        if (previousSession == null || (firstSessionId = previousSession.firstSessionId) == null) {
            firstSessionId = sessionId;
        }

        int sessionIndex;
        if (previousSession == null) {
            sessionIndex = 0;
        } else {
            // Example: a previous index of 2 gives 3; no previous session gives 0.
            sessionIndex = previousSession.sessionIndex + 1;
        }

        TimeProvider timeSource = this.timeSource;
        timeSource.getClass();
        // The time comes from the static now(); the instance field is only null-checked.
        long timestampUs = TimeProvider.now().micros;

        return new SessionDetails(
                sessionId,
                timestampUs,
                firstSessionId,
                sessionIndex);
    }
}
