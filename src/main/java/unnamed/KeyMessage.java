/*
 * Protobuf-lite message holding a version (field 1), params (field 2) and key bytes (field 3). The
 * static block registers the shared default instance. parseFrom, getParser and newBuilder all
 * start from that instance. i answers the runtime's per-message requests, such as new instances,
 * builders, message info and the parser.
 */
package unnamed;

public final class KeyMessage extends com.google.crypto.tink.shaded.protobuf.GeneratedMessageLite {
    private static final KeyMessage DEFAULT_INSTANCE = new KeyMessage();
    public static final int KEY_VALUE_FIELD_NUMBER = 3;
    public static final int PARAMS_FIELD_NUMBER = 2;
    private static volatile MessageParser PARSER = null;
    public static final int VERSION_FIELD_NUMBER = 1;
    /**
     * Presence bits; bit 1 marks that params_ was set.
     */
    private int bitField0_;
    private ByteString keyValue_ = ByteString.EMPTY;
    private KeyParams2 params_;
    private int version_;

    static {
        com.google.crypto.tink.shaded.protobuf.GeneratedMessageLite.registerDefaultInstance(KeyMessage.class, DEFAULT_INSTANCE);
    }

    public static KeyMessage parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) {
        return (KeyMessage) com.google.crypto.tink.shaded.protobuf.GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static MessageParser getParser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    public static ProtoLiteWrapperD newBuilder() {
        return (ProtoLiteWrapperD) DEFAULT_INSTANCE.createBuilder();
    }

    public final void setKeyValue(LiteralByteString value) {
        this.keyValue_ = value;
    }

    public final void setParams(KeyParams2 value) {
        this.params_ = value;
        // Setting params also sets its presence bit; setKeyValue touches no bit, and keyValue_
        // starts as an empty ByteString.
        this.bitField0_ |= 1;
    }

    @Override
    public final Object i(int method) {
        switch (BundleUtils.toMethodIndex(method)) {
            case 0:
                return (byte) 1;

            case 1:
            default:
                throw null;

            case 2:
                // Field names follow bitField0_ in field-number order, matching the version,
                // params and key value numbering.
                Object[] objects = new Object[]{"bitField0_", "version_", "params_", "keyValue_"};
                KeyMessage instance = DEFAULT_INSTANCE;
                return new RawMessageInfo(instance, "", objects);

            case 3:
                return new KeyMessage();

            case 4:
                return new ProtoLiteWrapperD(DEFAULT_INSTANCE);

            case 5:
                return DEFAULT_INSTANCE;

            case 6:
                // Double-checked locking: PARSER is volatile, so a parser created under the class
                // lock is fully visible to other threads, and only one is ever stored.
                MessageParser parser = PARSER;
                if (parser == null) {
                    synchronized (KeyMessage.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new LazyMessageParser();
                            PARSER = parser;
                        }
                    }
                }

                return parser;
        }
    }

    public final ByteString getKeyValue() {
        return this.keyValue_;
    }

    public final KeyParams2 getParams() {
        KeyParams2 result = this.params_;
        if (result == null) {
            // An unset params reads as the default instance, never null.
            return KeyParams2.getDefaultInstance();
        }
        return result;
    }

    public final int getVersion() {
        return this.version_;
    }
}
