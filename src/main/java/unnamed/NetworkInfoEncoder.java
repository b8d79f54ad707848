/*
 * Stateless singleton encoder that casts the value to ConnectionInfoValue and the context to
 * ValueWriter, then writes the network type and then the mobile subtype under fixed field keys.
 */
package unnamed;

import java.io.IOException;

/**
 * Writes the network type and the mobile subtype of a {@link ConnectionInfo}.
 */
public final class NetworkInfoEncoder implements ValueEncoder {
    public static final NetworkInfoEncoder INSTANCE = new NetworkInfoEncoder();

    public static final FieldKey NETWORK_TYPE_KEY = FieldKey.named("networkType");
    public static final FieldKey MOBILE_SUBTYPE_KEY = FieldKey.named("mobileSubtype");

    @Override
    public final void encode(Object value, Object context)
            throws IOException {
        // A value that is not a ConnectionInfoValue, or a context that is not a ValueWriter,
        // causes a ClassCastException.
        ConnectionInfo networkInfo = (ConnectionInfo) value;
        ValueWriter objectEncoderContext = (ValueWriter) context;
        objectEncoderContext.writeObject(NETWORK_TYPE_KEY, ((ConnectionInfoValue) networkInfo).networkType);
        objectEncoderContext.writeObject(MOBILE_SUBTYPE_KEY, ((ConnectionInfoValue) networkInfo).mobileSubtype);
    }
}
