/*
 * Encodes a session by writing the twelve named descriptors, each paired with one field of the rk
 * data, through the tm2 writer in a fixed order. The session must be an rk reached through an fb0
 * cast and the context must be a tm2, or a ClassCastException is thrown before anything is
 * written.
 */
package unnamed;

import java.io.IOException;

public final class SessionJsonEncoder implements sm2 {

    /**
     * One shared instance serves every call, since the encoder keeps no per-call state.
     */
    public static final SessionJsonEncoder INSTANCE = new SessionJsonEncoder();

    public static final ay0 generatorDescriptor = ay0.a("generator");
    public static final ay0 identifierDescriptor = ay0.a("identifier");
    public static final ay0 appQualitySessionIdDescriptor = ay0.a("appQualitySessionId");
    public static final ay0 startedAtDescriptor = ay0.a("startedAt");
    public static final ay0 endedAtDescriptor = ay0.a("endedAt");
    public static final ay0 crashedDescriptor = ay0.a("crashed");
    public static final ay0 appDescriptor = ay0.a("app");
    public static final ay0 userDescriptor = ay0.a("user");
    public static final ay0 osDescriptor = ay0.a("os");
    public static final ay0 deviceDescriptor = ay0.a("device");
    public static final ay0 eventsDescriptor = ay0.a("events");
    public static final ay0 generatorTypeDescriptor = ay0.a("generatorType");

    @Override
    public final void a(Object session, Object encoderContext) throws IOException {

        // Writes each session field under its descriptor
        final fb0 sessionValue = (fb0) session;
        final tm2 writer = (tm2) encoderContext;
        final rk sessionData = (rk) sessionValue;
        writer.a(generatorDescriptor, sessionData.a);
        // The identifier string is written as bytes in the encoding given by gb0.a, not as text.
        writer.a(identifierDescriptor, sessionData.b.getBytes(gb0.a));
        writer.a(appQualitySessionIdDescriptor, sessionData.c);
        // startedAt, crashed and generatorType go through the writer's g, d and e methods, while
        // every other field goes through a.
        writer.g(startedAtDescriptor, sessionData.d);
        writer.a(endedAtDescriptor, sessionData.e);
        writer.d(crashedDescriptor, sessionData.f);
        writer.a(appDescriptor, sessionData.g);
        writer.a(userDescriptor, sessionData.h);
        writer.a(osDescriptor, sessionData.i);
        writer.a(deviceDescriptor, sessionData.j);
        writer.a(eventsDescriptor, sessionData.k);
        writer.e(generatorTypeDescriptor, sessionData.l);

    }
}
