/*
 * Immutable session record: the constructor stores twelve values, toBuilder copies them back into
 * a mutable builder, and equals, hashCode and toString cover every field. generator, identifier
 * and app are dereferenced directly in equals and hashCode, so they must be non-null. The other
 * reference fields may be null and are compared null-safely.
 */
package unnamed;

import java.util.List;

public final class Session extends SessionBase {
    public final String generator;
    public final String identifier;
    public final String appQualitySessionId;
    public final long startedAt;
    /**
     * Boxed so it may be null; in equals null matches only null, and it hashes as 0.
     */
    public final Long endedAt;
    public final boolean crashed;
    public final Application2 app;
    public final User user;
    public final OperatingSystem os;
    public final Device2 device;
    public final List events;
    public final int generatorType;

    /**
     * Stores the arguments as given, with no null checks and no copy of the list.
     */
    public Session(String generator, String identifier,
            String appQualitySessionId,
            long startedAt, Long endedAt, boolean crashed, Application2 app, User user,
            OperatingSystem os, Device2 device, List events,
            int generatorType) {
        this.generator = generator;
        this.identifier = identifier;
        this.appQualitySessionId = appQualitySessionId;
        this.startedAt = startedAt;
        this.endedAt = endedAt;
        this.crashed = crashed;
        this.app = app;
        this.user = user;
        this.os = os;
        this.device = device;
        this.events = events;
        this.generatorType = generatorType;
    }

    @Override
    public final SessionBuilder toBuilder() {
        SessionBuilder sessionBuilder = new SessionBuilder();
        sessionBuilder.generator = this.generator;
        sessionBuilder.identifier = this.identifier;
        sessionBuilder.appQualitySessionId = this.appQualitySessionId;
        sessionBuilder.startedAt = this.startedAt;
        sessionBuilder.endedAt = this.endedAt;
        sessionBuilder.crashed = this.crashed;
        sessionBuilder.app = this.app;
        sessionBuilder.user = this.user;
        sessionBuilder.os = this.os;
        sessionBuilder.device = this.device;
        sessionBuilder.events = this.events;
        sessionBuilder.generatorType = this.generatorType;
        // setFlags becomes 7 (binary 111), which sets the low three bits.
        sessionBuilder.setFlags = (byte) 7;
        return sessionBuilder;
    }

    @Override
    public final boolean equals(Object obj) {
        String str;
        Long l;
        User user;
        OperatingSystem operatingSystem;
        Device2 device2;
        List list;
        if (obj == this) {
            return true;
        }
        if (obj instanceof SessionBase) {
            Session other = (Session) obj;
            // Each nullable field passes if both values are null or they are equal by equals.
            // Fields are checked in constructor order, and the first mismatch ends the check.
            if (this.generator.equals(other.generator) && this.identifier.equals(other.identifier)
                    && ((str = this.appQualitySessionId) == null ? other.appQualitySessionId == null : str.equals(other.appQualitySessionId))
                    && this.startedAt == other.startedAt
                    && ((l = this.endedAt) == null ? other.endedAt == null : l.equals(other.endedAt))
                    && this.crashed == other.crashed && this.app.equals(other.app)
                    && ((user = this.user) == null ? other.user == null : user.equals(other.user))) {
                if (((operatingSystem = this.os) == null ? other.os == null : operatingSystem.equals(other.os))
                        && ((device2 = this.device) == null ? other.device == null : device2.equals(other.device))
                        && ((list = this.events) == null ? other.events == null : list.equals(other.events))
                        && this.generatorType == other.generatorType) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Starts from generator; for each following field, XOR in its hash and multiply by
        // 1000003, with null counting as 0.
        int hashCode = ((this.generator.hashCode() ^ 1000003) * 1000003 ^ this.identifier.hashCode()) * 1000003;
        String str = this.appQualitySessionId;
        int hashCode2 = (hashCode ^ (str == null ? 0 : str.hashCode())) * 1000003;
        long j = this.startedAt;
        Long l = this.endedAt;
        // A long is folded to an int by XORing its two halves: startedAt 0x100000002 gives 2 ^ 1 =
        // 3. A boolean hashes as 1231 for true and 1237 for false, as Boolean.hashCode does.
        int hashCode3 = ((((hashCode2 ^ (int) (j ^ (j >>> 32))) * 1000003 ^ (l == null ? 0 : l.hashCode())) * 1000003
                ^ (this.crashed ? 1231 : 1237)) * 1000003 ^ this.app.hashCode()) * 1000003;
        User user = this.user;
        int i5 = (hashCode3 ^ (user == null ? 0 : user.hashCode())) * 1000003;
        OperatingSystem operatingSystem = this.os;
        int i6 = (i5 ^ (operatingSystem == null ? 0 : operatingSystem.hashCode())) * 1000003;
        Device2 device2 = this.device;
        int i7 = (i6 ^ (device2 == null ? 0 : device2.hashCode())) * 1000003;
        List list = this.events;
        int i8 = (i7 ^ (list == null ? 0 : list.hashCode())) * 1000003;
        // generatorType is XORed in last, with no further multiply.
        return this.generatorType ^ i8;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("Session{generator=");
        sb.append(this.generator);
        sb.append(", identifier=");
        sb.append(this.identifier);
        sb.append(", appQualitySessionId=");
        sb.append(this.appQualitySessionId);
        sb.append(", startedAt=");
        sb.append(this.startedAt);
        sb.append(", endedAt=");
        sb.append(this.endedAt);
        sb.append(", crashed=");
        sb.append(this.crashed);
        sb.append(", app=");
        sb.append(this.app);
        sb.append(", user=");
        sb.append(this.user);
        sb.append(", os=");
        sb.append(this.os);
        sb.append(", device=");
        sb.append(this.device);
        sb.append(", events=");
        sb.append(this.events);
        sb.append(", generatorType=");
        // The helper is given generatorType and the closing brace to finish the text.
        return ComputeUtils.appendIntAndString(sb, this.generatorType, "}");
    }
}
