/*
 * Stateless singleton encoder that casts the value to OperatingSystemValue and writes four fields
 * in a fixed order under constant keys, each through the ValueWriter method matching its type.
 */
package unnamed;

import java.io.IOException;

/**
 * Writes the platform, version, build version and jailbroken flag of an {@link OperatingSystem}.
 */
public final class PlatformInfoEncoder implements ValueEncoder {
    public static final PlatformInfoEncoder INSTANCE = new PlatformInfoEncoder();
    public static final FieldKey PLATFORM_KEY = FieldKey.named("platform");
    public static final FieldKey VERSION_KEY = FieldKey.named("version");
    public static final FieldKey BUILD_VERSION_KEY = FieldKey.named("buildVersion");
    public static final FieldKey JAILBROKEN_KEY = FieldKey.named("jailbroken");

    @Override
    public final void encode(Object value, Object context)
            throws IOException {
        OperatingSystem osData = (OperatingSystem) value;
        ValueWriter objectEncoderContext = (ValueWriter) context;
        // Both casts must hold, or a ClassCastException is thrown before anything is written.
        OperatingSystemValue osValue = (OperatingSystemValue) osData;
        // The platform is written as an int and the jailbroken flag as a boolean, while both
        // version fields go through writeObject.
        objectEncoderContext.writeInt(PLATFORM_KEY, osValue.platform);
        objectEncoderContext.writeObject(VERSION_KEY, osValue.version);
        objectEncoderContext.writeObject(BUILD_VERSION_KEY, osValue.buildVersion);
        objectEncoderContext.writeBoolean(JAILBROKEN_KEY, osValue.jailbroken);
    }
}
