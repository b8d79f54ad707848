/*
 * Protobuf-lite message on the library's shaded runtime, holding an int version (field 1) and a
 * MessageParams params (field 2). A single default instance, created at class load, backs parser,
 * newBuilder and parseFrom. The runtime calls i to obtain metadata, new instances, builders and
 * the parser.
 */
package unnamed;

import com.google.crypto.tink.shaded.protobuf.GeneratedMessageLite;

public final class ParamsMessage extends GeneratedMessageLite {
    private static final ParamsMessage DEFAULT_INSTANCE;
    public static final int PARAMS_FIELD_NUMBER = 2;
    private static volatile Parser PARSER = null;
    public static final int VERSION_FIELD_NUMBER = 1;
    /**
     * Bit 0 records that params_ has been set; version_ has no presence bit.
     */
    private int bitField0_;
    private MessageParams params_;
    private int version_;

    static {
        ParamsMessage paramsMessage = new ParamsMessage();
        DEFAULT_INSTANCE = paramsMessage;
        GeneratedMessageLite.registerDefaultInstance(ParamsMessage.class, paramsMessage);
    }

    public static Parser parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    public static ParamsMessageBuilder newBuilder() {
        return (ParamsMessageBuilder) DEFAULT_INSTANCE.h();
    }

    public static ParamsMessage parseFrom(ByteString byteString, ExtensionRegistry extensionRegistry) {
        return (ParamsMessage) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString, extensionRegistry);
    }

    public final void setParams(MessageParams params) {
        this.params_ = params;
        this.bitField0_ |= 1;
    }

    @Override // com.google.crypto.tink.shaded.protobuf.GeneratedMessageLite
    public final Object i(int method) {
        // Ordinals 0, 2, 3, 4, 5 and 6 are served; any other ordinal, including 1, reaches throw
        // null, which raises NullPointerException.
        int ordinal = BundleUtils.toOrdinal(method);
        if (ordinal == 0) {
            return (byte) 1;
        }
        if (ordinal != 2) {
            if (ordinal == 3) {
                return new ParamsMessage();
            }
            if (ordinal == 4) {
                return new ParamsMessageBuilder(DEFAULT_INSTANCE);
            }
            if (ordinal == 5) {
                return DEFAULT_INSTANCE;
            }
            if (ordinal != 6) {
                throw null;
            }
            // Double-checked locking on the volatile PARSER creates one LazyMessageParser on first
            // request and reuses it afterwards.
            Parser parser = PARSER;
            if (parser == null) {
                synchronized (ParamsMessage.class) {
                    parser = PARSER;
                    if (parser == null) {
                        parser = new LazyMessageParser();
                        PARSER = parser;
                    }
                }
            }
            return parser;
        }
        // The runtime binds these names to the declared fields by reflection, so renaming
        // bitField0_, version_ or params_ breaks parsing.
        return new RawMessageInfo(DEFAULT_INSTANCE, "", new Object[]{"bitField0_", "version_", "params_"});
    }

    public final MessageParams getParams() {
        MessageParams params = this.params_;
        // Never returns null: an unset params yields MessageParams' default instance.
        return params == null ? MessageParams.getDefaultInstance() : params;
    }

    public final int getVersion() {
        return this.version_;
    }
}
